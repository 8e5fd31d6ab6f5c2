/*
 * Base fragment for screens with a title bar. createContentView inflates the subclass's layout and
 * keeps it as rootView, initViews binds the back button and title, and clicking back calls the
 * host's onBackPressed.
 */
package com.lanrimex.android.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lanrimex.android.R;
import com.lanrimex.android.widget.GothamTextView;

public abstract class TitleBaseFragment extends BaseFragment {

    public ImageButton backButton;//返回按钮
    public GothamTextView titleView;//标题
    public View rootView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), null);
        return rootView;
    }

    public abstract int getLayoutId();

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the back button is handled here, so a subclass that overrides onClick should call
        // super to keep it working.
        if (id == R.id.btn_back) {
            activity.onBackPressed();
        }
    }

    @Override
    public void initViews() {
        backButton = (ImageButton) rootView.findViewById(R.id.btn_back);
        titleView = (GothamTextView) rootView.findViewById(R.id.tv_title_detail);

        backButton.setOnClickListener(this);
    }
}
