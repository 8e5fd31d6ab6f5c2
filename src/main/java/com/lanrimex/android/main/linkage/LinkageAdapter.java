/*
 * Binds a list of linkages to swipeable rows that show a name, an image and an on/off switch. Row
 * taps go to the ItemClickListener. Switch flips go through LinkageSwitchListener to
 * toggleLinkage, which asks the server and lets SwitchResultCallback save the change or revert it.
 * The ignoreCheck flag marks switch changes made by code so they send nothing. The list object is
 * shared with LinkageFragment, which swaps and replaces entries in it, so updateLinkage and
 * removeLinkage also change what the fragment sees.
 */
package com.lanrimex.android.main.linkage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrimex.android.R;
import com.lanrimex.android.api.LinkageApi;
import com.lanrimex.android.util.LinkageImageHelper;
import com.lanrimex.android.util.PreferenceStore;
import com.lanrimex.android.model.linkage.Linkage;
import com.lanrimex.android.widget.CircleLayout;
import com.lanrimex.android.widget.GothamTextView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class LinkageAdapter extends SwipeMenuAdapter<LinkageAdapter.LinkageViewHolder> {

    /**
     * Package-visible so LinkageSwitchListener can look up the linkage at a row's current
     * position.
     */
    List<Linkage> linkages;
    private Context context;
    private ItemClickListener clickListener;
    private LayoutInflater inflater;
    /**
     * True only while code sets a switch's state: in onBindViewHolder, and in SwitchResultCallback
     * on failure. LinkageSwitchListener sends nothing while it is set.
     */
    boolean ignoreCheck;

    public LinkageAdapter(Context context, List<Linkage> linkages, ItemClickListener clickListener) {
        this.context = context;
        this.linkages = linkages;
        this.clickListener = clickListener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return linkages == null? 0 : linkages.size();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.item_linkage,
                parent, false);
    }

    /**
     * Matches by linkage number, replaces the first match and redraws the whole list; a linkage
     * that is not in the list is ignored.
     */
    public void updateLinkage(Linkage linkage){
        for(int i=0; i<linkages.size(); i++){
            Linkage cur = linkages.get(i);
            if(cur.getLinkageNo().equals(linkage.getLinkageNo())){
                linkages.set(i, linkage);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public LinkageViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new LinkageViewHolder(realContentView);
    }

    public void setLinkages(List<Linkage> linkages) {
        this.linkages = linkages;
        notifyDataSetChanged();
    }

    /**
     * Uses the same matching as updateLinkage; the removal changes the list the fragment holds,
     * which the fragment then checks for emptiness.
     */
    public void removeLinkage(Linkage linkage) {
        for(int i=0; i<linkages.size(); i++){
            Linkage cur = linkages.get(i);
            if(cur.getLinkageNo().equals(linkage.getLinkageNo())){
                linkages.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void onBindViewHolder(LinkageViewHolder holder, int position) {
        Linkage linkage = linkages.get(position);

        holder.setListener(clickListener);

        holder.switchView.setVisibility(View.VISIBLE);

        holder.nameText.setText(linkage.getName());

        // Setting the state while binding must not trigger a server update
        ignoreCheck = true;
        holder.switchView.setChecked(linkage.isUse());
        ignoreCheck = false;

        // A new listener bound to this holder is set after setChecked; ignoreCheck above stops the
        // listener left from a recycled row's old binding from firing on that setChecked.
        holder.switchView.setOnCheckedChangeListener(new LinkageSwitchListener(this, holder));

        LinkageImageHelper.showLinkageLayout(context, linkage, holder.container);
    }


    interface ItemClickListener{

        void onItemClick(int position);
    }

    static class LinkageViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{

        private CircleLayout container;

        private GothamTextView nameText;

        private Switch switchView;

        private View  leftView;

        private ItemClickListener listener;

        public LinkageViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            this.nameText = (GothamTextView) itemView.findViewById(R.id.tv_device_name);
            this.container = (CircleLayout) itemView.findViewById(R.id.iv_linkage_container);
            this.switchView = (Switch) itemView.findViewById(R.id.switch_view);
            this.leftView = itemView.findViewById(R.id.view_left);
        }

        @Override
        public void onClick(View v) {
            if(listener != null){
                // getAdapterPosition can return NO_POSITION (-1) while the row is changing;
                // LinkageFragment.onItemClick skips negative positions.
                listener.onItemClick(getAdapterPosition());
            }
        }

        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * The Switch is handed to the callback so it can be flipped back if the server rejects the
     * change.
     */
    final void toggleLinkage(Switch switchItem, Linkage linkage, boolean isChecked){
        new LinkageApi(context).setLinkageUse(
                PreferenceStore.getAccessToken(context),
                linkage.getLinkageNo(),
                isChecked,
                new SwitchResultCallback(this, linkage, isChecked, switchItem));
    }

}
