/*
 * Shows the user's linkages from the local database, then refreshes them from the server through
 * LinkagesLoadCallback. A tap opens the detail screen (request 400), and the add button opens
 * AddLinkageActivity (request 300); onActivityResult applies their outcomes to the shared list. A
 * drag reorders the list at once through LinkageItemMoveListener. MoveHandler sends the new order
 * through moveLinkage only after dragging pauses.
 */
package com.lanrimex.android.main.linkage;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.lanrimex.android.R;
import com.lanrimex.android.api.LinkageApi;
import com.lanrimex.android.base.ListBaseFragment;
import com.lanrimex.android.main.detail.linkage.LinkageDetailActivity;
import com.lanrimex.android.model.linkage.Linkage;
import com.orm.SugarRecord;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.util.List;

public class LinkageFragment extends ListBaseFragment implements LinkageAdapter.ItemClickListener {

    LinkageAdapter adapter;

    /**
     * One list object shared with the adapter; LinkagesLoadCallback replaces it in both, and moves
     * swap entries in place.
     */
    List<Linkage> linkages;

    /**
     * Receives the delayed what-2 move messages posted by LinkageItemMoveListener; the two share
     * lastUpdateTime.
     */
    Handler handler = new MoveHandler(this);

    private  OnItemMoveListener moveListener = new LinkageItemMoveListener(this);

    private void initAdapter(){
        // order_no+0 makes SQLite compare order numbers as numbers, so "10" comes after "9" rather
        // than before "2".
        linkages = SugarRecord.listAll(Linkage.class, "order_no+0");
        adapter = new LinkageAdapter(activity, linkages, this);
        recyclerView.setAdapter(adapter);
    }

    private void loadLinkages(){
        new LinkageApi(activity).getLinkages(sequence, loadEnabled, new LinkagesLoadCallback(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A linkage added on the add screen (request 300) shows once the list is loaded again.
        if(resultCode == Activity.RESULT_OK && requestCode == 300){
            loadLinkages();
        }
        // Results from the detail screen (request 400) carrying a linkage are applied.
        if(resultCode == Activity.RESULT_OK && requestCode == 400 &&
                data != null && data.getSerializableExtra("linkage") != null){
            Linkage linkage = (Linkage) data.getSerializableExtra("linkage");

            boolean deleted = data.getBooleanExtra("delete", false);
            if(deleted){
                adapter.removeLinkage(linkage);
                // removeLinkage has already taken the entry out of this same list, so the size
                // already reflects the deletion.
                if(linkages == null || linkages.size() == 0){
                    addLayout.setVisibility(View.VISIBLE);
                }else{
                    addLayout.setVisibility(View.GONE);
                }
            }else{
                adapter.updateLinkage(linkage);
            }

        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_main_add){
            startActivityForResult(new Intent(getActivity(), AddLinkageActivity.class),
                    300);
        }
    }

    @Override
    public void onRefresh() {
        loadEnabled = false;
        loadLinkages();
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView.setOnItemMoveListener(moveListener);
        addButton.setOnClickListener(this);
        addText.setText(R.string.add_my_first_linkage);

        initAdapter();

        // Before any network load, a "type_no" extra equal to a cached linkage number opens that
        // linkage's detail and returns, so loadLinkages is skipped in that case.
        Intent intent = activity.getIntent();
        String typeNo = intent.getStringExtra("type_no");
        if(typeNo != null){
            for(int i=0; i<linkages.size(); i++){
                if(typeNo.equals(linkages.get(i).getLinkageNo())){
                    onItemClick(i);
                    return;
                }
            }
        }
        loadLinkages();
    }


    /**
     * Parameters arrive in the order (arg1, arg2) of the move message: the drag's start index, then
     * its end index.
     */
    final void moveLinkage(int fromPosition, int toPosition){
        // toPosition is passed as MoveCallback's first position and fromPosition as its second;
        // the whole reordered list is sent, not just the moved pair.
        new LinkageApi(activity).sortLinkages(sequence, linkages, new MoveCallback(this, toPosition, fromPosition));
    }

    @Override
    public void onItemClick(int position) {
        // Skips NO_POSITION (-1), which a row reports while it is not bound to a place in the
        // list.
        if(position >= 0){
            Intent intent = new Intent(getActivity(), LinkageDetailActivity.class);
            intent.putExtra("linkage", linkages.get(position));
            startActivityForResult(intent,400);
        }
    }
}
