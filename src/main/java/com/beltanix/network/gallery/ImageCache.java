package com.beltanix.network.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Two-level bitmap cache of the old UI: a memory LRU sized in bytes, and a directory of compressed
 * files under the app's cache dir. One instance per activity is kept in a retained fragment, so
 * the memory level survives configuration changes.
 */
public class ImageCache {
    private static final String TAG = ImageCache.class.getSimpleName();
    private static final String RETAIN_FRAGMENT_TAG = TAG + ".RetainFragment";
    private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Settings of a cache. compressFormat and compressQuality are used when bitmaps are written to
     * disk.
     */
    public static class ImageCacheParams {
        final File diskCacheDir;
        final int memCacheSize;
        public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        public int compressQuality = 70;

        public ImageCacheParams(Context context) {
            diskCacheDir = new File(context.getCacheDir(), "images");
            // An eighth of the heap the VM allows this app.
            memCacheSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        }
    }

    private final ImageCacheParams mParams;
    private final LruCache<String, Bitmap> mMemoryCache;

    private ImageCache(ImageCacheParams params) {
        mParams = params;
        mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * The cache kept in the given fragment manager, created with params the first time.
     */
    static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
        RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(RETAIN_FRAGMENT_TAG);
        if (retainFragment == null) {
            retainFragment = new RetainFragment();
            fragmentManager.beginTransaction().add(retainFragment, RETAIN_FRAGMENT_TAG).commitAllowingStateLoss();
        }
        if (retainFragment.imageCache == null) {
            retainFragment.imageCache = new ImageCache(params);
        }
        return retainFragment.imageCache;
    }

    Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    void addBitmapToMemCache(String key, Bitmap bitmap) {
        mMemoryCache.put(key, bitmap);
    }

    /**
     * Reads a bitmap written earlier by addBitmapToCache. Call off the main thread.
     */
    Bitmap getBitmapFromDiskCache(String key) {
        final File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null) {
            // Marks the entry as recently used for trimming.
            file.setLastModified(System.currentTimeMillis());
        }
        return bitmap;
    }

    /**
     * Keeps the bitmap in memory and writes it to disk. Call off the main thread.
     */
    void addBitmapToCache(String key, Bitmap bitmap) {
        addBitmapToMemCache(key, bitmap);
        if (!mParams.diskCacheDir.isDirectory() && !mParams.diskCacheDir.mkdirs()) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(fileFor(key));
            bitmap.compress(mParams.compressFormat, mParams.compressQuality, out);
        } catch (IOException e) {
            Log.w(TAG, "addBitmapToCache - " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Brings the disk level back under its size limit, deleting the least recently used files
     * first. Call off the main thread.
     */
    void flush() {
        final File[] files = mParams.diskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > DISK_CACHE_SIZE; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    /**
     * Flushes the disk level and empties the memory level. Call off the main thread.
     */
    void close() {
        flush();
        mMemoryCache.evictAll();
    }

    private File fileFor(String key) {
        return new File(mParams.diskCacheDir, hashKey(key));
    }

    private static String hashKey(String key) {
        try {
            final byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            final StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return String.valueOf(key.hashCode());
        }
    }

    /**
     * Headless fragment that outlives configuration changes and holds the cache.
     */
    public static class RetainFragment extends Fragment {
        ImageCache imageCache;

        public RetainFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
