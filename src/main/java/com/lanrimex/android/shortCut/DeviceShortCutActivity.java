/*
 * Shortcut screen that toggles one device without opening the main UI. onCreate reads the access
 * token and the "type_no" extra, then fetches the device through DeviceApi. If the device is
 * online, the activity sends a control command with the opposite state. The callback classes write
 * device, state and mode during the fetch, and sendControlCommand then reads them, so control must
 * not run before a successful fetch. On an error, a dialog offers Retry, which restarts from the
 * fetch, while OK or cancel finishes the activity.
 */
package com.lanrimex.android.shortCut;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrimex.android.R;
import com.lanrimex.android.api.DeviceApi;
import com.lanrimex.android.util.PreferenceStore;
import com.lanrimex.android.model.device.Device;

import java.lang.reflect.Field;

public class DeviceShortCutActivity extends AppCompatActivity {

    String token;

    String typeNo;

    /**
     * state starts null and mode "0"; DeviceFetchCallback replaces both before any control command
     * is sent.
     */
    String state, mode = "0";

    /**
     * Last fetched device; set to null after a failed or offline lookup.
     */
    Device device;

    final void sendControlCommand() {
        // 调用设备接口，设备控制
        new DeviceApi(this).operateDevice(token, typeNo, state, mode, state, false, new ControlCallback(this));
    }

    final void startControl() {
        // 获取设备信息
        fetchDevice(new ActivityOnSuccessCallback(this));
    }

    /** 对话框 */
    final void showErrorDialog(int msgId) {
        // Retry calls startControl, so a retry re-fetches the device and recomputes the target
        // state rather than reusing the old one.
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(msgId))
                .setNegativeButton(R.string.ok, new FinishOnClickListener(this))
                .setPositiveButton(R.string.btn_retry, new RetryOnClickListener(this))
                .setOnCancelListener(new FinishOnCancelListener(this))
                .create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureStatusBar(getWindow());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_device_short_cut);
        findViewById(R.id.progressBar_short).setVisibility(View.VISIBLE);
        token = PreferenceStore.getAccessToken(this);
        // getExtras() is dereferenced directly, so the launching intent must carry an extras
        // bundle; the "type_no" value is the key passed to both API calls.
        typeNo = getIntent().getExtras().getString("type_no");

        // 已经获取过参数，开始设备控制
        startControl();
    }

    /** 设备信息 */
    private void fetchDevice(final OnSuccessCallback onSuccessCallback) {
        new DeviceApi(this).getDevice(token, typeNo, false, new DeviceFetchCallback(this, onSuccessCallback));
    }

    interface OnSuccessCallback {

        void onSuccess();
    }

    public void configureStatusBar(Window window) {
        // 设置状态栏透明
        if (Build.VERSION.SDK_INT < 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        try {
            // The translucent-status flag added just above is cleared here. The layout-fullscreen
            // flag and transparent status bar color then let content draw under the status bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }

            // Reflection into a platform-internal class. Any exception in this try block, such as
            // the class or field being absent, is caught and ignored, so the screen still opens
            // with the flags already set.
            @SuppressLint("PrivateApi")
            Class<?> decorViewClass = Class.forName("com.android.internal.policy.DecorView");
            Field field = decorViewClass.getDeclaredField("mSemiTransparentStatusBarColor");
            field.setAccessible(true);
            field.setInt(window.getDecorView(), Color.TRANSPARENT);
        } catch (Exception e) {
        }
    }
}
