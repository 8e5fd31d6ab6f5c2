/*
 * Image-loader callback that hands each successfully loaded bitmap, together with the context and
 * cache key given at construction, to AppUtils.applyCustomImage. Start, failure and cancellation
 * events are ignored.
 */
package com.lanrimex.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageSaveListener implements ImageLoadingListener {
    /**
     * Passed unchanged to applyCustomImage with every bitmap this listener receives.
     */
    final String cacheKey;
    final Context context;

    ImageSaveListener(Context context, String cacheKey) {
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
        // Only a completed load reaches here, so a failed or cancelled load stores nothing.
        AppUtils.applyCustomImage(context, loadedImage, cacheKey);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
