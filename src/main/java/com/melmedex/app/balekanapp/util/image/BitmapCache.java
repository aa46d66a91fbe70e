/*
 * Process-wide LRU cache of bitmaps decoded from resource ids. getBitmap returns the cached
 * bitmap, or decodes it and stores it. The least recently used entries are evicted once the total
 * size in KB exceeds an eighth of the heap limit.
 */
package com.melmedex.app.balekanapp.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * 资源图片缓存：同一张图只解码一次
 */
public class BitmapCache {

    private static BitmapCache instance;
    private final LruCache<Integer, Bitmap> cache;

    private BitmapCache() {
        // 最多占用可用内存的 1/8，按 KB 计
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<Integer, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                // Measured in KB to match the budget's unit; a bitmap under 1 KB counts as 0.
                return value.getByteCount() / 1024;
            }
        };
    }

    /**
     * synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public Bitmap getBitmap(int resId, Context context) {
        Bitmap bitmap = cache.get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap != null) {
                // A failed decode (null) is not cached, so the next call tries again.
                cache.put(resId, bitmap);
            }
        }
        return bitmap;
    }
}
