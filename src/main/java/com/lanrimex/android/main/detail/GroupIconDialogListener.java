package com.lanrimex.android.main.detail;

import android.content.DialogInterface;
import android.content.Intent;

import com.lanrimex.android.base.DetailBaseActivity;
import com.lanrimex.android.main.group.ChooseIconActivity;
import com.lanrimex.android.util.GroupIcons;

/**
 * Icon source menu for a group: index 0 opens the camera, 1 the gallery and 2 the built-in icon
 * picker.
 */
class GroupIconDialogListener implements android.content.DialogInterface.OnClickListener {
    final GroupDetailActivity this$0;

    GroupIconDialogListener(GroupDetailActivity groupDetailActivity) {
        this.this$0 = groupDetailActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (i) {
            case 0:
                this.this$0.openCamera();
                break;
            case 1:
                this.this$0.openGallery();
                break;
            case 2:
                DetailBaseActivity activity = this.this$0;
                // Setting status to "0" marks the picked icon as coming from the built-in set.
                activity.status = "0";
                Intent lIntent = new Intent(activity, ChooseIconActivity.class);
                // Flag 2 is Intent.FLAG_GRANT_WRITE_URI_PERMISSION.
                lIntent.setFlags(2);
                // The picker opens with the group's current icon preselected.
                lIntent.putExtra("icon_type_position", GroupIcons.indexOfGroupCode(this.this$0.group.getType()));
                // Request code 7 identifies this result in onActivityResult.
                this.this$0.startActivityForResult(lIntent, 7);
                break;
        }
    }
}
