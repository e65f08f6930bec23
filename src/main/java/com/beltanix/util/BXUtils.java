package com.beltanix.util;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.beltanix.network.gallery.ImageCache;
import com.beltanix.network.gallery.ImageFetcher;

/**
 * Helpers of the old UI: platform checks and the image fetcher its screens share.
 */
public final class BXUtils {

    private BXUtils() {
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasIcs() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * An image fetcher sized to the screen's larger side and backed by an image cache kept in the
     * activity's fragment manager. Null cache parameters give the default cache.
     */
    public static ImageFetcher getImageFetcher(FragmentActivity activity, ImageCache.ImageCacheParams cacheParams) {
        final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        final int imageSize = Math.max(metrics.widthPixels, metrics.heightPixels);
        final ImageFetcher fetcher = new ImageFetcher(activity, imageSize);
        final ImageCache.ImageCacheParams params = cacheParams != null
                ? cacheParams : new ImageCache.ImageCacheParams(activity.getApplicationContext());
        fetcher.addImageCache(activity.getSupportFragmentManager(), params);
        return fetcher;
    }
}
