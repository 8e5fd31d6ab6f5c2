/*
 * Guides the user into one of two device-activation flows, chosen by the intent's flags. In
 * smart-link mode it shows an animated LED guide, and the next button opens SmartLinkActivity. In
 * device-connect mode it shows a static image and other texts, and the button click does nothing.
 * The saved language is applied only when its stored value is non-negative, and a scroll runnable
 * is posted to run after setup.
 */
package com.lanrimex.android.main.device;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.lanrimex.android.R;
import com.lanrimex.android.base.BaseActivity;
import com.lanrimex.android.util.LanguageManager;
import com.lanrimex.android.widget.GothamButton;
import com.lanrimex.android.widget.GothamTextView;

public class AddDeviceActivity extends BaseActivity {

    /**
     * These values are compared against the whole intent flags integer, so callers pass the mode
     * as the flags.
     */
    public static final int MODE_SMART_LINK = 0;
    public static final int MODE_DEVICE_CONNECT = 1;
    private GothamButton nextButton;
    private GothamTextView hintText;
    private GothamTextView hintLedText;
    private ImageView activationImage;
    ScrollView scrollContent;

    private int mode;

    public AddDeviceActivity() {
    }

    @Override
    public void initViews() {
        this.setContentView(R.layout.activity_add_device);
        if (LanguageManager.getSavedLanguage(this) >= 0) {
            LanguageManager.applyLocale(this);
        }
        this.initToolbar();
        this.toolbar.setNavigationIcon(R.mipmap.icon_nav_arrowleft);
        this.nextButton = this.findViewById(R.id.btn_next_step);
        this.hintText = this.findViewById(R.id.tv_hint);
        this.hintLedText = this.findViewById(R.id.tv_hint_led);
        this.activationImage = this.findViewById(R.id.iv_activation);
        this.scrollContent = this.findViewById(R.id.scroll_content);
        (new Handler()).post(new AddDeviceScrollRunnable(this));
        this.nextButton.setOnClickListener(this);
        // Because the mode is the whole flags value, an intent that carries any other flag matches
        // neither mode, and the layout's default texts stay as they are.
        this.mode = this.getIntent().getFlags();
        if (this.mode == MODE_SMART_LINK) {
            this.titleView.setText(R.string.activate_device);
            this.hintLedText.setText(getString(R.string.led_flashes_quickly_smart_link));
            this.hintText.setVisibility(View.VISIBLE);
            this.nextButton.setText(R.string.next_step);
            // The animation is started on the background, so smartlink_anim must be an
            // AnimationDrawable or the cast below fails.
            this.activationImage.setBackgroundResource(R.drawable.smartlink_anim);
            ((AnimationDrawable) this.activationImage.getBackground()).start();
        } else if (this.mode == MODE_DEVICE_CONNECT) {
            this.titleView.setText(R.string.conn_ghoma);
            this.hintText.setVisibility(View.GONE);
            this.activationImage.setImageResource(R.mipmap.img_c2w_demo);
            this.nextButton.setText(R.string.connected_ghoma);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next_step: {
                Intent intent = new Intent();
                // Only smart-link mode navigates; in device-connect mode the click ends here
                // without action.
                if (this.mode == MODE_SMART_LINK) {
                    intent.setClass(this, SmartLinkActivity.class);
                    this.startActivity(intent);
                }
                return;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
