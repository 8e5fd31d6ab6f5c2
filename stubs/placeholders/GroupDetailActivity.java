package com.lanrimex.android.main.detail;

/**
 * Build placeholder, not a replacement (kept outside the package folders so that pom.xml's exclude
 * list does not drop it): lets the group list, which opens the group's screen, build before
 * src/main/java/.../main/detail/GroupDetailActivity.java comes into the build. Delete this file
 * when that file leaves the exclude list.
 */
public class GroupDetailActivity extends DeviceDetailActivity {
}
