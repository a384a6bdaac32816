/* Stand-in for Firebase Messaging: RemoteMessage, built from the data payload the push server sends; M() = getData. */
package c.d.b.c0;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class f0 {
    private final Map<String, String> data;

    public f0(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    public Map<String, String> M() {
        return data;
    }
}
