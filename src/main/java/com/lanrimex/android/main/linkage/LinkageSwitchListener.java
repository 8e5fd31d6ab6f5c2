package com.lanrimex.android.main.linkage;

import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrimex.android.model.linkage.Linkage;

/**
 * Forwards a user toggle of a row's switch to the server, unless the adapter is setting the switch
 * itself.
 */
class LinkageSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final LinkageAdapter adapter;

    final LinkageAdapter.LinkageViewHolder viewHolder;

    LinkageSwitchListener(LinkageAdapter adapter,
                          LinkageAdapter.LinkageViewHolder viewHolder){
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is set while binding and while reverting a failed toggle, so those programmatic
        // changes send no request.
        if(!adapter.ignoreCheck){
            // Reads the holder's current position so a recycled row toggles the linkage it now
            // shows; a row not yet laid out again (NO_POSITION) sends nothing and its next bind
            // resets the switch.
            int position = viewHolder.getAdapterPosition();
            if(position != RecyclerView.NO_POSITION){
                adapter.toggleLinkage((Switch) buttonView,
                        adapter.linkages.get(position), isChecked);
            }
        }

    }
}
