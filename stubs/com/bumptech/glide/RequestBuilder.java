/*
 * Stand-in for Glide: RequestBuilder (the app sets model and isModelSet, as load(url) does). The
 * model is a URL (http/https), a content,
 * file or android.resource uri, or a file path; it is read and decoded with BitmapFactory in the
 * background while the placeholder shows, then set on the view on the main thread.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class RequestBuilder {
    public Object model;
    public boolean isModelSet;
    private final Glide glide;
    private final Context context;
    private int placeholderId;

    public RequestBuilder(Glide glide, RequestManager requestManager, Class<?> resourceClass, Context context) {
        this.glide = glide;
        this.context = context;
    }

    public RequestBuilder placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public void into(ImageView view) {
        synchronized (glide.requestOfView) {
            glide.requestOfView.put(view, this);
        }
        if (placeholderId != 0) {
            view.setImageDrawable(context.getDrawable(placeholderId));
        } else {
            view.setImageDrawable(null);
        }
        if (!isModelSet || model == null) return;
        String source = model.toString();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        glide.loader.execute(() -> {
            Bitmap bitmap = decode(source);
            if (bitmap == null) return;
            mainHandler.post(() -> {
                synchronized (glide.requestOfView) {
                    if (glide.requestOfView.get(view) != this) return;
                    glide.requestOfView.remove(view);
                }
                view.setImageBitmap(bitmap);
            });
        });
    }

    private Bitmap decode(String model) {
        try (InputStream in = open(model)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private InputStream open(String model) throws IOException {
        Uri uri = Uri.parse(model);
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) return new URL(model).openStream();
        if (scheme != null) return context.getContentResolver().openInputStream(uri);
        return new FileInputStream(model);
    }
}
