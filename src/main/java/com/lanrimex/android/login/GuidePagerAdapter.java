/*
 * Supplies the guide pages: one inflated image view per entry in a fixed list of four drawables.
 * The ViewPager calls instantiateItem and destroyItem as pages come into and leave range. Only the
 * final page wires a StartButtonListener to its start button.
 */
package com.lanrimex.android.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.lanrimex.android.R;
import com.lanrimex.android.widget.GothamButton;

import java.util.ArrayList;

public class GuidePagerAdapter extends PagerAdapter {

    Context context;

    /**
     * Page order is list order, and getCount returns its size, so adding an id here adds a page.
     */
    private ArrayList<Integer> imageIds = null;

    public GuidePagerAdapter(Context context){
        this.context = context;
        imageIds = new ArrayList<>();
        imageIds.add(R.mipmap.adr_g_homa_01);
        imageIds.add(R.mipmap.adr_g_homa_02);
        imageIds.add(R.mipmap.adr_g_homa_03);
        imageIds.add(R.mipmap.adr_g_homa_04);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh view is inflated for every page, so the start button has to be hidden explicitly
        // on each one.
        final View view = LayoutInflater.from(context).inflate(R.layout.guide_image, null);
        ImageView image = (ImageView)view.findViewById(R.id.img);
        GothamButton startButton = (GothamButton)view.findViewById(R.id.btn_start);
        startButton.setVisibility(View.GONE);
        // The position indexes straight into imageIds, so it must stay below getCount.
        image.setBackgroundDrawable(context.getResources().getDrawable(imageIds.get(position)));

        // Only the last page shows the start button
        if(position == imageIds.size() - 1){
            startButton.setVisibility(View.VISIBLE);
            startButton.setOnClickListener(new StartButtonListener(this));
        }

        // The view itself is returned as the page key, which is why isViewFromObject compares by
        // identity and destroyItem casts the key back to a View.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return imageIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
