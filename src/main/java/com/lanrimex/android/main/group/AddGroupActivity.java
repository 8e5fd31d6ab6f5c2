/*
 * Screen for creating a device group. The user picks an icon or a custom photo, types a name, then
 * chooses member devices, and the device picker's result submits the group through GroupApi.
 * Photos come from the camera or the gallery and go through a crop step. The cropped bitmap is
 * kept as Base64, with hasCustomImage set to "1" and iconType set to "001". AddGroupCallback
 * finishes the screen on success, and every way of leaving clears the stored group icon type.
 */
package com.lanrimex.android.main.group;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lanrimex.android.R;
import com.lanrimex.android.api.GroupApi;
import com.lanrimex.android.base.BaseActivity;
import com.lanrimex.android.model.device.Device;
import com.lanrimex.android.model.device.DeviceBody;
import com.lanrimex.android.util.AppUtils;
import com.lanrimex.android.util.GroupIcons;
import com.lanrimex.android.util.ImageHelper;
import com.lanrimex.android.util.PreferenceStore;
import com.lanrimex.android.widget.CircleImageView;
import com.lanrimex.android.widget.GothamButton;
import com.lanrimex.android.widget.GothamEditText;

import java.io.File;
import java.util.List;

public class AddGroupActivity extends BaseActivity {

    static final String TAG = AddGroupActivity.class.getSimpleName();

    private CircleImageView groupImage;
    private GothamEditText groupNameInput;
    private GothamButton chooseDevicesButton;

    private String groupName;
    private String groupMode;
    /**
     * String flag sent with the group: "0" until a cropped image is decoded, then "1".
     */
    String hasCustomImage = "0";
    private List<Device> selectedDevices;
    /**
     * Empty until a crop succeeds; submitGroup sends it unchanged, so a group that has only an
     * icon posts an empty string.
     */
    private String imageBase64 = "";
    /**
     * Reset on every click in onClick; request 1 in onActivityResult uses it to find the captured
     * image file through AppUtils.getImageFile.
     */
    private String imageTimestamp;

    /**
     * Fixed files at the external storage root, so each capture and each crop overwrites the
     * previous one; cameraUri and cropImageUri point at them between a request and its result.
     */
    private File photoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    private File cropFile = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");

    private Uri cropImageUri;
    private Uri cameraUri;
    /**
     * Last decoded crop; AddGroupCallback reads it after a successful submit, and it stays null
     * when no crop succeeded.
     */
    Bitmap groupBitmap;

    private static final String GROUP_IMAGE_FILE_NAME = "_add_group_image.jpg";

    /**
     * Request codes for the ImageHelper path; they stay distinct from 1, 2 and 3 (AppUtils crop
     * path), 5 (device picker) and 7 (icon picker), all handled in onActivityResult.
     */
    private static final int REQUEST_GALLERY = 160;
    private static final int REQUEST_CAMERA = 161;
    private static final int REQUEST_CROP = 162;
    /**
     * Group icon code; while it is null or empty, onClick refuses to open the device picker.
     * Request 7 sets it from GroupIcons, and a successful crop sets it to "001".
     */
    String iconType;
    private static final int REQUEST_PERMISSIONS_CAMERA = 3;
    private static final int REQUEST_PERMISSIONS_STORAGE = 4;

    /**
     * Runs after the device picker returns; groupName has already been trimmed there, and an
     * invalid name stops the submit before any request is sent.
     */
    private void submitGroup() {
        if (!AppUtils.isValidInput(this, groupName)) return;

        GroupApi groupApi = new GroupApi(this);
        groupApi.addGroup(accessToken, iconType, groupName, groupMode,
                hasCustomImage, imageBase64, selectedDevices, new AddGroupCallback(this));
    }

