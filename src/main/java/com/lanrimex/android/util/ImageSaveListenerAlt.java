package com.lanrimex.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Same behaviour as ImageSaveListener: a successful load is saved under cacheKey, and failed or
 * cancelled loads are ignored.
 */
class ImageSaveListenerAlt implements ImageLoadingListener {
    final Context context;
    final String cacheKey;

    ImageSaveListenerAlt(Context context, String cacheKey) {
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
        // The key is fixed when the listener is made, so one listener object is meant to be used
        // for one cached image.
        AppUtils.saveBitmap(context, loadedImage, cacheKey);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
