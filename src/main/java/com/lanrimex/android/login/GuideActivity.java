/*
 * Shows the introductory guide pages in a ViewPager with a circle indicator that snaps to the
 * current page. After the pages are set up, it runs the RootBeer root check and shows a message
 * dialog if the device looks rooted.
 */
package com.lanrimex.android.login;

import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lanrimex.android.R;
import com.lanrimex.android.base.BaseActivity;
import com.lanrimex.android.util.DialogHelper;
import com.lanrimex.android.widget.viewpagerindicator.CirclePageIndicator;
import com.scottyab.rootbeer.RootBeer;

public class GuideActivity extends BaseActivity {

    private ViewPager pager;
    private GuidePagerAdapter adapter;


    @Override
    public void initViews() {
        setContentView(R.layout.activity_guide);
        pager = (ViewPager)findViewById(R.id.view_pager);
        adapter = new GuidePagerAdapter(this);
        pager.setAdapter(adapter);
        final CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // With snap on, the indicator jumps between pages instead of following the scroll offset.
        indicator.setSnap(true);

        RootBeer rootBeer = new RootBeer(this);
        try{
            // Any exception from the root check is caught below, so the guide still shows when the
            // check fails.
            if(rootBeer.isRootedWithoutBusyBoxCheck()){
                DialogHelper.showMessageResId(this, R.string.root_message);

            }else{
                Log.d("","");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
