/*
 * Base activity for an operation screen. initView inflates the shared layout, applies any saved
 * locale, sets up the toolbar with a back arrow and binds the header and layout views, while
 * getResources pins the resource configuration to its defaults.
 */
package com.lanrimex.android.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanrimex.android.R;
import com.lanrimex.android.util.LanguageManager;
import com.lanrimex.android.widget.GothamTextView;

public class OperateBaseActivity extends BaseActivity {

    public View leftView;
    public ImageView leftImage;
    public ImageView rightIcon;
    public GothamTextView deviceNameView;
    public RelativeLayout wifiOperationLayout;
    public RelativeLayout maxTimeLayout;

    @Override
    public void initView() {
        setContentView(R.layout.activity_operate_base);

        if (LanguageManager.getSavedLanguage(this) >= 0) {
            LanguageManager.applyLocale(this);
        }
        initToolbar();

        toolbar.setNavigationIcon(R.mipmap.icon_nav_arrowleft);
        // bindViews needs the layout set above; without it every lookup returns null.
        bindViews();
    }


    private void bindViews() {
        leftView = findViewById(R.id.view_left);
        leftImage = (ImageView) findViewById(R.id.left_image);
        rightIcon = (ImageView) findViewById(R.id.iv_icon_right);

        deviceNameView = (GothamTextView) findViewById(R.id.tv_device_name);
        wifiOperationLayout = (RelativeLayout) findViewById(R.id.layout_wifi_operation);
        maxTimeLayout = (RelativeLayout) findViewById(R.id.layout_max_time);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Every call, including the framework's own, overwrites the configuration with a
        // default-valued one, so settings such as the user's font scale are reset to 1.0 before
        // the resources are returned.
        Configuration config = new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return resources;
    }
}
