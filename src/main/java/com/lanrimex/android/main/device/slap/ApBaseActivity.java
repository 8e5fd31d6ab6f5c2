/*
 * Shared helpers for the AP-mode setup screens: log calls tagged ApMode at debug, info and error
 * levels, alert and toast helpers, and one ProgressDialog that showProgressDialog replaces on each
 * call. Subclasses pass DialogClickListener subclasses to showAlert.
 */
package com.lanrimex.android.main.device.slap;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.base.BaseActivity;
import com.lanrimex.android.util.DialogHelper;

/**
 * Base of the AP-mode screens: logging, alerts, toasts and one progress dialog.
 */
public abstract class ApBaseActivity extends BaseActivity {
    static final String TAG = "ApMode";
    /**
     * At most one is kept; showing a new one dismisses the previous one, so dialogs do not stack.
     */
    private ProgressDialog progressDialog;

    void log(String msg) {
        Log.d(TAG, msg);
    }

    void logMessage(String msg) {
        Log.i(TAG, msg);
    }

    void logError(String msg) {
        Log.e(TAG, msg);
    }

    /** OK calls the listener (which may be null); a cancelable alert also has Cancel. */
    void showAlert(String title, String message, boolean cancelable, DialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.ok, listener);
        if (cancelable) {
            // A null listener on Cancel just closes the dialog.
            builder.setNegativeButton(R.string.cancel, null);
        }
        builder.create().show();
    }

    void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    void showErrorResId(int resId) {
        DialogHelper.showMessageResId(this, resId);
    }

    void showProgressDialog(int resId, boolean cancelable) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Empty title and indeterminate; cancelable decides whether back or an outside tap can
        // dismiss it.
        progressDialog = ProgressDialog.show(this, "", getString(resId), true, cancelable);
    }

    /**
     * An inner, non-static class, so each instance needs an enclosing activity and can reach its
     * helpers.
     */
    public abstract class DialogClickListener implements DialogInterface.OnClickListener {
    }
}
