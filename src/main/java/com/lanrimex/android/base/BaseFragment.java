/*
 * Base fragment that sets shared state around a subclass's views. onCreateView applies any saved
 * locale and asks the subclass for its view. onActivityCreated then either finishes a host
 * activity that was brought to front, or stores the access token, hides the keyboard and runs the
 * subclass's initViews, so createContentView always runs before initViews.
 */
package com.lanrimex.android.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.util.LanguageManager;
import com.lanrimex.android.util.PreferenceStore;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public Activity activity;
    public String sequence;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // The locale is applied only when the saved language value is zero or more, and before
        // createContentView inflates the layout.
        if(LanguageManager.getSavedLanguage(activity) >= 0){
            LanguageManager.applyLocale(activity);
        }
        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When this flag is set the host is finished and initViews is skipped, so the subclass's
        // view fields are left unset.
        if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            activity.finish();
            return;
        }
        sequence = PreferenceStore.getAccessToken(activity);
        AppUtils.hideKeyboard(activity);
        initViews();
    }

    public abstract void initViews();

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
