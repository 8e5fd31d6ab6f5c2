package com.lanrimex.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Also saves the completed bitmap under cacheKey; the start, failure and cancel callbacks are left
 * empty on purpose.
 */
class ImageSaveListenerSecond implements ImageLoadingListener {
    final String cacheKey;
    final Context context;

    ImageSaveListenerSecond(Context context, String cacheKey) {
        this.context = context;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // If the same key is used for several loads, each completed load saves under that same
        // key.
        AppUtils.saveBitmap(context, loadedImage, cacheKey);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
