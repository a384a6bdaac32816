/*
 * Stand-in for Glide: Glide. with(context) gives a RequestManager;
 * the one Glide instance runs the loads on a background thread and remembers the latest request
 * of each ImageView, so a view shows only the picture it was last asked for.
 */
package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {
    private static Glide glide;
    final ExecutorService loader = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "picture-loader");
        thread.setDaemon(true);
        return thread;
    });
    final Map<ImageView, RequestBuilder> requestOfView = new WeakHashMap<>();

    private Glide() {
    }

    /** with(context) */
    public static synchronized RequestManager with(Context context) {
        if (glide == null) glide = new Glide();
        return new RequestManager(glide, context);
    }
}
