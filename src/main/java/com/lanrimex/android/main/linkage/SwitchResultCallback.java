/*
 * Completes a switch change sent by toggleLinkage: success stores the new state on the linkage and
 * saves it locally, and either failure flips the switch back.
 */
package com.lanrimex.android.main.linkage;

import android.widget.Switch;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.linkage.Linkage;

class SwitchResultCallback implements ApiCallback<THResult>{

    final LinkageAdapter adapter;

    final Linkage linkage;

    final boolean checked;

    final Switch switchView;

    SwitchResultCallback(LinkageAdapter adapter,
                         Linkage linkage,
                         boolean checked,
                         Switch switchView){
        this.adapter = adapter;
        this.linkage = linkage;
        this.checked = checked;
        this.switchView = switchView;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(THResult result) {
        adapter.ignoreCheck = true;
        // ignoreCheck is set around this line so the revert does not start another request; for
        // example, turning a linkage on that then fails sets the switch off again silently.
        switchView.setChecked(!checked);
        adapter.ignoreCheck = false;
    }

    @Override
    public void onSuccess(THResult result) {
        linkage.setIsUse(checked?"1":"0");
        linkage.save();
    }

    @Override
    public void onFailure(String message) {
        adapter.ignoreCheck = true;
        switchView.setChecked(!checked);
        adapter.ignoreCheck = false;
    }
}
