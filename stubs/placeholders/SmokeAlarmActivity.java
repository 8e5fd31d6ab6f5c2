package com.lanrimex.android.main.detail;

/**
 * Build placeholder, not a replacement (kept outside the package folders so that pom.xml's exclude
 * list does not drop it): lets the device list, which opens the smoke alarm's screen, build before
 * src/main/java/.../main/detail/SmokeAlarmActivity.java comes into the build. Delete this file
 * when that file leaves the exclude list.
 */
public class SmokeAlarmActivity extends DeviceDetailActivity {
}
