/*
 * Shows one device's detail screen and drives its edits through server calls whose callbacks
 * report back into this activity. initView reads the device and its list position from the intent,
 * paints the left pane and requests the device's timers. Tapping the picture, the name or the
 * add-timer hint, or choosing a menu row, opens a chooser or dialog, or sends a request. A new
 * picture reaches the server in steps through onActivityResult: camera or gallery result, then
 * crop, then upload, while a built-in icon is uploaded straight away. The device, subType, status,
 * detailText and bitmap fields carry state between these steps and the callbacks.
 */
package com.lanrimex.android.main.detail;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lanrimex.android.R;
import com.lanrimex.android.api.DeviceApi;
import com.lanrimex.android.api.MessageApi;
import com.lanrimex.android.api.TimeSettingApi;
import com.lanrimex.android.base.DetailBaseActivity;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.model.device.TimerSetting;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.util.DeviceIcons;
import com.lanrimex.android.util.DialogHelper;
import com.lanrimex.android.util.ImageHelper;
import com.lanrimex.android.widget.GothamEditText;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;

import java.io.File;
import java.util.List;

/**
 * Detail screen of one device, opened from its row in the device list with the extras "device"
 * and "device_position".
 */
public class DeviceDetailActivity extends DetailBaseActivity implements PopupItemAdapter.OnPopupItemClickListener,
        TimerSettingAdapter.OnTimerItemClickListener {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CROP = 3;
    /**
     * Package-visible, unlike the other codes; its result carries the chosen icon's position in
     * "icon_type_position".
     */
    static final int REQUEST_ICON = 7;

    /**
     * Stays null in read-only mode, since initView returns before reading the "device" extra.
     */
    public Device device;
    /**
     * Sent with each image upload: the device's own subtype for a photo, or the chosen icon key.
     */
    public String subType;
    /** Set by the group screen before initView: there is no device then. */
    public boolean isReadOnly;
    /** Set when the device changed here; back then hands it to the list. */
    public boolean changed;
    /**
     * Copied from accessToken in initView and passed to every server request on this screen.
     */
    public String accountId;
    /**
     * onTimerItemClick indexes this list by the tapped row, so it must hold the timers in the
     * order the adapter shows them.
     */
    public List<TimerSetting> timerSettings;
    public TimerSettingAdapter timerAdapter;
    public OnSwipeMenuItemClickListener swipeItemClickListener = new DeviceDetailSwipeItemClickListener(this);
    /**
     * Kept between takePhoto and the camera result, because the crop after the camera reads from
     * this address rather than from the returned intent.
     */
    private Uri photoUri;
    /**
     * Set in onActivityResult before each crop and read back when the crop result arrives.
     */
    private Uri cropUri;

    @Override
    public void initView() {
        // The base class sets up the toolbar, leftImage, timerRecyclerView and the other views
        // used below, so it must run first.
        super.initView();
        accountId = accessToken;
        // Read-only mode keeps only the base layout and skips every step that needs a device.
        if (isReadOnly) {
            return;
        }
        toolbar.setNavigationOnClickListener(new DeviceDetailBackListener(this));
        titleView.setText(R.string.device_title);
        timerRecyclerView.setSwipeMenuItemClickListener(swipeItemClickListener);
        device = (Device) getIntent().getSerializableExtra("device");
        // The position must arrive as a decimal string, since Integer.parseInt throws on null or
        // non-numeric text; it selects the left pane's colour.
        int position = Integer.parseInt(getIntent().getStringExtra("device_position"));
        leftView.setBackgroundColor(AppUtils.getDeviceColor(this, device.getProductModel(), position));
        // state is a base-class field holding the device's built-in picture resource, passed to
        // loadDeviceImage together with the custom-image flag and address.
        state = AppUtils.getDeviceImageRes(device);
        AppUtils.loadDeviceImage(device.isCustomImage(), device.getCustomImageURL(), this, leftImage, state);
        rightIcon.setVisibility(View.GONE);
        deviceNameView.setText(device.getName());
        loadTimers();
    }

    private void loadTimers() {
        // The same "R" type string goes with the device number to the shortcut in addShortcut.
        new TimeSettingApi(this).getTimeSettings(accountId, "R", device.getDeviceNo(), new TimerSettingLoadCallback(this));
    }

    private void addTimer() {
        Intent intent = new Intent(this, TimerEditActivity.class);
        intent.putExtra("type_no", device.getDeviceNo());
        intent.putExtra("is_device", true);
        // ACTION_CODE brings the editor's result back to onActivityResult, which reloads the
        // timers.
        startActivityForResult(intent, ACTION_CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                showImageChooser();
                break;
            case R.id.tv_device_name:
                showRenameDialog();
                break;
            case R.id.tv_hint_add_timer:
                addTimer();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Without a change no result is set, so the caller gets the default RESULT_CANCELED.
        if (changed) {
            changed = false;
            setResult(RESULT_OK, new Intent().putExtra("device", device));
        }
        finish();
    }

    @Override
    public void showPopup(View v) {
        super.showPopup(v);
        // The adapter is attached after the base class has shown the popup; its row positions
        // arrive at onItemClick.
        popupRecyclerView.setAdapter(new PopupItemAdapter(getResources().getStringArray(R.array.popup_window_device), this, this));
    }

    /**
     * Positions follow R.array.popup_window_device.
     */
    @Override
    public void onItemClick(int position) {
        popupWindow.dismiss();
        switch (position) {
            case 0:
                addTimer();
                break;
            case 1:
                addShortcut();
                break;
            case 2:
                // Alert entry goes to the server first; AlertMessageLoadCallback receives the
                // stored text. The report entry below, by contrast, opens at once with empty
                // content.
                new MessageApi(this).getAlertMessageContent(accountId, device.getDeviceNo(), new AlertMessageLoadCallback(this));
                break;
            case 3:
                showEnterAlertDialog(getString(R.string.enter_report), "device_report", "");
                break;
            case 4:
                // Deleting the device waits for the user to confirm in the dialog.
                DialogHelper.showMessageWithCancel(this, R.string.delete_device_alert, new DeviceDetailConfirmListener(this));
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimerItemClick(int position) {
        Intent intent = new Intent(this, TimerEditActivity.class);
        intent.putExtra("type_no", device.getDeviceNo());
        intent.putExtra("is_update_timer", true);
        intent.putExtra("is_device", true);
        // Same extras as addTimer, plus is_update_timer and the timer at the tapped row.
        intent.putExtra("timer", timerSettings.get(position));
        startActivityForResult(intent, ACTION_CODE);
    }

    /**
     * Pins a home-screen shortcut that switches the plug: with the custom picture that the screen
     * shows, or the device's own picture.
     */
    void addShortcut() {
        Drawable shown = leftImage.getDrawable();
        // The shown bitmap is reused only when the device has a custom image and the view holds a
        // BitmapDrawable; in every other case the built-in picture resource is decoded.
        boolean customImage = device.isCustomImage() && shown instanceof BitmapDrawable;
        Bitmap bitmap = customImage ? ((BitmapDrawable) shown).getBitmap()
                : BitmapFactory.decodeResource(getResources(), AppUtils.getDeviceImageRes(device));
        AppUtils.shareDevice(this, device.getDeviceNo(), "R", device.getName(), bitmap, customImage, R.color.main_color);
    }

    public void showImageChooser() {
        // Special models get a different item list, so the same position can mean a different
        // choice to DeviceDetailDialogListener.
        String[] items = getResources().getStringArray(DeviceIcons.isSpecialKey(device.getProductModel())
                ? R.array.device_update_image_special : R.array.device_update_image);
        new AlertDialog.Builder(this)
                .setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items), new DeviceDetailDialogListener(this))
                .show();
    }

    public void showRenameDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_common_edit, null);
        GothamEditText nameEdit = (GothamEditText) view.findViewById(R.id.common_et);
        nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        nameEdit.setText(device.getName());
        // Puts the cursor after the current name.
        nameEdit.setSelection(nameEdit.getText().length());
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view)
                .setTitle(R.string.update_device_name)
                .setNegativeButton(R.string.cancel, new DeviceDetailDismissListener(this))
                .setPositiveButton(R.string.confirm, new DeviceNameConfirmListener(this, nameEdit))
                .create();
        // Shows the keyboard as soon as the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    void renameDevice(String name) {
        // Surrounding spaces are dropped first, so "  " counts as empty and " Lamp " is sent as
        // "Lamp".
        name = name.trim();
        if (name.isEmpty()) {
            Toast.makeText(this, R.string.empty_name, Toast.LENGTH_SHORT).show();
        } else if (AppUtils.isValidInput(this, name)) {
            new DeviceApi(this).updateName(accountId, device.getDeviceNo(), name, new DeviceNameUpdateCallback(this, name));
        }
    }

    /**
     * The key is handed to the confirm listener with the edit field; the report entry passes
     * "device_report" and empty content.
     */
    void showEnterAlertDialog(String title, String key, String content) {
        View view = getLayoutInflater().inflate(R.layout.dialog_enter_alert, null);
        GothamEditText text = (GothamEditText) view.findViewById(R.id.et_enter_alert);
        text.setHint(title);
        text.setText(content);
        text.setSelection(text.getText().length());
        new AlertDialog.Builder(this).setView(view).setTitle(title)
                .setNegativeButton(R.string.cancel, new DialogDismissListener(this))
                .setPositiveButton(R.string.confirm, new DeviceAlertDialogListener(this, key, text))
                .show();
    }

    void sendReport(String deviceNo, String content) {
        new MessageApi(this).updateAlertMessageContent(accountId, deviceNo, content, new DeviceDetailSendCallback(this));
    }

    void deleteDevice() {
        new DeviceApi(this).deleteDevice(accountId, device.getDeviceNo(), new DeviceDeleteCallback(this));
    }

    void deleteTimer(TimerSetting setting) {
        new TimeSettingApi(this).deleteTimeSetting(accountId, setting.getTimerSettingNo(), new TimerSettingDeleteCallback(this, setting));
    }

    void takePhoto() {
        // The camera writes to photo.jpg in the app's external Pictures folder, shared through the
        // FileProvider authority; the fixed name means each photo replaces the last.
        photoUri = FileProvider.getUriForFile(this, "com.lanrimex.android.fileprovider", imageFile("photo.jpg"));
        ImageHelper.takePhoto(this, photoUri, REQUEST_CAMERA);
    }

    void pickImage() {
        ImageHelper.pickPhoto(this, REQUEST_GALLERY);
    }

    void uploadDeviceImage() {
        // status, detailText and bitmap are base-class fields filled in onActivityResult before
        // this call: "1" with a Base64 picture, or "2" with empty text and an icon key in subType.
        new DeviceApi(this).updateImage(accountId, device.getDeviceNo(), subType, status, detailText, new DeviceImageUpdateCallback(this));
    }

    private File imageFile(String name) {
        return new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
    }

    /**
     * Shows the uploaded picture and keeps its address with the device.
     */
    public void onCustomImageUpdated(String url) {
        // The flag is kept as the string "1".
        device.setIsCustomImage("1");
        device.setCustomImageURL(url);
        // bitmap is the cropped picture decoded in onActivityResult.
        leftImage.setImageBitmap(bitmap);
        // The local record is replaced: rows with this device number are deleted, then the device
        // is saved with the new address.
        device.deleteDeviceByDeviceNo();
        device.save();
        Toast.makeText(this, R.string.update_image_successfully, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Read-only screens and cancelled results end here, including a user backing out of the
        // camera, gallery, crop or icon picker.
        if (isReadOnly || resultCode != RESULT_OK) {
            return;
        }
        // Set on every result, so the crop result is read from the same file the crop was told to
        // write.
        cropUri = Uri.fromFile(imageFile("crop_photo.jpg"));
        switch (requestCode) {
            case REQUEST_CAMERA:
                // Camera and gallery results both go through the same crop, so an upload always
                // starts from the crop result.
                ImageHelper.cropImage(this, photoUri, cropUri, 1, 1, 200, 200, REQUEST_CROP);
                break;
            case REQUEST_GALLERY:
                // The gallery returns the picked picture's address in data.getData().
                ImageHelper.cropImage(this, data.getData(), cropUri, 1, 1, 200, 200, REQUEST_CROP);
                break;
            case REQUEST_CROP:
                bitmap = ImageHelper.decodeBitmap(cropUri, this);
                // If decoding fails, nothing is uploaded and no message is shown.
                if (bitmap != null) {
                    status = "1";
                    subType = device.getSubType();
                    detailText = AppUtils.bitmapToBase64(bitmap);
                    uploadDeviceImage();
                }
                break;
            case REQUEST_ICON:
                status = "2";
                // A missing position extra falls back to 0, the first icon key.
                subType = DeviceIcons.getKeyAt(data.getIntExtra("icon_type_position", 0));
                detailText = "";
                uploadDeviceImage();
                break;
            case ACTION_CODE:
                // The timer editor returned OK, so the timer list is fetched again.
                loadTimers();
                break;
            default:
                break;
        }
    }
}
