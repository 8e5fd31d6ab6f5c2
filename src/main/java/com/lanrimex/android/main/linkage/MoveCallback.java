/*
 * Completes a sort request. On success it writes each linkage's position as its order number and
 * saves it. On either failure it swaps the two stored positions back and animates that move.
 */
package com.lanrimex.android.main.linkage;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;
import com.lanrimex.android.model.linkage.Linkage;

import java.util.Collections;

class MoveCallback implements ApiCallback<THResult>{

    private final int fromPosition, toPosition;

    private final LinkageFragment fragment;

    MoveCallback(LinkageFragment fragment, int fromPosition, int toPosition){
        this.fragment = fragment;
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
    }
    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(THResult result) {
        Collections.swap(fragment.linkages, fromPosition, toPosition);
        fragment.adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onSuccess(THResult result) {
        for(int i=0; i<fragment.linkages.size(); i++){
            // Order numbers become 0, 1, 2 and so on in list order, matching the numeric
            // order_no+0 sort used when the list is read back.
            fragment.linkages.get(i).setOrderNo(String.valueOf(i));
            fragment.linkages.get(i).save();
        }
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String message) {
        Collections.swap(fragment.linkages, fromPosition, toPosition);
        fragment.adapter.notifyItemMoved(fromPosition, toPosition);
    }
}
