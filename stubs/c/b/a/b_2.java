/*
 * Stand-in for Glide: Glide (written c.b.a.b_2). d(context) = with(context) gives a RequestManager;
 * the one Glide instance runs the loads on a background thread and remembers the latest request
 * of each ImageView, so a view shows only the picture it was last asked for.
 */
package c.b.a;

import android.content.Context;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class b_2 {
    private static b_2 glide;
    final ExecutorService loader = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "picture-loader");
        thread.setDaemon(true);
        return thread;
    });
    final Map<ImageView, g> requestOfView = new WeakHashMap<>();

    private b_2() {
    }

    /** with(context) */
    public static synchronized h d(Context context) {
        if (glide == null) glide = new b_2();
        return new h(glide, context);
    }
}
