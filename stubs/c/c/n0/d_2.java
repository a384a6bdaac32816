/*
 * Stand-in for the Facebook SDK internals: CallbackManagerImpl. a = this manager's callbacks by
 * request code, b = the callbacks shared by every manager (guarded by the class lock); a_2 = a
 * callback for an activity result; b_2 = RequestCodeOffset (d() = its request code).
 */
package c.c.n0;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class d_2 implements c.c.g {

    public interface a_2 {
        boolean a(int resultCode, Intent data);
    }

    public enum b_2 {
        Login(0);

        private final int offset;

        b_2(int offset) {
            this.offset = offset;
        }

        /** toRequestCode: the SDK's request code base (0xface) plus the offset. */
        public int d() {
            return 0xface + offset;
        }
    }

    public static final Map<Integer, a_2> b = new HashMap<>();

    public final Map<Integer, a_2> a = new HashMap<>();
}
