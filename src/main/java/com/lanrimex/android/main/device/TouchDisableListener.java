/*
 * Swallows every touch on its view while MyApplication.isServiceEnabled is false, which is the
 * ten-second window after DeviceSwitchListener sends a command itself. Returning true consumes the
 * event so the view never reacts.
 */
package com.lanrimex.android.main.device;

import android.view.MotionEvent;
import android.view.View;

import com.lanrimex.android.application.MyApplication;

class TouchDisableListener implements View.OnTouchListener {

    final DeviceAdapter adapter;

    TouchDisableListener(DeviceAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (!MyApplication.isServiceEnabled) {
            return true;
        } else {
            return false;
        }
    }

}
