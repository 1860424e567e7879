/*
 * Loads images from URLs off the calling thread and keeps them in one shared in-memory cache keyed
 * by the full URL string; getInstance creates that single loader on first call. loadDrawable
 * returns a cached drawable at once when its soft reference still holds one. Otherwise it queues a
 * download on a five-thread pool and returns null, and the result reaches the caller's
 * ImageCallback later through a Handler. The worker drops everything from the last "&&" on before
 * fetching but caches under the unstripped key, so two URLs that differ only after "&&" are
 * fetched and cached separately.
 */
package com.ku6.xmsy.net;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class AsyncImageLoader {
    // SoftReference是软引用，是为了更好的为了系统回收变量
    private Map<String, SoftReference<Drawable>> imageCache;

    private ExecutorService executorService = Executors.newFixedThreadPool(5); // 固定五个线程来执行任务
    private static AsyncImageLoader asyncImageLoader;

    private AsyncImageLoader() {
        this.imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    }

    public static AsyncImageLoader getInstance() {
        if (asyncImageLoader == null) {
            asyncImageLoader = new AsyncImageLoader();
        }
        return asyncImageLoader;
    }

    public Drawable loadDrawable(final String imageUrl, final Object tag,
            final ImageCallback imageCallback) {
        if (imageCache.containsKey(imageUrl)) {
            SoftReference<Drawable> softref = imageCache.get(imageUrl);
            // A reference cleared by the garbage collector falls through to a fresh download,
            // which then replaces this stale entry.
            if (softref.get() != null) {
                return softref.get();
            }
        }

        // Created on the calling thread, so loadDrawable must be called on a thread with a Looper,
        // and imageLoaded runs back on that same thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                imageCallback.imageLoaded((Drawable) message.obj, imageUrl, tag);
            }
        };
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                Drawable drawable;
                // "&&" 之后的部分不属于图片地址，下载前去掉
                if (imageUrl.lastIndexOf("&&")!=-1) {
                    drawable = loadImageFromUrl(imageUrl.substring(0, imageUrl.lastIndexOf("&&")));
                } else {
                    drawable = loadImageFromUrl(imageUrl);
                }
                // A failed load caches null too, in a soft reference whose get() is null, so the
                // next call for the same URL misses the cache and downloads again.
                imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                handler.sendMessage(handler.obtainMessage(0, drawable));
            }
        });

        return null;
    }

    private Drawable loadImageFromUrl(String imageUrl) {
        URL url;
        InputStream inputStream = null;
        // content that does not decode is tried three times, then gives null
        for (int tries = 1; ; tries++) {
            try {
                url = new URL(imageUrl);
                inputStream = url.openStream();
            } catch (IOException e) {
                // a network error gives null too, so the callback still answers
                e.printStackTrace();
                return null;
            }
            Drawable d = Drawable.createFromStream(inputStream, "src");
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (d != null || tries == 3) {
                return d;
            } else {
                try {
                    TimeUnit.MILLISECONDS.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
        }
    }

    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, String imageUrl,
                Object tag);
    }
}
