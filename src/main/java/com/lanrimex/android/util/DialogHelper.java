/*
 * Static helpers that build and show simple AlertDialogs and find the progress bar currently on
 * screen. Every method casts the given Context to Activity, so callers must pass an Activity, and
 * each dialog method returns without showing anything while that Activity is finishing. Buttons
 * without a caller listener use DismissClickListener to close the dialog. showErrorCode finds its
 * message by building a string resource name from the error code.
 */
package com.lanrimex.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import com.lanrimex.android.R;
import com.lanrimex.android.main.MainActivity;

public class DialogHelper {

    /**
     * Builds the resource name by prefixing the code, so code "42" looks up the string
     * ERROR_CODE_42 by name at runtime. A titleResId of 0 leaves the dialog untitled, and a null
     * listener gets a plain dismiss button.
     */
    public static void showErrorCode(final Context context, int titleResId,
                                     String code, DialogInterface.OnClickListener listener) {
        Activity activity = (Activity) context;
        if (activity.isFinishing())
            return;
        // A code with no string of its own shows the general failure text.
        int messageId = context.getResources().getIdentifier(
                "ERROR_CODE_" + code, "string", context.getPackageName());
        AlertDialog.Builder b = new AlertDialog.Builder(
                context).setMessage(messageId != 0 ? messageId : R.string.operation_fial);
        if (titleResId != 0) {
            b.setTitle(titleResId);
        }
        if (listener == null) {
            b.setNegativeButton(R.string.ok, new DismissClickListener());
        } else {
            b.setNegativeButton(R.string.ok, listener);
        }
        AlertDialog dialog = b.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Shorthand for an untitled error dialog whose OK button only dismisses.
     */
    public static void showDefaultErrorCode(final Context context, String code) {
        showErrorCode(context, 0, code, null);
    }

    /**
     * Untitled error dialog whose OK button runs the caller's listener.
     */
    public static void showErrorCodeWithListener(final Context context,
                                                 String code, DialogInterface.OnClickListener listener) {
        showErrorCode(context, 0, code, listener);
    }

    /**
     * OK runs the listener; Cancel has a null listener, so AlertDialog just closes the dialog.
     */
    public static void showMessageWithCancel(final Context context,
                                             int sourceResId, DialogInterface.OnClickListener listener) {
        Activity activity = (Activity) context;
        if (activity.isFinishing())
            return;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(sourceResId)
                .setPositiveButton(R.string.ok, listener)
                .setNegativeButton(R.string.cancel, null).create();

        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * Takes literal text; Cancel only dismisses, and confirm runs the caller's listener.
     */
    public static void showConfirmMessage(final Context context,
                                          String message, DialogInterface.OnClickListener listener) {
        Activity activity = (Activity) context;
        if (activity.isFinishing())
            return;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, new DismissClickListener())
                .setPositiveButton(R.string.confirm, listener).create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Both title and message are string resource ids; OK only dismisses.
     */
    public static void showTitledMessage(final Context context, int titleId,
                                         int messageId) {
        Activity activity = (Activity) context;
        if (activity.isFinishing())
            return;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setMessage(messageId)
                .setNegativeButton(R.string.ok, new DismissClickListener())
                .create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Literal message text with an OK button that only dismisses; showMessageResId is the
     * resource-id counterpart.
     */
    public static void showMessage(final Context context, String message) {
        Activity activity = (Activity) context;
        if (activity.isFinishing())
            return;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DismissClickListener())
                .create();
        dialog.setCancelable(true);
        dialog.show();
    }

    public static void showMessageResId(final Context context,
                                        int textResId) {
        Activity activity = (Activity) context;
        if (activity.isFinishing())
            return;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(textResId)
                .setPositiveButton(R.string.ok, new DismissClickListener())
                .create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Like showMessageResId, but OK runs the caller's listener.
     */
    public static void showMessageWithListener(final Context context,
                                               int textResId, DialogInterface.OnClickListener listener) {
        Activity activity = (Activity) context;
        if (activity.isFinishing())
            return;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(textResId)
                .setPositiveButton(R.string.ok, listener)
                .create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * On MainActivity, returns the bar inside the left menu while the sliding menu is open, else
     * the main one. Any other activity uses progressBar. The result is null when the layout has no
     * view with that id.
     */
    public static ProgressBar getProgressBar(Context context) {
        Activity activity = (Activity) context;
        ProgressBar pb = null;
        if (activity instanceof MainActivity) {
            if (((MainActivity) activity).getSlidingMenu().isMenuShowing()) {
                pb = (ProgressBar) activity.findViewById(R.id.left_progress);
            } else {
                pb = (ProgressBar) activity.findViewById(R.id.progressBar);
            }
        } else {
            pb = (ProgressBar) activity.findViewById(R.id.progressBar);
        }
        return pb;
    }
}
