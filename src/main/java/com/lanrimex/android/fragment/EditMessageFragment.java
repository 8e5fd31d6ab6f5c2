/*
 * Shows a single message field with the edit-alert-message title and hint, and adds no click
 * handling or saving beyond the base fragment.
 */
package com.lanrimex.android.fragment;

import com.lanrimex.android.R;
import com.lanrimex.android.base.TitleBaseFragment;
import com.lanrimex.android.widget.GothamEditText;

public class EditMessageFragment extends TitleBaseFragment {
    GothamEditText messageInput;

    @Override
    public void initViews() {
        super.initViews();
        this.titleView.setText(R.string.edit_alert_message);
        this.messageInput = (GothamEditText) this.rootView.findViewById(R.id.et_message);
        this.messageInput.setHint(R.string.edit_message_hint);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_edit_message;
    }
}
