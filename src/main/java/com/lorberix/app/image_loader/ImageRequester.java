/*
 * Provides one shared Volley image loader for the app. The first getInstance call builds a request
 * queue on the application context and an in-memory bitmap cache sized from the screen.
 * setImageFromUrl then hands that loader to a NetworkImageView, which fetches the URL or reuses a
 * cached bitmap.
 */
package com.lorberix.app.image_loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.lorberix.app.volley_support.AppController;

public class ImageRequester {


    private static ImageRequester instance;
    private final Context context;
    private final com.android.volley.toolbox.ImageLoader imageLoader;
    private final RequestQueue requestQueue;
    private final int maxByteSize;


    private ImageRequester()
    {
        this.context = AppController.getAppContext();
        this.requestQueue = Volley.newRequestQueue(context);
        this.requestQueue.start();
        // This must run after context is set, since it reads the display metrics. It must also run
        // before the cache below is built, because the cache reads maxByteSize when created, and
        // LruCache rejects an unset value of 0.
        this.maxByteSize = calculateMaxByteSize();
        this.imageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue, new com.android.volley.toolbox.ImageLoader.ImageCache() {

            private final LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(maxByteSize)
            {
                @Override
                protected int sizeOf(String key, Bitmap value)
                {
                    // Measuring each entry by its byte count makes the cache limit a byte total
                    // rather than an entry count.
                    return value.getByteCount();
                }
            };

            @Override
            public synchronized Bitmap getBitmap(String url)
            {
                return lruCache.get(url);
            }

            @Override
            public synchronized void putBitmap(String url, Bitmap bitmap)
            {
                lruCache.put(url, bitmap);
            }

        });
    }

    public static ImageRequester getInstance()
    {
        if (instance == null)
        {
            instance = new ImageRequester();
        }
        return instance;
    }

    public void setImageFromUrl(NetworkImageView imageView, String url)
    {
        imageView.setImageUrl(url, imageLoader);
    }

    private int calculateMaxByteSize()
    {
        // A 1080 by 1920 screen gives 1080 × 1920 × 4 × 3 = 24,883,200 bytes.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // 4 bytes per pixel, room for three full screens of bitmaps
        return displayMetrics.widthPixels * displayMetrics.heightPixels * 4 * 3;
    }
}
