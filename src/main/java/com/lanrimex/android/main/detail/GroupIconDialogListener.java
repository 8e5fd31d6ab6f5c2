/*
 * Handles the group icon dialog by item index. Index 0 opens the camera, 1 opens the gallery, and
 * 2 opens the built-in icon chooser; any other index does nothing.
 */
package com.lanrimex.android.main.detail;

import android.content.DialogInterface;
import android.content.Intent;

import com.lanrimex.android.main.group.ChooseIconActivity;
import com.lanrimex.android.util.GroupIcons;

class GroupIconDialogListener implements android.content.DialogInterface.OnClickListener {
    final GroupDetailActivity activity;

    GroupIconDialogListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                activity.openCamera();
                break;
            case 1:
                activity.openGallery();
                break;
            case 2:
                // Sets the activity's status to "0" before the chooser starts. The chooser's
                // result arrives under the request code defined on DeviceDetailActivity.
                activity.status = "0";
                Intent intent = new Intent(activity, ChooseIconActivity.class);
                // setFlags replaces all intent flags, so the chooser mode is the only flag value
                // this intent carries.
                intent.setFlags(ChooseIconActivity.MODE_GROUP_EDIT);
                // Sends the index of the group's current type code within GroupIcons as
                // icon_type_position.
                intent.putExtra("icon_type_position", GroupIcons.indexOfGroupCode(activity.group.getType()));
                activity.startActivityForResult(intent, DeviceDetailActivity.REQUEST_ICON);
                break;
        }
    }
}
