/*
 * Stand-in for Play Services location internals: the request wrapper the client registers
 * (a LocationRequest with client identities, tag and flags). x_2 = the empty client list.
 */
package c.d.a.c.g.h;

import com.google.android.gms.location.LocationRequest;

import java.util.Collections;
import java.util.List;

public class q {
    public static final List<Object> x_2 = Collections.emptyList();

    public final LocationRequest request;

    public q(LocationRequest request, List<?> clients, String tag, boolean hideFromAppOps,
             boolean forceCoarseLocation, boolean exemptFromBackgroundThrottle, String moduleId,
             boolean bypass, boolean waitForAccurateLocation, String contextAttributionTag,
             long maxUpdateAgeMillis) {
        this.request = request;
    }
}
