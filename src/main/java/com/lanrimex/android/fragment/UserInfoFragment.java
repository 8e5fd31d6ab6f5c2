/*
 * Personal-information screen showing version, account name and time zone, with buttons to change
 * the password or delete the account. Deletion is a chain of dialogs: this fragment's password
 * dialog hands the typed text to PasswordCheckListener, whose confirm button leads through
 * ConfirmDeleteListener back to deleteAccount here. DeleteAccountCallback then clears the session
 * on success.
 */
package com.lanrimex.android.fragment;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.lanrimex.android.BuildConfig;
import com.lanrimex.android.R;
import com.lanrimex.android.api.UserApi;
import com.lanrimex.android.base.TitleBaseFragment;
import com.lanrimex.android.main.MainActivity;
import com.lanrimex.android.util.PreferenceStore;
import com.lanrimex.android.widget.GothamEditText;
import com.lanrimex.android.widget.GothamTextView;

import java.util.TimeZone;

public class UserInfoFragment extends TitleBaseFragment {
    /**
     * Package-visible for ConfirmDeleteListener; it sends the stored username and password, not
     * the text typed into the dialog.
     */
    final void deleteAccount() {
        new UserApi(this.activity).deleteAccount(PreferenceStore.getUsername(this.activity), PreferenceStore.getPassword(this.activity), new DeleteAccountCallback(this));
    }

    private void showDeleteAccountDialog() {
        // Skipped when the fragment is not attached, since the dialog is built from the activity.
        if (isAdded()) {
            View view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_common_edit, null);
            GothamEditText passwordInput = (GothamEditText) view.findViewById(R.id.common_et);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity).setView(view).setTitle(R.string.delete_account_title);
            builder.setNegativeButton(R.string.cancel, new CancelDeleteDialogListener(this));
            builder.setPositiveButton(R.string.button_delete, new PasswordCheckListener(this, passwordInput));
            AlertDialog dialog = builder.create();
            // Requests a visible soft keyboard when the dialog opens; the window is configured
            // after create() and before show().
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The base handler sees every click first. Change password opens its screen in menu_frame,
        // and delete account opens the password dialog.
        if (id != R.id.btn_change_password) {
            if (id == R.id.btn_del_account) {
                showDeleteAccountDialog();
            }
        } else {
            MainActivity mainActivity = (MainActivity) this.activity;
            mainActivity.showFragment(mainActivity.getChangePasswordFragment(), R.id.menu_frame);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // The labels below fill format strings; the time zone shows the device default ID, e.g.
        // Europe/Berlin.
        this.titleView.setText(R.string.personal_information);
        ((GothamTextView) this.rootView.findViewById(R.id.tv_version)).setText(String.format(this.activity.getString(R.string.current_version), new Object[]{BuildConfig.VERSION_NAME}));
        ((GothamTextView) this.rootView.findViewById(R.id.tv_account)).setText(String.format(this.activity.getString(R.string.account), new Object[]{PreferenceStore.getUsername(this.activity)}));
        ((GothamTextView) this.rootView.findViewById(R.id.tv_timezone)).setText(String.format(this.activity.getString(R.string.timezone), new Object[]{TimeZone.getDefault().getID()}));
        this.rootView.findViewById(R.id.btn_change_password).setOnClickListener(this);
        this.rootView.findViewById(R.id.btn_del_account).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_info;
    }
}
