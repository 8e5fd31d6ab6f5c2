/*
 * Stores the second wheel's new index in the fragment's selectedSecond, where the hour and minute
 * listeners read it to restore that wheel.
 */
package com.lanrimex.android.main.group;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

class SecondPickerListener implements NumberPickerView.OnValueChangeListener {
    final GroupListFragment fragment;

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        this.fragment.selectedSecond = newVal;
    }

    SecondPickerListener(GroupListFragment groupListFragment) {
        this.fragment = groupListFragment;
    }
}
