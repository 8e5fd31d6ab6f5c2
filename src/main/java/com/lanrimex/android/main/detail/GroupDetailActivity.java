/*
 * Shows a device group's detail screen on top of DeviceDetailActivity: initView reads the group
 * from the launching intent and fetches its timers, and the popup, image chooser, rename dialog
 * and timer list lead to timer editing, shortcut creation, member selection, deletion, renaming
 * and image upload. Each server call goes through GroupApi or TimeSettingApi with the inherited
 * accessToken and a callback class in this package. Each successful activity result comes back
 * through onActivityResult, which marks the screen changed so onBackPressed hands the group back
 * to the caller. Image uploads read the inherited detailId, status and detailText fields, which
 * must be set before uploadGroupImage runs.
 */
package com.lanrimex.android.main.detail;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lanrimex.android.R;
import com.lanrimex.android.api.GroupApi;
import com.lanrimex.android.api.TimeSettingApi;
import com.lanrimex.android.application.MyApplication;
import com.lanrimex.android.main.group.ChooseDevicesActivity;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.model.device.DeviceBody;
import com.lanrimex.android.model.group.DeviceGroup;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.util.DialogHelper;
import com.lanrimex.android.util.GroupIcons;
import com.lanrimex.android.util.ImageHelper;
import com.lanrimex.android.widget.GothamEditText;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.List;

public class GroupDetailActivity extends DeviceDetailActivity implements TimerSettingAdapter.OnTimerItemClickListener {

    private static final String GROUP_IMAGE_FILE_NAME = "_group_image.jpg";
    /**
     * Request codes for the gallery pick, camera capture and crop steps; onActivityResult
     * dispatches on them.
     */
    private static final int REQUEST_PICK_IMAGE = 160;
    private static final int REQUEST_CAMERA = 161;
    private static final int REQUEST_CROP = 162;
    /**
     * Request codes that tag the camera and storage permission requests.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 3;
    private static final int REQUEST_STORAGE_PERMISSION = 4;
    /**
     * cameraUri is where the camera writes photoFile, cropUri points the cropper at cropFile and
     * is read back after REQUEST_CROP, and pickedUri holds the image for the crop started with
     * request code 3.
     */
    private Uri pickedUri;
    private Uri cameraUri;
    private Uri cropUri;
    /**
     * Fixed paths on external storage, so each new capture or crop overwrites the previous file.
     */
    private File photoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    private File cropFile = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    /**
     * Hidden again once a custom image update arrives in onCustomImageUpdated.
     */
    private ProgressBar progressBar;
    /**
     * The group on show, read from the intent in initView; it stays null until then, so every
     * method that uses it must run after initView.
     */
    DeviceGroup group;

    static final String TAG = GroupDetailActivity.class.getSimpleName();

    /**
     * Opens TimerEditActivity to add a timer for this group; is_device false marks the owner as a
     * group, and a RESULT_OK reply under ACTION_CODE reloads the timers.
     */
    private void openTimerEdit() {
        Intent intent = new Intent();
        intent.setClass(this, TimerEditActivity.class);
        intent.putExtra("type_no", group.getGroupNo());
        intent.putExtra("is_device", false);
        startActivityForResult(intent, ACTION_CODE);
    }

