/*
 * Main screen with three tabs (devices, linkages, groups) in main_content, plus a sliding menu
 * whose frame shows one menu page at a time. Fragments are created on first use and kept in
 * fields, so returning to a tab or menu page reuses the same instance. showFragment swaps
 * containers without the back stack, and back navigation in the menu is handled by comparing the
 * fragment in menu_frame against the kept instances. Device updates reach the device list only
 * while it is attached, and every resume calls the application's startConnection.
 */
package com.lanrimex.android.main;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lanrimex.android.R;
import com.lanrimex.android.application.MyApplication;
import com.lanrimex.android.base.SocketBaseActivity;
import com.lanrimex.android.constants.AppConstants;
import com.lanrimex.android.fragment.AboutFragment;
import com.lanrimex.android.fragment.ChangePasswordFragment;
import com.lanrimex.android.fragment.FaqFragment;
import com.lanrimex.android.fragment.FeedbackFragment;
import com.lanrimex.android.fragment.LanguageFragment;
import com.lanrimex.android.fragment.LeftMenuFragment;
import com.lanrimex.android.fragment.MessageFragment;
import com.lanrimex.android.fragment.NotificationSettingFragment;
import com.lanrimex.android.fragment.UserInfoFragment;
import com.lanrimex.android.main.device.DeviceListFragment;
import com.lanrimex.android.main.group.GroupListFragment;
import com.lanrimex.android.main.linkage.LinkageFragment;
import com.lanrimex.android.model.device.Device;

/**
 * Main screen: the home tabs, with the left menu behind them.
 */
public class MainActivity extends SocketBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Tab fragments, each made on its first selection and kept for the activity's life.
     */
    private DeviceListFragment deviceListFragment;
    private GroupListFragment groupListFragment;
    private LinkageFragment linkageFragment;

    /**
     * Menu page fragments made by their getters. onBackPressed relies on these fields holding the
     * very instances that were shown.
     */
    private LeftMenuFragment menuFragment;
    private UserInfoFragment userInfoFragment;
    private ChangePasswordFragment changePasswordFragment;
    private NotificationSettingFragment notificationFragment;
    private LanguageFragment languageFragment;
    private FeedbackFragment feedbackFragment;
    private FaqFragment faqsFragment;
    private MessageFragment alertMessagesFragment;
    private AboutFragment aboutFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The behind view holds menu_frame, where the menu and its pages are swapped.
        setBehindContentView(R.layout.menu_frame);
        showFragment(getMenuFragment(), R.id.menu_frame);
        if (getIntent().getBooleanExtra(AppConstants.EXTRA_GCM_INTENT, false)) {
            // opened from a push notification: show the alert messages
            showFragment(getAlertMessagesFragment(), R.id.menu_frame);
            getSlidingMenu().showMenu();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        toolbar.setNavigationIcon(R.mipmap.icon_nav_menu);
        toolbar.setNavigationContentDescription(R.string.label_menu);
        // The activity itself is the navigation listener, so the nav icon runs onClick.
        toolbar.setNavigationOnClickListener(this);

        RadioGroup tabs = (RadioGroup) findViewById(R.id.rg_tabs);
        tabs.setOnCheckedChangeListener(this);
        // Setting the listener does not fire it for the button already checked in the layout, so
        // it is called by hand. With nothing checked the id is -1 and main_content stays empty.
        onCheckedChanged(tabs, tabs.getCheckedRadioButtonId());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch creates its fragment once and reuses it afterwards, so switching tabs keeps
        // the same fragment object.
        if (checkedId == R.id.rb_devices) {
            if (deviceListFragment == null) {
                deviceListFragment = new DeviceListFragment();
            }
            showFragment(deviceListFragment, R.id.main_content);
        } else if (checkedId == R.id.rb_linkages) {
            if (linkageFragment == null) {
                linkageFragment = new LinkageFragment();
            }
            showFragment(linkageFragment, R.id.main_content);
        } else if (checkedId == R.id.rb_groups) {
            if (groupListFragment == null) {
                groupListFragment = new GroupListFragment();
            }
            showFragment(groupListFragment, R.id.main_content);
        }
    }

    // Device states pushed by the cloud link or the LAN go to the device list.
    @Override
    public void onDeviceUpdated(Device device) {
        // Updates that arrive before the device tab was first opened, or while another tab has
        // replaced it, are dropped.
        if (deviceListFragment != null && deviceListFragment.isAdded()) {
            deviceListFragment.updateDevice(device);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApplication) getApplication()).startConnection();
    }

    @Override
    public void onClick(View v) {
        // Toolbar navigation is the only view given this listener here, so each click opens or
        // closes the menu.
        getSlidingMenu().toggle();
    }

    /**
     * Back on a menu page leads to the menu (from change password to user info); on the menu
     * itself it closes the menu.
     */
    @Override
    public void onBackPressed() {
        // With the menu closed, back follows the default activity behavior.
        if (!getSlidingMenu().isMenuShowing()) {
            super.onBackPressed();
            return;
        }
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        // Identity comparison, which works because getChangePasswordFragment always returns the
        // one stored instance.
        if (shown == changePasswordFragment) {
            showFragment(getUserInfoFragment(), R.id.menu_frame);
        } else if (shown != menuFragment) {
            showFragment(getMenuFragment(), R.id.menu_frame);
        } else {
            getSlidingMenu().showContent();
        }
    }

    public void showFragment(Fragment fragment, int containerId) {
        // No back-stack entry is added, so system back never pops these and onBackPressed does the
        // menu navigation itself.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    public LeftMenuFragment getMenuFragment() {
        // Every getter below follows this pattern: it creates the fragment on first call and
        // returns the same instance afterwards.
        if (menuFragment == null) {
            menuFragment = new LeftMenuFragment();
        }
        return menuFragment;
    }

    public UserInfoFragment getUserInfoFragment() {
        if (userInfoFragment == null) {
            userInfoFragment = new UserInfoFragment();
        }
        return userInfoFragment;
    }

    public ChangePasswordFragment getChangePasswordFragment() {
        if (changePasswordFragment == null) {
            changePasswordFragment = new ChangePasswordFragment();
        }
        return changePasswordFragment;
    }

    public NotificationSettingFragment getNotificationFragment() {
        if (notificationFragment == null) {
            notificationFragment = new NotificationSettingFragment();
        }
        return notificationFragment;
    }

    public LanguageFragment getLanguageFragment() {
        if (languageFragment == null) {
            languageFragment = new LanguageFragment();
        }
        return languageFragment;
    }

    public FeedbackFragment getFeedbackFragment() {
        if (feedbackFragment == null) {
            feedbackFragment = new FeedbackFragment();
        }
        return feedbackFragment;
    }

    public FaqFragment getFaqsFragment() {
        if (faqsFragment == null) {
            faqsFragment = new FaqFragment();
        }
        return faqsFragment;
    }

    public MessageFragment getAlertMessagesFragment() {
        if (alertMessagesFragment == null) {
            alertMessagesFragment = new MessageFragment();
        }
        return alertMessagesFragment;
    }

    public AboutFragment getAboutFragment() {
        if (aboutFragment == null) {
            aboutFragment = new AboutFragment();
        }
        return aboutFragment;
    }
}
