/*
 * Loads images from URLs into ImageViews on a shared pool of three worker threads. loadImage
 * serves a memory-cache hit at once; otherwise it records the URL as the view's latest request in
 * mRequests, shows the loading bitmap and queues a LoadTask. The task waits while work is paused,
 * skips a view whose request has changed, tries the disk cache, then downloads and decodes a
 * scaled-down bitmap, stores it and posts it to the main thread, which checks the request again
 * before setting it. Without addImageCache nothing is cached and each load goes to the network.
 */
package com.beltanix.network.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images of the old UI from their URLs into ImageViews off the main thread, scaled down to
 * the requested size and kept in an ImageCache. A view shows the loading image until its latest
 * request finishes; answers to older requests for a recycled view are dropped.
 */
public class ImageFetcher {
    private static final String TAG = ImageFetcher.class.getSimpleName();

    /**
     * Static, so every fetcher shares the same three threads; daemon threads do not keep the
     * process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            final Thread thread = new Thread(r, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * The application context, so a fetcher kept past an activity does not hold that activity.
     */
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each view's latest requested URL. It is written on the main thread and read by workers,
     * hence synchronized; weak keys let a discarded view and its entry be collected.
     */
    private final Map<ImageView, String> mRequests = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Object mPauseWorkLock = new Object();

    private ImageCache mImageCache;
    private Bitmap mLoadingBitmap;
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Volatile because tasks read it outside mPauseWorkLock; mPauseWork is only touched under that
     * lock.
     */
    private volatile boolean mExitTasksEarly;
    private boolean mPauseWork;

    public ImageFetcher(Context context, int imageSize) {
        mContext = context.getApplicationContext();
        setImageSize(imageSize);
    }

    /**
     * Uses the cache kept in the fragment manager, creating it with params if there is none yet.
     */
    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams params) {
        mImageCache = ImageCache.getInstance(fragmentManager, params);
    }

    public void setLoadingImage(int resId) {
        mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
    }

    public void setImageSize(int size) {
        setImageSize(size, size);
    }

    /**
     * Downloaded images are decoded at no less than this size and no more than twice it.
     */
    public void setImageSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    /**
     * Holds queued loads, e.g. while a list flings. Loads go on when set back to false.
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!pauseWork) {
                // Wakes every LoadTask waiting in run so it can go on.
                mPauseWorkLock.notifyAll();
            }
        }
    }

    /**
     * When true, queued and running loads end without touching their views.
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        // Also unpauses, so waiting tasks wake, see the flag and return.
        setPauseWork(false);
    }

    public void flushCache() {
        final ImageCache cache = mImageCache;
        if (cache != null) {
            // ImageCache asks for flush and close off the main thread, so they run on the same
            // pool as the loads.
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    cache.flush();
                }
            });
        }
    }

    public void closeCache() {
        final ImageCache cache = mImageCache;
        if (cache != null) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    cache.close();
                }
            });
        }
    }

    public void loadImage(String url, ImageView imageView) {
        if (url == null || imageView == null) {
            return;
        }
        final Bitmap cached = mImageCache != null ? mImageCache.getBitmapFromMemCache(url) : null;
        if (cached != null) {
            // Dropping the view's entry makes any older task still queued for it no longer
            // current, so it cannot overwrite this bitmap.
            mRequests.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        mRequests.put(imageView, url);
        imageView.setImageBitmap(mLoadingBitmap);
        EXECUTOR.execute(new LoadTask(url, imageView));
    }

    /**
     * Shows the given bitmap and keeps it in the memory cache under key, so later loads of key find
     * it without going to the network.
     */
    public void loadImage(String key, ImageView imageView, Bitmap bitmap) {
        if (bitmap == null) {
            loadImage(key, imageView);
            return;
        }
        if (mImageCache != null) {
            mImageCache.addBitmapToMemCache(key, bitmap);
        }
        mRequests.remove(imageView);
        imageView.setImageBitmap(bitmap);
    }

    private boolean isCurrent(String url, ImageView imageView) {
        // False when the view has no entry or a newer URL has replaced this one.
        return url.equals(mRequests.get(imageView));
    }

    private Bitmap download(String url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            final InputStream in = connection.getInputStream();
            // The whole body is kept in memory because it is decoded twice: once for bounds only,
            // once with the sample size those bounds give.
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            in.close();
            final byte[] data = bytes.toByteArray();
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } finally {
            connection.disconnect();
        }
    }

    private int sampleSize(int width, int height) {
        int sampleSize = 1;
        if (mImageWidth > 0 && mImageHeight > 0) {
            // Doubles while both halved sides still reach the target. Example: target 100x100,
            // image 450x300: 2 passes (225, 150), 4 fails (112, 75), so the result is 2 and a
            // 225x150 bitmap. A target of zero or less keeps 1, full size.
            while (width / (sampleSize * 2) >= mImageWidth && height / (sampleSize * 2) >= mImageHeight) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    private class LoadTask implements Runnable {
        private final String mUrl;
        private final ImageView mImageView;

        LoadTask(String url, ImageView imageView) {
            mUrl = url;
            mImageView = imageView;
        }

        @Override
        public void run() {
            synchronized (mPauseWorkLock) {
                while (mPauseWork && !mExitTasksEarly) {
                    try {
                        // An interrupted wait ends the task without loading.
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            // Checked before any disk or network work, since the view may have been bound to
            // another URL while this task was queued or paused.
            if (mExitTasksEarly || !isCurrent(mUrl, mImageView)) {
                return;
            }
            final ImageCache cache = mImageCache;
            Bitmap bitmap = cache != null ? cache.getBitmapFromDiskCache(mUrl) : null;
            if (bitmap == null) {
                try {
                    // On an IOException bitmap stays null, and a body that cannot be decoded also
                    // gives null; either way nothing is cached.
                    bitmap = download(mUrl);
                } catch (IOException e) {
                    Log.w(TAG, "loadImage " + mUrl + " - " + e);
                }
                if (bitmap != null && cache != null) {
                    cache.addBitmapToCache(mUrl, bitmap);
                }
            } else if (cache != null) {
                // A disk hit is copied into memory so the next loadImage finds it without a task.
                cache.addBitmapToMemCache(mUrl, bitmap);
            }
            final Bitmap result = bitmap;
            if (result == null || mExitTasksEarly) {
                // Nothing is posted, so the view keeps the loading image.
                return;
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread, since the view may have been rebound while
                    // the result was in flight; the entry is removed once served.
                    if (!mExitTasksEarly && isCurrent(mUrl, mImageView)) {
                        mRequests.remove(mImageView);
                        mImageView.setImageBitmap(result);
                    }
                }
            });
        }
    }
}
