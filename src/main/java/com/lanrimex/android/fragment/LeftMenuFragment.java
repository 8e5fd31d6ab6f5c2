/*
 * Side menu that opens the user-info, notification, language, feedback, FAQ, alert-message and
 * about screens in MainActivity's menu_frame, and signs the user out after a confirmation.
 * createContentView inflates the layout, caches the rows and shows the version. initViews relies
 * on those cached views and sets this fragment as every row's click listener. Sign-out goes from
 * ConfirmSignOutListener to signOut, and SignOutCallback clears the session on success.
 */
package com.lanrimex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrimex.android.BuildConfig;
import com.lanrimex.android.R;
import com.lanrimex.android.api.UserApi;
import com.lanrimex.android.base.BaseFragment;
import com.lanrimex.android.main.MainActivity;
import com.lanrimex.android.util.DialogHelper;
import com.lanrimex.android.util.LanguageManager;
import com.lanrimex.android.widget.GothamButton;
import com.lanrimex.android.widget.GothamTextView;

public class LeftMenuFragment extends BaseFragment {
    private GothamTextView aboutView;
    private GothamTextView alertMessagesView;
    private GothamTextView faqsView;
    private GothamTextView feedbackView;
    private GothamTextView languageView;
    private MainActivity mainActivity;
    private GothamTextView notificationView;
    private GothamButton signOutButton;
    private GothamTextView titleView;
    private GothamTextView userInfoView;

    /**
     * Package-visible so ConfirmSignOutListener can call it once the user confirms.
     */
    final void signOut() {
        new UserApi(this.activity).logout(this.sequence, new SignOutCallback(this));
    }

    @Override
    public void onClick(View view) {
        // Each row is matched by view id; showFragment receives the screen from the matching
        // MainActivity getter, with menu_frame as the container. Unknown ids do nothing.
        switch (view.getId()) {
            case R.id.tv_user_info:
                this.mainActivity.showFragment(this.mainActivity.getUserInfoFragment(), R.id.menu_frame);
                return;
            case R.id.tv_notification:
                this.mainActivity.showFragment(this.mainActivity.getNotificationFragment(), R.id.menu_frame);
                return;
            case R.id.tv_language:
                this.mainActivity.showFragment(this.mainActivity.getLanguageFragment(), R.id.menu_frame);
                return;
            case R.id.tv_feedback:
                this.mainActivity.showFragment(this.mainActivity.getFeedbackFragment(), R.id.menu_frame);
                return;
            case R.id.tv_faqs:
                this.mainActivity.showFragment(this.mainActivity.getFaqsFragment(), R.id.menu_frame);
                return;
            case R.id.tv_alert_messages:
                this.mainActivity.showFragment(this.mainActivity.getAlertMessagesFragment(), R.id.menu_frame);
                return;
            case R.id.tv_about:
                this.mainActivity.showFragment(this.mainActivity.getAboutFragment(), R.id.menu_frame);
                return;
            case R.id.btn_sign_out:
                // The logout is not sent here; the dialog's confirm button calls signOut.
                DialogHelper.showMessageWithCancel(this.mainActivity, R.string.sign_out_message, new ConfirmSignOutListener(this));
                return;
            default:
                return;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reapplies the saved locale each time the menu is shown or hidden.
        LanguageManager.applyLocale(getContext());
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with no parent, so layout parameters that depend on a container are not applied
        // to the root.
        View view = layoutInflater.inflate(R.layout.fragment_left, null);
        this.titleView = (GothamTextView) view.findViewById(R.id.tv_title_detail);
        this.userInfoView = (GothamTextView) view.findViewById(R.id.tv_user_info);
        this.alertMessagesView = (GothamTextView) view.findViewById(R.id.tv_alert_messages);
        this.languageView = (GothamTextView) view.findViewById(R.id.tv_language);
        this.notificationView = (GothamTextView) view.findViewById(R.id.tv_notification);
        this.feedbackView = (GothamTextView) view.findViewById(R.id.tv_feedback);
        this.faqsView = (GothamTextView) view.findViewById(R.id.tv_faqs);
        this.aboutView = (GothamTextView) view.findViewById(R.id.tv_about);
        this.signOutButton = (GothamButton) view.findViewById(R.id.btn_sign_out);
        // The cast requires the host activity to be a MainActivity, which onClick relies on for
        // navigation.
        this.mainActivity = (MainActivity) this.activity;
        ((GothamTextView) view.findViewById(R.id.tv_version)).setText(String.format(this.activity.getString(R.string.current_version), new Object[]{BuildConfig.VERSION_NAME}));
        return view;
    }

    @Override
    public void initViews() {
        // Uses the views cached by createContentView, which must run first.
        this.titleView.setText(R.string.left_tv_welcome);
        this.userInfoView.setOnClickListener(this);
        this.alertMessagesView.setOnClickListener(this);
        this.languageView.setOnClickListener(this);
        this.notificationView.setOnClickListener(this);
        this.feedbackView.setOnClickListener(this);
        this.faqsView.setOnClickListener(this);
        this.aboutView.setOnClickListener(this);
        this.signOutButton.setOnClickListener(this);
    }
}
