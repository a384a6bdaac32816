package com.fenvetia.qfirst;

import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Test helper: the phone's sound service. Robolectric's SoundPool shadow never finishes loading
 * unless told to; on a phone loading ends soon after load(), so this one reports it on the main
 * looper. The latest pool stays reachable for tests (its shadow records what was played).
 */
@Implements(SoundPool.class)
public class DeviceSoundPool extends ShadowSoundPool {

    static SoundPool latest;

    @RealObject
    private SoundPool pool;

    @Implementation
    @Override
    protected int load(Context context, int resId, int priority) {
        int id = super.load(context, resId, priority);
        latest = pool;
        new Handler(Looper.getMainLooper()).post(() -> notifyResourceLoaded(resId, true));
        return id;
    }
}
