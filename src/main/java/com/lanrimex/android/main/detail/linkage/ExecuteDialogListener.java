/*
 * Writes the chosen action and delay from a dialog into one execute entry and redraws the adapter.
 * Action picker index 0 becomes "1" and any other index becomes "0"; the delay is kept as a
 * seconds string.
 */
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

    ExecuteDialogListener(LinkageDetailActivity activity, NumberPickerView actionPicker, NumberPickerView hourPicker, NumberPickerView minutePicker,
                          LinkageExecute linkageExecute) {
        this.activity = activity;
        this.actionPicker = actionPicker;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        execute = linkageExecute;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        String action = actionPicker.getValue() == 0 ? "1" : "0";
        // The minute picker's displayed label is parsed rather than its index, so the labels must
        // be numeric; hour 1 with minute label "30" gives 90 minutes.
        int delayMinutes = (hourPicker.getValue() * 60) + Integer.parseInt(minutePicker.getDisplayedValues()[minutePicker.getValue()]);
        execute.setAction(action);
        // For example, 90 minutes is stored as "5400" seconds, which the adapter turns back into 1
        // hour 30 minutes.
        execute.setDelayTime((delayMinutes * 60) + "");
        activity.adapter.notifyDataSetChanged();
    }
}
