/*
 * Runs after the server saves the pricing. It finishes PowerPriceSettingActivity with RESULT_OK
 * and returns the intent the activity was started with. On either failure the screen stays open
 * with no feedback.
 */
package com.lanrimex.android.main.detail;

import android.app.Activity;
import android.content.Intent;

import com.lanrimex.android.api.ApiCallback;
import com.lanrimex.android.model.THResult;

class PowerPriceSaveCallback implements ApiCallback<THResult> {

    final PowerPriceSettingActivity activity;

    PowerPriceSaveCallback(PowerPriceSettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(THResult body) {
        Intent intent = activity.getIntent();
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onFailure(THResult body) {

    }

    @Override
    public void onFailure(String err) {

    }
}