    final void openCamera() {
        // Capture needs both camera and read-storage permission; if either is missing, all three
        // permissions are requested under code 3 and no photo is taken on this call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_CAMERA);
        } else {
            if (ImageHelper.hasSdCard()) {
                cameraUri = Uri.fromFile(photoFile);

                // From Android N, file URIs cannot be handed to another app, so the camera gets a
                // FileProvider content URI for the same photoFile.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cameraUri = FileProvider.getUriForFile(this, "com.lanrimex.android.fileprovider", photoFile);
                }
                ImageHelper.takePhoto(this, cameraUri, REQUEST_CAMERA);
            } else {
                Toast.makeText(this, R.string.no_sd_card, Toast.LENGTH_LONG).show();
            }
        }
    }

    final void openGallery() {
        // Without read permission, both storage permissions are requested under code 4 and the
        // gallery is not opened on this call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_STORAGE);
        } else {
            ImageHelper.pickPhoto(this, REQUEST_GALLERY);
        }
    }

    private void setTitleBar() {
        toolbar.setNavigationIcon(R.mipmap.icon_nav_arrowleft);
        titleView.setText(R.string.add_group);
    }

    private void setListeners() {
        groupImage.setOnClickListener(this);
        chooseDevicesButton.setOnClickListener(this);
    }

    private void bindViews() {
        groupImage = (CircleImageView) findViewById(R.id.iv_add_group_img);
        groupNameInput = (GothamEditText) findViewById(R.id.et_group_name);
        chooseDevicesButton = (GothamButton) findViewById(R.id.btn_choose_devices);
    }

    @Override
    public void initContent() {
        setContentView(R.layout.activity_add_group);
        initToolbar();
        toolbar.setNavigationOnClickListener(new BackNavigationListener(this));

        bindViews();
        setTitleBar();
        setListeners();
    }

    /**
     * Shows the group_update_image strings as a list dialog; AddGroupIconClickListener receives
     * the tapped index.
     */
    public void showImagePicker() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        String[] strings = getResources().getStringArray(R.array.group_update_image);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);

        for (int i = 0; i < strings.length; ++i) {
            arrayAdapter.add(strings[i]);
        }

        alertDialog.setAdapter(arrayAdapter, new AddGroupIconClickListener(this));

        alertDialog.create().show();
    }

    /**
     * Works only on RESULT_OK. There are two crop paths: 1 or 2 leads to crop 3 through AppUtils,
     * and 160 or 161 leads to crop 162 through ImageHelper. Both end with the same bitmap, Base64,
     * flag and icon updates.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Uri imageUri;

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Locates the image saved under the last click's timestamp and sends it to the
                // AppUtils crop as request 3.
                case 1:
                    if (AppUtils.hasSdCard()) {
                        File file = AppUtils.getImageFile(imageTimestamp, GROUP_IMAGE_FILE_NAME);
                        imageUri = Uri.fromFile(file);
                        AppUtils.startCrop(this, imageUri, 3);
                    } else {
                        Toast.makeText(this, R.string.no_sd_card, Toast.LENGTH_LONG).show();
                    }

                    break;
                // Tries to turn the picked URI into a file URI by path; if resolving throws, the
                // original URI is still sent to the crop.
                case 2:
                    imageUri = data.getData();

                    try {
                        File file = new File(AppUtils.getPath(this, imageUri));

                        imageUri = Uri.fromFile(file);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    AppUtils.startCrop(this, imageUri, 3);

                    break;
                case 3:
                    // This crop returns the bitmap inline under the "data" extra; a missing
                    // intent, missing extras or a null bitmap leaves the image state unchanged.
                    if (data != null && data.getExtras() != null) {
                        Bundle bundle = data.getExtras();

                        groupBitmap = bundle.getParcelable("data");

                        if (groupBitmap != null) {
                            groupImage.setImageBitmap(groupBitmap);
                            imageBase64 = AppUtils.bitmapToBase64(groupBitmap);
                            hasCustomImage = "1";
                            iconType = "001";
                        }
                    }

                    break;
                // Resolves the picked URI to a file path, wraps it with FileProvider on N and
                // above, and asks for a 1:1 crop of 200 by 200 written to cropFile; with no SD
                // card nothing happens.
                case REQUEST_GALLERY:
                    if (ImageHelper.hasSdCard()) {
                        cropImageUri = Uri.fromFile(cropFile);

                        imageUri = Uri.parse(ImageHelper.getPath(this, data.getData()));

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(this, "com.lanrimex.android.fileprovider", new File(imageUri.getPath()));
                        }

                        ImageHelper.cropImage(this, imageUri, cropImageUri, 1, 1, 200, 200, REQUEST_CROP);
                    }

                    break;
                case REQUEST_CAMERA:
                    cropImageUri = Uri.fromFile(cropFile);

                    ImageHelper.cropImage(this, cameraUri, cropImageUri, 1, 1, 200, 200, REQUEST_CROP);

                    break;
                // Reads the crop back from cropImageUri, set when the crop was started; a failed
                // decode leaves the previous image and flags in place.
                case REQUEST_CROP:
                    groupBitmap = ImageHelper.decodeBitmap(cropImageUri, this);

                    if (groupBitmap != null) {
                        groupImage.setImageBitmap(groupBitmap);
                        imageBase64 = AppUtils.bitmapToBase64(groupBitmap);
                        hasCustomImage = "1";
                        iconType = "001";
                    }

                    break;
                // Device picker result: stores the selection, trims the current name, sets group
                // mode "1" and submits at once.
                case 5:
                    selectedDevices = ((DeviceBody) data.getSerializableExtra("device_result")).getDevices();
                    groupName = groupNameInput.getText().toString().trim();
                    groupMode = "1";
                    submitGroup();
                    break;
                default:
                    break;
            }
        }

        // Handled after the switch, whose default ignores 7. The returned position becomes an icon
        // code that replaces iconType, without resetting imageBase64 or hasCustomImage.
        if (resultCode == Activity.RESULT_OK && requestCode == 7) {
            iconType = GroupIcons.getGroupCodeAt(data.getIntExtra("icon_type_position", 0));
            groupImage.setImageResource(GroupIcons.getGroupIcon(iconType));
            groupImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circular_green_icon));
        }
    }

    /**
     * Clears the stored icon position that ChooseIconActivity restores in add mode, then finishes
     * without setting a result.
     */
    @Override
    public void onBackPressed() {
        PreferenceStore.clearGroupIconType(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Refreshed before the switch on every click, so request 1 always looks up the file of the
        // most recent click.
        imageTimestamp = String.valueOf(System.currentTimeMillis());
        switch (v.getId()) {
            case R.id.iv_add_group_img:
                AppUtils.hideKeyboard(this);
                showImagePicker();
                break;
            case R.id.btn_choose_devices:
                AppUtils.hideKeyboard(this);
                // The icon type is checked before the name, and the picker opens only when both
                // are set. MODE_GROUP_EDIT is passed as the intent flags, which
                // ChooseDevicesActivity reads as its mode.
                if (!TextUtils.isEmpty(iconType)) {
                    if (!TextUtils.isEmpty(groupNameInput.getText().toString())) {
                        Intent intent = new Intent(AddGroupActivity.this, ChooseDevicesActivity.class);

                        intent.setFlags(ChooseDevicesActivity.MODE_GROUP_EDIT);
                        startActivityForResult(intent, 5);
                    } else {
                        Toast.makeText(this, R.string.group_name_cannot_null, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, R.string.group_type_cannot_null, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
