/*
 * Base for the app's activities. onCreate applies the saved language when one is stored, loads the
 * access token into a public field, and then runs four empty hooks in a fixed order. It also
 * offers toolbar binding, with a navigation button that finishes the screen, and fragment
 * replacement that goes on the back stack by default.
 */
package com.lanrimex.android.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanrimex.android.R;
import com.lanrimex.android.util.LanguageManager;
import com.lanrimex.android.util.PreferenceStore;
import com.lanrimex.android.widget.GothamTextView;

import android.view.View;

/**
 * Activity base: applies the saved locale, reads the access token and calls the layout hook that
 * the subclass overrides. The subclass sets its content view in the hook and then binds the
 * toolbar of that layout.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public Toolbar toolbar;
    public GothamTextView titleView;
    public String accessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A negative saved index leaves the locale untouched.
        if (LanguageManager.getSavedLanguage(this) >= 0) {
            LanguageManager.applyLocale(this);
        }
        // The token is read before the hooks run, so every hook can use accessToken.
        accessToken = PreferenceStore.getAccessToken(this);
        // initViews, initView, initLayout and initContent run in this order, once per onCreate.
        initViews();
        initView();
        initLayout();
        initContent();
    }

    public void initViews() {
    }

    public void initView() {
    }

    public void initLayout() {
    }

    public void initContent() {
    }

    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (GothamTextView) findViewById(R.id.tv_toolbar_title);
        // Either view may be missing from the layout. Only a found toolbar becomes the action bar,
        // and titleView stays null when its id is absent.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // An empty title keeps the action bar from showing the activity label.
            setTitle("");
            toolbar.setNavigationOnClickListener(new FinishClickListener(this));
        }
    }

    public void replaceFragment(Fragment fragment, int containerId) {
        replaceFragment(fragment, containerId, true);
    }

    public void replaceFragment(Fragment fragment, int containerId, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment);
        if (addToBackStack) {
            // The unnamed back-stack entry lets Back undo this replacement, while passing false
            // makes the replacement permanent.
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
