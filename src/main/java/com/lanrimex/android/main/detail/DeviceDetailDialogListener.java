/*
 * Handles picks from the device detail image-option list dialog, by index 0 to 3. Items 0 and 1
 * hand over to the activity's camera and gallery methods. Item 2 opens ChooseIconActivity for a
 * result, except for special product models. Resetting to the default image sets the activity's
 * status, subType and detailText fields before calling uploadDeviceImage;
 * DeviceImageUpdateCallback later reads status and subType.
 */
package com.lanrimex.android.main.detail;

import android.content.DialogInterface;
import android.content.Intent;

import com.lanrimex.android.main.group.ChooseIconActivity;
import com.lanrimex.android.util.DeviceIcons;

class DeviceDetailDialogListener implements android.content.DialogInterface.OnClickListener{

    final DeviceDetailActivity activity;

    DeviceDetailDialogListener(DeviceDetailActivity activity){
        this.activity = activity;
    }

    public void onClick(final DialogInterface dialog, int item){
        switch (item){
            case 0:
                activity.takePhoto();
                break;
            case 1:
                activity.pickImage();
                break;
            case 2:
                // For a special product model, index 2 does the reset and index 3 does nothing.
                // This mirrors the non-special case, where 2 opens the chooser and 3 resets.
                if((DeviceIcons.isSpecialKey(activity.device.getProductModel()))){
                    // DeviceImageUpdateCallback treats status "0" as a return to the default
                    // socket icon.
                    activity.status = "0";
                    activity.subType = activity.device.getSubType();
                    activity.detailText = "";
                    activity.uploadDeviceImage();
                }else{
                    Intent intent = new Intent(activity, ChooseIconActivity.class);
                    intent.setFlags(ChooseIconActivity.MODE_DEVICE_ICON);
                    // Passes the position of the current subType within DeviceIcons under
                    // "icon_type_position".
                    intent.putExtra("icon_type_position", DeviceIcons.indexOfKey(activity.device.getSubType()));
                    activity.startActivityForResult(intent, DeviceDetailActivity.REQUEST_ICON);
                }
                break;
            case 3:
                if((!DeviceIcons.isSpecialKey(activity.device.getProductModel()))){
                    activity.status = "0";
                    activity.subType = activity.device.getSubType();
                    activity.detailText = "";
                    activity.uploadDeviceImage();
                }
                break;
        }
    }
}
