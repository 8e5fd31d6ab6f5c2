package com.lanrimex.android.util;

import android.content.DialogInterface;

class DismissClickListener4 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
