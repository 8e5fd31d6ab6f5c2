/*
 * Feedback form that sends the typed message through UserApi with the base fragment's sequence
 * value and a FeedbackCallback.
 */
package com.lanrimex.android.fragment;

import android.view.View;

import com.lanrimex.android.R;
import com.lanrimex.android.api.UserApi;
import com.lanrimex.android.base.TitleBaseFragment;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.util.DialogHelper;
import com.lanrimex.android.widget.GothamEditText;

public class FeedbackFragment extends TitleBaseFragment {
    private GothamEditText messageInput;

    private void submitFeedback() {
        // The untrimmed text is what gets sent.
        if (AppUtils.isValidInput(this.activity, this.messageInput.getText())) {
            new UserApi(this.activity).submitFeedback(this.sequence, this.messageInput.getText().toString(), new FeedbackCallback(this));
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        this.titleView.setText(R.string.feedback);
        this.messageInput = (GothamEditText) this.rootView.findViewById(R.id.et_message);
        this.rootView.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base handler sees every click first. Only btn_confirm sends, and a message that is
        // empty after trimming, e.g. three spaces, shows an error instead.
        super.onClick(view);
        if (view.getId() == R.id.btn_confirm) {
            if (this.messageInput.getText().toString().trim().isEmpty()) {
                DialogHelper.showMessageResId(this.activity, R.string.empty_feedback_message);
            } else {
                submitFeedback();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field is cleared each time the fragment resumes, so an earlier draft does not
        // reappear.
        this.messageInput.setText("");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feedback;
    }
}
