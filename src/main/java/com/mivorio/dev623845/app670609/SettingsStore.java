/*
 * One process-wide cache, made on the first getInstance() call; the contexts of later calls are
 * ignored. loadBitmap() returns a hit, or starts the task, which stores its result back through
 * put().
 */
package com.mivorio.dev623845.app670609;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Keeps the images that its tasks loaded, in memory, keyed by asset path. The cache takes an
 * eighth of the app's memory class and drops the least recently used images past that.
 */
public class SettingsStore {

    private static SettingsStore instance;

    private final LruCache<String, BitmapDrawable> cache;

    private SettingsStore(int maxKilobytes) {
        cache = new LruCache<String, BitmapDrawable>(maxKilobytes) {
            @Override
            protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                // Sizes are in kilobytes to match the budget, plus one so that no image counts as
                // zero: a 4,000,000-byte bitmap counts as 3906 + 1 = 3907.
                return drawable.getBitmap().getByteCount() / 1024 + 1;
            }
        };
    }

    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Memory class is in megabytes, so 64 gives 64 * 1024 / 8 = 8192 KB.
            instance = new SettingsStore(activityManager.getMemoryClass() * 1024 / 8);
        }
        return instance;
    }

    /**
     * Returns the drawable already loaded for the path, or starts the task and returns null.
     */
    public BitmapDrawable loadBitmap(String assetPath, ThumbnailTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            task.start(this);
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }

}
