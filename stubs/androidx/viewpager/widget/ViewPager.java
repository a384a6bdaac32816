/* Stand-in for AndroidX viewpager: ViewPager; the app only declares a field of it. */
package androidx.viewpager.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

    public ViewPager(Context context) {
        super(context);
    }
}
