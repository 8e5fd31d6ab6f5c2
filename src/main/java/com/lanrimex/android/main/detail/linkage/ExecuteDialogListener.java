package com.lanrimex.android.main.detail.linkage;

import android.content.DialogInterface;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lanrimex.android.model.linkage.LinkageExecute;

class ExecuteDialogListener implements DialogInterface.OnClickListener {
    final NumberPickerView actionPicker;
    final NumberPickerView hourPicker;
    final NumberPickerView minutePicker;
    final LinkageExecute execute;
    final LinkageDetailActivity activity;

    ExecuteDialogListener(LinkageDetailActivity activity, NumberPickerView numberPickerView, NumberPickerView numberPickerView2, NumberPickerView numberPickerView3,
                          LinkageExecute linkageExecute) {
        this.activity = activity;
        actionPicker = numberPickerView;
        hourPicker = numberPickerView2;
        minutePicker = numberPickerView3;
        execute = linkageExecute;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // Picker index 0 maps to action "1" and any other index to "0"; the picker order must stay
        // in step with this mapping.
        String str = actionPicker.getValue() == 0 ? "1" : "0";
        // Delay in minutes; the minute picker's displayed label is parsed, not its index. Example:
        // hour 1, label "30" gives 90 minutes.
        int value = (hourPicker.getValue() * 60) + Integer.parseInt(minutePicker.getDisplayedValues()[minutePicker.getValue()]);
        execute.setAction(str);
        // Stored in seconds, so 90 minutes becomes "5400".
        execute.setDelayTime((value * 60) + "");
        activity.adapter.notifyDataSetChanged();
    }
}
