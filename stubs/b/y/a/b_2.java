/* Stand-in for AndroidX viewpager: ViewPager (written b.y.a.b_2); the app only declares a field of it. */
package b.y.a;

import android.content.Context;
import android.widget.FrameLayout;

public class b_2 extends FrameLayout {

    public b_2(Context context) {
        super(context);
    }
}
