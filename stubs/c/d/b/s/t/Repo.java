/*
 * Stand-in for Firebase Realtime Database: Repo (Query field a), here the whole database in memory:
 * a tree of maps whose leaves are String, Long, Double or Boolean, copied on write so that
 * snapshots never change. After each write every listener's view is computed again and what changed
 * is posted to the main looper, as the real client delivers events; the write's task completes
 * after those events.
 */
package c.d.b.s.t;

import android.os.Handler;
import android.os.Looper;

import c.d.a.c.l.j0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class Repo {
    public static final Repo INSTANCE = new Repo();
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private Object root;
    private final List<EventRegistration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private final int[] lastRandomChars = new int[12];
    private long lastPushTime;

    private Repo() {}

    /** Joins a path and a child path, dropping empty segments ("" is the root). */
    public static String join(String path, String child) {
        StringBuilder joined = new StringBuilder();
        for (String segment : (path + "/" + child).split("/")) {
            if (segment.isEmpty()) continue;
            if (joined.length() > 0) joined.append('/');
            joined.append(segment);
        }
        return joined.toString();
    }

    /** The value at path below node, or null. */
    public static Object valueAt(Object node, String path) {
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) continue;
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return node;
    }

    private static Object setAt(Object node, String[] segments, int index, Object value) {
        if (index == segments.length) return value;
        Map<String, Object> children = new HashMap<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) children.put((String) entry.getKey(), entry.getValue());
        }
        Object child = setAt(children.get(segments[index]), segments, index + 1, value);
        if (child == null) children.remove(segments[index]);
        else children.put(segments[index], child);
        return children.isEmpty() ? null : children;
    }

    /** A push id: 8 characters of time, then 12 random ones, incremented within one millisecond. */
    public synchronized String pushId() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) lastRandomChars[i] = random.nextInt(64);
        } else {
            int i = 11;
            while (lastRandomChars[i] == 63) lastRandomChars[i--] = 0;
            lastRandomChars[i]++;
        }
        for (int i = 0; i < 12; i++) id[8 + i] = PUSH_CHARS.charAt(lastRandomChars[i]);
        return new String(id);
    }

    /** Writes plain values at the given paths (null removes), raises events, returns the task. */
    public synchronized com.google.android.gms.tasks.Task<Void> write(Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String path = entry.getKey();
            root = setAt(root, path.isEmpty() ? new String[0] : path.split("/"), 0, entry.getValue());
        }
        List<Runnable> events = new ArrayList<>();
        for (EventRegistration registration : registrations) registration.collect(root, events);
        post(events);
        final j0<Void> task = new j0<>();
        new Handler(Looper.getMainLooper()).post(() -> task.setResult(null));
        return task;
    }

    public synchronized void add(EventRegistration registration) {
        registration.active = true;
        registrations.add(registration);
        List<Runnable> events = new ArrayList<>();
        registration.collect(root, events);
        post(events);
    }

    /** Removes the registrations of that listener on that query (on every query there, if plain). */
    public synchronized void remove(EventRegistration registration) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            EventRegistration existing = registrations.get(i);
            if (existing.sameListener(registration)) {
                existing.active = false;
                registrations.remove(i);
            }
        }
    }

    public synchronized void reset() {
        root = null;
        for (EventRegistration registration : registrations) registration.active = false;
        registrations.clear();
    }

    private static void post(List<Runnable> events) {
        if (events.isEmpty()) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Runnable event : events) event.run();
        });
    }
}
