/*
 * Keeps decoded bitmaps in an LRU map keyed by URL and sized in bytes; get, add and remove each
 * ignore a null URL.
 */
package com.sollazo.business.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 图片内存缓存：按图片字节数计算大小，最多使用应用可用内存的四分之一
 */
public class ImageMemoryCache {
    private final LruCache<String, Bitmap> mLruCache;

    public ImageMemoryCache(Context context) {
        int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // getMemoryClass is in megabytes, so a class of 64 gives 1024*1024*64/4 = 16777216 bytes,
        // a 16 MB limit.
        mLruCache = new LruCache<String, Bitmap>(1024 * 1024 * memClass / 4) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Bytes per row times height gives each bitmap's size, matching the byte-based
                // limit above.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public Bitmap getBitmapFromCache(String url) {
        return url == null ? null : mLruCache.get(url);
    }

    public void addBitmapToCache(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            mLruCache.put(url, bitmap);
        }
    }

    public void removeTocache(String url) {
        if (url != null) {
            mLruCache.remove(url);
        }
    }
}
