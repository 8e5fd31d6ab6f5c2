/*
 * Replaces the local linkage tables with the server's list, then points the fragment and its
 * adapter at a fresh, numerically ordered read of those rows. The success path and both failure
 * paths end the pull-to-refresh spinner.
 */
package com.lanrimex.android.main.linkage;

import android.view.View;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.linkage.Linkage;
import com.lanrimex.android.model.linkage.LinkageCondition;
import com.lanrimex.android.model.linkage.LinkageExecute;
import com.lanrimex.android.model.linkage.LinkagesResult;
import com.orm.SugarRecord;

import java.util.List;

class LinkagesLoadCallback implements ApiCallback<LinkagesResult> {

    private final LinkageFragment fragment;

    LinkagesLoadCallback(LinkageFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(LinkagesResult result) {

        //删除原有之数据
        SugarRecord.deleteAll(Linkage.class);
        SugarRecord.deleteAll(LinkageCondition.class);
        SugarRecord.deleteAll(LinkageExecute.class);
        int i = 0;
        for(Linkage linkage : result.getBody().getLinkages()){
            // An order number of "99" is replaced by the linkage's index in the response; for
            // example, a third entry carrying "99" is saved with "2".
            if(linkage.getOrderNo().equals("99")){
                linkage.setOrderNo(String.valueOf(i));
            }

            linkage.saveWithConditionAndExecute();

            i++;
        }

        List<Linkage> linkages = SugarRecord.listAll(Linkage.class, "order_no+0");
        // Assigned before setLinkages so the fragment and the adapter hold the same list object,
        // which the move code relies on.
        fragment.linkages = linkages;

        if(linkages == null || linkages.size() == 0){
            fragment.addLayout.setVisibility(View.VISIBLE);
        }else{
            fragment.addLayout.setVisibility(View.GONE);
        }

        fragment.refreshLayout.setRefreshing(false);
        fragment.adapter.setLinkages(linkages);

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(THResult result) {
        fragment.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onFailure(String message) {
        fragment.refreshLayout.setRefreshing(false);
    }
}
