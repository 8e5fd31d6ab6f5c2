/*
 * Finishes the detail screen after the server accepts an edited linkage, rewriting the local store
 * first. Old conditions and executes are deleted by linkage number. If a stored linkage exists, it
 * is deleted and its in-memory copy is saved again with the lists captured at submit time, and
 * that copy is returned; otherwise the activity's own linkage goes back in the "linkage" extra.
 * Failure callbacks do nothing.
 */
package com.lanrimex.android.main.detail.linkage;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.lanrimex.android.R;
import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.linkage.Linkage;
import com.lanrimex.android.model.linkage.LinkageCondition;
import com.lanrimex.android.model.linkage.LinkageExecute;
import com.orm.SugarRecord;

import java.util.List;

class SaveLinkageCallback implements ApiCallback<THResult> {
    final List<LinkageCondition> conditions;
    final List<LinkageExecute> executes;
    final LinkageDetailActivity activity;

    SaveLinkageCallback(LinkageDetailActivity linkageDetailActivity, List<LinkageCondition> conditions, List<LinkageExecute> executes) {
        activity = linkageDetailActivity;
        this.conditions = conditions;
        this.executes = executes;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(String message) {

    }

    @Override
    public void onFailure(THResult result) {

    }

    @Override
    public void onSuccess(THResult result) {
        LinkageCondition.deleteConditionByLinkageNo(activity.linkage.getLinkageNo());
        LinkageExecute.deleteExecuteByLinkageNo(activity.linkage.getLinkageNo());
        // The lookup must run before deleteLinkageByLinkageNo below, or there would be nothing
        // left to find and re-save.
        List<Linkage> stored = SugarRecord.find(Linkage.class, "linkage_no = ?", activity.linkage.getLinkageNo());
        Intent intent = activity.getIntent();
        if (stored.size() > 0) {
            activity.linkage.deleteLinkageByLinkageNo();
            Linkage linkage = stored.get(0);
            linkage.setLinkageConditions(conditions);
            linkage.setLinkageExecutes(executes);
            // Saves the linkage together with the new condition and execute lists in one call.
            linkage.saveWithConditionAndExecute();
            intent.putExtra("linkage", linkage);
        } else {
            intent.putExtra("linkage", activity.linkage);
        }
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        Toast.makeText(activity, R.string.save_successful, Toast.LENGTH_SHORT).show();
    }
}
