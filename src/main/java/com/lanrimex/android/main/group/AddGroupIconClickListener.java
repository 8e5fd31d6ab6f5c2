/*
 * Answers the choice picked in the dialog for a new group's icon. Choice 0 opens the camera and
 * choice 1 the gallery. Choice 2 clears the custom-image flag, sets the icon type from the stored
 * preference and starts ChooseIconActivity in group-add mode. Request code 7 brings that result
 * back to the activity.
 */
package com.lanrimex.android.main.group;

import android.content.DialogInterface;
import android.content.Intent;

import com.lanrimex.android.util.GroupIcons;
import com.lanrimex.android.util.PreferenceStore;

class AddGroupIconClickListener implements DialogInterface.OnClickListener {

    final AddGroupActivity activity;

    AddGroupIconClickListener(AddGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other value of which falls through and does nothing.
        switch (which) {
            case 0:
                activity.openCamera();
                break;
            case 1:
                activity.openGallery();
                break;
            case 2:
                activity.hasCustomImage = "0";
                activity.iconType = GroupIcons.getGroupCodeAt(PreferenceStore.getGroupIconType(activity));
                Intent intent = new Intent(activity, ChooseIconActivity.class);
                intent.setFlags(ChooseIconActivity.MODE_GROUP_ADD);
                activity.startActivityForResult(intent, 7);
                break;
        }
    }
}
