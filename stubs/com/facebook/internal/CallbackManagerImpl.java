/*
 * Stand-in for the Facebook SDK internals: CallbackManagerImpl: this manager's callbacks by
 * request code and the static callbacks shared by every manager (guarded by the class lock).
 */
package com.facebook.internal;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements com.facebook.CallbackManager {

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    public enum RequestCodeOffset {
        Login(0);

        private final int offset;

        RequestCodeOffset(int offset) {
            this.offset = offset;
        }

        /** toRequestCode: the SDK's request code base (0xface) plus the offset. */
        public int toRequestCode() {
            return 0xface + offset;
        }
    }

    public static final Map<Integer, Callback> staticCallbacks = new HashMap<>();

    public final Map<Integer, Callback> callbacks = new HashMap<>();
}
