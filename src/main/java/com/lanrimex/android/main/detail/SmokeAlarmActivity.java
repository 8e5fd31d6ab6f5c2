/*
 * Shows one smoke alarm device and runs its local alarm test. initView reads the device from the
 * launching Intent, builds the views and asks the server for the alarm status through
 * SmokeAlarmStatusCallback. The test button works only while the device is online and toggles
 * alarmOn. Turning the test on schedules SmokeAlarmPollTask every 3000 ms and loops the alarm
 * sound. Turning it off cancels both, resets the button and, when resetPending is set, asks the
 * server to clear the alarm. A popup menu offers share, firmware update, report and delete. Fields
 * such as alarmOn, resetPending, alarmIcon and testButton are package-visible, open to the helper
 * classes built with this activity.
 */
package com.lanrimex.android.main.detail;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrimex.android.R;
import com.lanrimex.android.api.DeviceApi;
import com.lanrimex.android.application.MyApplication;
import com.lanrimex.android.main.device.FirmwareUpdateActivity;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.util.DeviceIcons;
import com.lanrimex.android.util.DialogHelper;
import com.lanrimex.android.widget.GothamButton;
import com.lanrimex.android.widget.GothamEditText;
import com.lanrimex.android.widget.GothamTextView;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class SmokeAlarmActivity extends DeviceDetailActivity implements PopupItemAdapter.OnPopupItemClickListener {

    public static final String TAG = "SmokeAlarmActivity";
    private static final int ACTION_UPDATE = 1;

    AnimationDrawable alarmAnimation;
    private Timer pollTimer;
    private TimerTask pollTask;
    /**
     * Timer.schedule works in milliseconds: the first poll runs 100 ms after the start, then every
     * 3 s.
     */
    private static final int POLL_PERIOD = 3000;
    private static final int POLL_DELAY = 100;
    private PopupWindow menuPopup;
    private View menuPopupView;
    ImageView alarmIcon;
    GothamButton testButton;
    private MediaPlayer alarmPlayer;
    /**
     * True while the local alarm test runs; the test button reads it to decide whether to start or
     * stop.
     */
    boolean alarmOn;
    boolean resetPending;
    Handler handler = new SmokeAlarmHandler(this);

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_smoke_alarm);
        initToolbar();
        toolbar.setNavigationOnClickListener(new SmokeAlarmBackListener(this));
        titleView.setText(R.string.device_title);
        alarmPlayer = MediaPlayer.create(this, R.raw.smoke_alert);
        alarmPlayer.setLooping(true);
        alarmIcon = (ImageView) findViewById(R.id.iv_caution);
        testButton = (GothamButton) findViewById(R.id.btn_caution);
        testButton.setOnClickListener(this);
        toolbar.setNavigationIcon(R.mipmap.icon_nav_arrowleft);
        device = (Device) getIntent().getSerializableExtra("device");
        // device_position arrives as a string extra and is parsed here; a missing or non-numeric
        // value makes parseInt throw. The number selects the color of the left strip.
        int position = Integer.parseInt(getIntent().getStringExtra("device_position"));
        leftView = findViewById(R.id.view_left);
        leftView.setBackgroundColor(AppUtils.getDeviceColor(this, device.getProductModel(), position));
        rightIcon = (ImageView) findViewById(R.id.iv_icon_right);
        deviceNameView = (GothamTextView) findViewById(R.id.tv_device_name);
        deviceNameView.setOnClickListener(this);
        leftImage = (ImageView) findViewById(R.id.left_image);
        leftImage.setOnClickListener(this);
        state = AppUtils.getDeviceImageRes(device);
        AppUtils.loadDeviceImage(device.isCustomImage(), device.getCustomImageURL(), this, leftImage, state);
        rightIcon.setVisibility(View.GONE);
        alarmIcon.setVisibility(View.GONE);
        deviceNameView.setText(device.getName());
        // The alarm icon's background must be an AnimationDrawable for this cast. It is stopped if
        // it is running, so the screen opens with no alarm showing.
        alarmAnimation = (AnimationDrawable) alarmIcon.getBackground();
        if (alarmAnimation.isRunning()) {
            alarmAnimation.stop();
        }
        AppUtils.applyDeviceImage(device, leftImage);
        // The status is requested only after device is set, because the request uses its device
        // number.
        requestAlarmInfo();
    }

    @Override
    public void showPopup(View v) {
        menuPopupView = getLayoutInflater().inflate(R.layout.popup_window, null);
        RecyclerView recyclerView = (RecyclerView) menuPopupView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // The last argument makes the popup focusable, and a transparent background is set on it
        // before it is shown.
        menuPopup = new PopupWindow(menuPopupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setBackgroundDrawable(new ColorDrawable(0));
        int height = v.getHeight();
        int width = v.getWidth();
        // The popup is placed from the top-right corner, a quarter of the anchor's width in and
        // one and a half heights down: a 96 by 96 px anchor gives offsets 24 and 144.
        menuPopup.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, width / 4, 3 * height / 2);
        // The order of this array must match the positions handled in onItemClick: 0 share, 1
        // firmware, 2 report, 3 delete.
        String[] strings = getResources().getStringArray(R.array.popup_window_smoke_alarm);
        PopupItemAdapter adapter = new PopupItemAdapter(strings, SmokeAlarmActivity.this, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position) {
        Intent intent;
        // Each case dismisses the popup first; share does this inside shareDevice. Delete only
        // asks for confirmation here and hands the answer to SmokeAlarmClickListener.
        switch (position) {
            case 0:
                shareDevice();
                break;
            case 1:
                menuPopup.dismiss();
                intent = new Intent(SmokeAlarmActivity.this, FirmwareUpdateActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                break;
            case 2:
                menuPopup.dismiss();
                showInputDialog(getString(R.string.enter_report));
                break;
            case 3:
                menuPopup.dismiss();
                DialogHelper.showMessageWithCancel(SmokeAlarmActivity.this, R.string.delete_device_alert,
                        new SmokeAlarmClickListener(this));
                break;
            default:
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.detail_menu) {
            showPopup(findViewById(R.id.detail_menu));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showInputDialog(String title) {
        View view = getLayoutInflater().inflate(R.layout.dialog_enter_alert, null);
        final GothamEditText enterText = (GothamEditText) view.findViewById(R.id.et_enter_alert);
        // The title becomes the field's hint, not the dialog title. The soft keyboard is asked to
        // show with the dialog so typing can start at once.
        enterText.setHint(title);
        enterText.setSelection(enterText.getText().length());
        AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view)
                .setNegativeButton(R.string.cancel,
                        new SmokeAlarmDismissListener(this))
                .setPositiveButton(R.string.confirm,
                        new SmokeAlarmReportListener(this, enterText))
                .create();
        Window window = alertDialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_caution:
                // The test runs only for an online device; otherwise a toast is shown and alarmOn
                // stays unchanged.
                if (device.isOnline()) {
                    if (!alarmOn) {
                        setAlarmEnabled(true);
                    } else {
                        setAlarmEnabled(false);
                    }
                } else {
                    Toast.makeText(SmokeAlarmActivity.this, R.string.device_not_online, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Any other view registered here, such as the device name or image, goes to the
                // parent's onClick.
                super.onClick(v);
        }
    }

    /**
     * Sets alarmOn before acting, so the flag matches the requested state. Turning off also hides
     * the warning icon, restores the button label and stops the animation. The server is asked to
     * clear the alarm only when resetPending is true.
     */
    private void setAlarmEnabled(boolean enabled) {
        alarmOn = enabled;
        if (enabled) {
            startAlarm();
            alarmOn = true;
        } else {
            stopAlarm();
            alarmIcon.setVisibility(View.GONE);
            testButton.setText(getString(R.string.function_test));
            if (alarmAnimation.isRunning()) alarmAnimation.stop();
            if (resetPending) {
                requestStopAlarm();
            }
        }
    }

    // Starts the periodic task and the looping alarm sound
    private void startAlarm() {
        // A timer and task are created only when the fields are null. stopAlarm nulls both after
        // cancelling them, which matters because a cancelled java.util.Timer accepts no more tasks
        // and a TimerTask can be scheduled only once.
        if (pollTimer == null) {
            pollTimer = new Timer();
        }
        if (pollTask == null) {
            pollTask = new SmokeAlarmPollTask(this);
        }
        if (pollTimer != null && pollTask != null) {
            pollTimer.schedule(pollTask, POLL_DELAY, POLL_PERIOD);
        }
        // The player loops, so one start lasts until stopAlarm pauses it; the isPlaying check
        // keeps it from being restarted.
        if (!alarmPlayer.isPlaying()) {
            alarmPlayer.start();
        }
    }

    final void requestDeleteDevice() {
        // The result goes to SmokeAlarmDeleteCallback.
        new DeviceApi(this).deleteDevice(accessToken, device.getDeviceNo(),
                new SmokeAlarmDeleteCallback(this));
    }

    /**
     * Asks the server to clear the smoke alarm; the reply goes to SmokeAlarmResetCallback.
     */
    private void requestStopAlarm() {
        new DeviceApi(this).clearSmokeAlarm(accessToken, device.getDeviceNo(),
                new SmokeAlarmResetCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so the task cannot run against a destroyed activity. The player is
        // then stopped and released; a status reply that comes later finds no player to pause.
        stopAlarm();
        alarmPlayer.stop();
        alarmPlayer.release();
        alarmPlayer = null;
    }

    /**
     * Stops the poll and the sound without touching any views. Each part is checked and nulled, so
     * a second call does nothing more. The player check also covers the null that onDestroy
     * leaves.
     */
    final void stopAlarm() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
        if (alarmPlayer != null && alarmPlayer.isPlaying()) {
            alarmPlayer.pause();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    /**
     * Asks whether the device is currently alarming; SmokeAlarmStatusCallback receives the answer.
     */
    final void requestAlarmInfo() {
        new DeviceApi(this).isSmokeAlarm(accessToken, device.getDeviceNo(),
                new SmokeAlarmStatusCallback(this));
    }

    @Override
    public void onBackPressed() {
        // Hand the changed device back to the caller
        if (changed) {
            changed = false;
            Intent intent = new Intent();
            intent.putExtra("device", device);
            setResult(RESULT_OK, intent);
        }
        this.finish();
    }

    /**
     * Picks the image to share, in this order: the device-type resource by default; for a custom
     * image, the image loader's disk cache file or else a cache directory file named from its URL;
     * and the device icon when decoding gives null. shareCustomImage tells the share call whether
     * the custom image won.
     */
    private void shareDevice() {
        menuPopup.dismiss();
        Bitmap bitmap;
        boolean shareCustomImage = false;
        int imageRes = AppUtils.getDeviceImageRes(device);
        bitmap = BitmapFactory.decodeResource(getResources(), imageRes);
        if (device.isCustomImage() && !device.getCustomImageURL().isEmpty()) {
            File file = MyApplication.getImageLoader(this).getDiskCache()
                    .get(device.getCustomImageURL());
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                shareCustomImage = true;
            } else {
                file = new File(StorageUtils.getCacheDirectory(this),
                        URLUtil.guessFileName(device.getCustomImageURL(), null, null));
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    shareCustomImage = true;
                }
            }
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(),
                    DeviceIcons.getDeviceIcon(device.getType()));
        }
        // The share color depends on the product model, with main_color for any model not listed.
        String productModel = device.getProductModel();
        int color = R.color.main_color;
        if (productModel.equals("GAO-100E")) {
            color = R.color.item_color_alarm;
        } else if (productModel.equals("GAO-010D")) {
            color = R.color.item_color_fire;
        }
        AppUtils.shareDevice(this, device.getDeviceNo(), "R", device.getName(), bitmap, shareCustomImage, color);
    }

    /**
     * Shows a rename dialog filled with the current name, with the cursor at its end. Confirm
     * passes the field to SmokeAlarmRenameDialogListener; cancel goes to
     * SmokeAlarmRestartListener.
     */
    @Override
    public void showRenameDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_common_edit, null);
        GothamEditText deviceNameEditText = (GothamEditText) view.findViewById(R.id.common_et);
        deviceNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        deviceNameEditText.setText(device.getName());
        deviceNameEditText.setSelection(deviceNameEditText.getText().length());
        AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view)
                .setTitle(R.string.update_device_name)
                .setNegativeButton(R.string.cancel, new SmokeAlarmRestartListener(this))
                .setPositiveButton(R.string.confirm,
                        new SmokeAlarmRenameDialogListener(this, deviceNameEditText))
                .create();
        Window window = alertDialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
    }

    /**
     * A name that is blank after trimming only shows a toast. Otherwise AppUtils.isValidInput
     * decides, and a passing name is sent unchanged; SmokeAlarmRenameCallback gets the same string
     * with the reply.
     */
    void renameSmokeAlarm(String name) {
        if (name.trim().isEmpty()) {
            Toast.makeText(SmokeAlarmActivity.this, R.string.empty_name, Toast.LENGTH_SHORT).show();
        } else if (AppUtils.isValidInput(SmokeAlarmActivity.this, name)) {
            new DeviceApi(SmokeAlarmActivity.this).updateName(accessToken, device.getDeviceNo(), name,
                    new SmokeAlarmRenameCallback(SmokeAlarmActivity.this, name));
        }
    }

}