    /**
     * Takes a photo only when both camera and read-storage permissions are held; otherwise
     * requests camera, read and write storage together under REQUEST_CAMERA_PERMISSION and takes
     * no photo this time.
     */
    final void openCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (ImageHelper.hasSdCard()) {
                cameraUri = Uri.fromFile(photoFile);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cameraUri = FileProvider.getUriForFile(this,
                            "com.lanrimex.android.fileprovider", photoFile);
                }
                ImageHelper.takePhoto(this, cameraUri, REQUEST_CAMERA);
            } else {
                Toast.makeText(this, R.string.no_sd_card, Toast.LENGTH_LONG).show();
            }
        } else {
            // 请求
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, REQUEST_CAMERA_PERMISSION);
        }
    }


    /**
     * Launches the image picker when read-storage access is held; otherwise requests read and
     * write storage under REQUEST_STORAGE_PERMISSION and picks nothing this time.
     */
    final void openGallery() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ImageHelper.pickPhoto(this, REQUEST_PICK_IMAGE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, REQUEST_STORAGE_PERMISSION);
        }
    }

    /**
     * Deletes the group on the server; the result goes to GroupDeleteCallback.
     */
    final void deleteGroup() {
        GroupApi api = new GroupApi(this);
        api.deleteGroup(accessToken, group.getGroupNo(), new GroupDeleteCallback(this));
    }

    /**
     * Loads the group's timers by passing type "G" with the group number;
     * TimerSettingResultHandler receives the reply.
     */
    private void fetchGroupTimer() {
        TimeSettingApi api = new TimeSettingApi(this);
        api.getTimeSettings(accessToken, "G", group.getGroupNo(), new TimerSettingResultHandler(this));
    }

    /**
     * Sends the inherited detailId, status and detailText as the group's image; callers set all
     * three first, and GroupImageUpdateCallback receives the reply.
     */
    private void uploadGroupImage() {
        GroupApi api = new GroupApi(this);
        api.updateGroupImage(accessToken, group.getGroupNo(), detailId, status, detailText, new GroupImageUpdateCallback(this));
    }

    /**
     * Closes the popup first, then maps positions 0 to 3 to add timer, home shortcut, choose
     * member devices and delete group; any other position does nothing.
     */
    @Override
    public void onItemClick(int position) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        switch (position) {
            case 0:
                openTimerEdit();
                break;
            case 1:
                // The shortcut icon starts as the built-in icon for the group type; a custom image
                // replaces it only when a cached copy is found on disk, and hasImage tells
                // createShortcut which one it got.
                Bitmap shortcutBitmap = BitmapFactory.decodeResource(getResources(), GroupIcons.getGroupIcon(group.getType()));
                boolean hasImage = false;
                if (group.isCustomImage() && !group.getCustomImageURL().isEmpty()) {
                    // Looks first in the image loader's disk cache under the URL, then for a file
                    // in the app cache directory named from the URL; if neither exists the default
                    // icon stays.
                    File cacheFile = MyApplication.getImageLoader(this).getDiskCache().get(group.getCustomImageURL());
                    if (cacheFile.exists()) {
                        shortcutBitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                        hasImage = true;
                    } else {
                        cacheFile = new File(StorageUtils.getCacheDirectory(this),
                                URLUtil.guessFileName(group.getCustomImageURL(), null, null));
                        if (cacheFile.exists()) {
                            shortcutBitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                            hasImage = true;
                        }
                    }
                }
                AppUtils.createShortcut(this, group.getGroupNo(), "G", group.getName(),
                        shortcutBitmap, hasImage);
                break;
            case 2:
                Intent intent = new Intent();
                intent.setClass(this, ChooseDevicesActivity.class);
                intent.setFlags(1);
                intent.putExtra("group_no", group.getGroupNo());
                // Request code 5 brings the chosen devices back to onActivityResult, which sends
                // them to the server as the group's items.
                startActivityForResult(intent, 5);
                break;
            case 3:
                // Deletion waits for confirmation in a dialog whose answer goes to
                // GroupDetailClickListener.
                DialogHelper.showMessageWithCancel(this, R.string.delete_group_alert,
                        new GroupDetailClickListener(this));
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        // isReadOnly is set before super.initView so the base setup already sees it.
        isReadOnly = true;
        super.initView();
        toolbar.setNavigationOnClickListener(new GroupDetailBackListener(this));
        titleView.setText(R.string.group_title);
        progressBar = DialogHelper.getProgressBar(this);
        timerRecyclerView.setSwipeMenuItemClickListener(swipeItemClickListener);

        Intent intent = getIntent();
        // The caller must put the group under the Serializable extra "group"; every later use of
        // group depends on it.
        group = (DeviceGroup) intent.getSerializableExtra("group");

        leftView.setBackgroundColor(getResources().getColor(R.color.main_color));
        String customImageURL = group.getCustomImageURL();
        // Shows the custom image when the group has one, with the built-in icon for its type
        // passed as the alternative.
        AppUtils.loadDeviceImage(group.isCustomImage(), customImageURL, this, leftImage,
                GroupIcons.getGroupIcon(group.getType()));
        deviceNameView.setText(group.getName());
        rightIcon.setVisibility(View.GONE);

        fetchGroupTimer();
    }

    @Override
    public void showImageChooser() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        String[] items = getResources().getStringArray(R.array.group_update_image);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (int i = 0; i < items.length; i++) {
            arrayAdapter.add(items[i]);
        }
        builder.setAdapter(arrayAdapter, new GroupIconDialogListener(this));
        builder.create().show();
    }

    @Override
    public void showRenameDialog() {
        View layout = getLayoutInflater().inflate(R.layout.dialog_common_edit, null);
        GothamEditText editText = (GothamEditText) layout.findViewById(R.id.common_et);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setText(group.getName());
        editText.setSelection(editText.getText().length());
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(layout).setTitle(R.string.update_group_name)
                .setNegativeButton(R.string.cancel, new GroupDetailDismissListener(this))
                .setPositiveButton(R.string.confirm, new GroupRenameListener(this, editText))
                .create();
        // Asks for the soft keyboard to show as soon as the dialog opens.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            changed = true;
            switch (requestCode) {
                case ACTION_CODE:
                    fetchGroupTimer();
                    break;
                case REQUEST_CAMERA:
                    cropUri = Uri.fromFile(cropFile);
                    // Hands the captured photo to the cropper, which writes to cropUri and returns
                    // under REQUEST_CROP.
                    ImageHelper.cropImage(this, cameraUri, cropUri, 1, 1, 200, 200, REQUEST_CROP);
                    break;
                case REQUEST_PICK_IMAGE:
                    // With no SD card the picked image is not cropped or uploaded.
                    if (ImageHelper.hasSdCard()) {
                        cropUri = Uri.fromFile(cropFile);
                        // Resolves the picked content URI to a file path; on Android N and later
                        // that file is wrapped in a FileProvider URI before it goes to the
                        // cropper.
                        Uri path = Uri.parse(ImageHelper.getPath(this, data.getData()));
                        ImageHelper.cropImage(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this,
                                "com.lanrimex.android.fileprovider", new File(path.getPath())) : path,
                                cropUri, 1, 1, 200, 200, REQUEST_CROP);
                    }
                    break;
                case 1:
                    if (AppUtils.hasSdCard()) {
                        AppUtils.startCrop(this, pickedUri, 3);
                    } else {
                        Toast.makeText(this, R.string.no_sd_card, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 2:
                    try {
                        // Prefers a file URI built from the resolved path; if resolving throws,
                        // the picker's own URI is used instead.
                        pickedUri = Uri.fromFile(new File(AppUtils.getPath(this, data.getData())));
                    } catch (Exception e) {
                        e.printStackTrace();
                        pickedUri = data.getData();
                    }

                    AppUtils.startCrop(this, pickedUri, 3);
                    break;
                case 3:
                    if (data != null) {
                        // The crop returns its bitmap in the "data" extra; status "1" goes with an
                        // image in detailText, while the icon branch below sends "0" with empty
                        // text.
                        bitmap = (Bitmap) data.getExtras().getParcelable("data");
                        if (bitmap != null) {
                            detailText = AppUtils.bitmapToBase64(bitmap);
                            detailId = group.getType();
                            status = "1";
                            uploadGroupImage();
                        }
                    }
                    break;
                case 5:
                    DeviceBody deviceBody = (DeviceBody) data.getSerializableExtra("device_result");
                    updateGroupDevices(deviceBody.getDevices());
                    break;
                case REQUEST_ICON:
                    // The icon picker returns a list position, default 0, which GroupIcons turns
                    // into the icon code sent as detailId.
                    detailId = GroupIcons.getGroupCodeAt(data.getIntExtra("icon_type_position", 0));
                    status = "0";
                    detailText = "";
                    uploadGroupImage();
                    break;
                case REQUEST_CROP:
                    // Reads the cropped file back from cropUri; if it cannot be decoded, nothing
                    // is uploaded.
                    bitmap = ImageHelper.decodeBitmap(cropUri, this);
                    if (bitmap != null) {
                        detailText = AppUtils.bitmapToBase64(bitmap);
                        detailId = group.getType();
                        status = "1";
                        uploadGroupImage();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK with the group only when something changed; otherwise the activity
        // finishes without setting a result.
        if (changed) {
            changed = false;
            Intent intent = new Intent();
            intent.putExtra("group", group);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Tapping the image opens the image chooser, the name opens the rename dialog, and the
        // add-timer hint opens the timer editor.
        switch (v.getId()) {
            case R.id.left_image:
                showImageChooser();
                break;
            case R.id.tv_device_name:
                showRenameDialog();
                break;
            case R.id.tv_hint_add_timer:
                openTimerEdit();
        }
    }

    @Override
    public void showPopup(View anchorView) {
        super.showPopup(anchorView);
        // Fills the inherited popup list with the group menu titles from popup_window_group.
        String[] titleStrings = getResources().getStringArray(R.array.popup_window_group);
        PopupItemAdapter adapter = new PopupItemAdapter(titleStrings, this, this);
        popupRecyclerView.setAdapter(adapter);
    }

    void renameGroup(String newName) {
        // A blank or whitespace-only name gets a toast; a name that passes AppUtils.isValidInput
        // goes to the server, and GroupRenameCallback receives the reply along with the new name.
        if (newName.trim().isEmpty()) {
            Toast.makeText(this, R.string.empty_name, Toast.LENGTH_SHORT).show();
        } else {
            if (AppUtils.isValidInput(this, newName)) {
                GroupApi api = new GroupApi(this);
                api.updateGroupName(accessToken, group.getGroupNo(), newName,
                        new GroupRenameCallback(this, newName));
            }
        }
    }

    @Override
    public void onTimerItemClick(int position) {
        // Opens the editor on an existing timer: is_update_timer marks an edit, and the timer at
        // that position in the inherited timerSettings list is passed; the reply under ACTION_CODE
        // reloads the list.
        Intent intent = new Intent(this, TimerEditActivity.class);
        intent.putExtra("type_no", group.getGroupNo());
        intent.putExtra("is_update_timer", true);
        intent.putExtra("is_device", false);
        intent.putExtra("timer", timerSettings.get(position));
        startActivityForResult(intent, ACTION_CODE);
    }

    private void updateGroupDevices(List<Device> deviceList) {
        GroupApi api = new GroupApi(this);
        // GroupItemsUpdateHandler receives the reply for the new device list.
        api.updateGroupItems(accessToken, group.getGroupNo(),
                deviceList, new GroupItemsUpdateHandler(this));
    }

    @Override
    public void onCustomImageUpdated(String url) {
        // Takes the URL of the uploaded image, marks the group as using a custom image at that
        // URL, and stores the updated group locally.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        Toast.makeText(this, R.string.update_image_successfully, Toast.LENGTH_SHORT).show();
        group.setIsCustomImage("1");
        group.setCustomImageURL(url);
        // Shows the bitmap kept from the crop step rather than loading it again from the URL.
        leftImage.setImageBitmap(AppUtils.getRoundedBitmap(bitmap, 1000));
        group.deleteGroupByGroupNo();
        group.save();
    }
}
