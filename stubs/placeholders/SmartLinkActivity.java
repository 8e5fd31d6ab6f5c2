package com.lanrimex.android.main.device;

import com.lanrimex.android.base.BaseActivity;

/**
 * Build placeholder, not a replacement (kept outside the package folders so that pom.xml's exclude
 * list does not drop it): lets the add-device screen, which starts the SmartLink screen, build
 * before src/main/java/.../main/device/SmartLinkActivity.java and the AP-mode files it starts come
 * into the build. Delete this file when that file leaves the exclude list.
 */
public class SmartLinkActivity extends BaseActivity {

    @Override
    public void onClick(android.view.View v) {
    }
}
