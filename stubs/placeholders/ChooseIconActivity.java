package com.lanrimex.android.main.group;

import com.lanrimex.android.base.BaseActivity;

/**
 * Build placeholder, not a replacement (kept outside the package folders so that pom.xml's exclude
 * list does not drop it): lets the device detail screen, which starts the icon chooser, build
 * before src/main/java/.../main/group/ChooseIconActivity.java comes into the build. Delete this
 * file when that file leaves the exclude list.
 */
public class ChooseIconActivity extends BaseActivity {

    @Override
    public void onClick(android.view.View v) {
    }
}
