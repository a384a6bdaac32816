/*
 * Stand-in for AndroidX recyclerview: LinearLayoutManager (vertical). J() = getItemCount (the
 * adapter's), m1() = findLastVisibleItemPosition.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager {
    RecyclerView recyclerView;

    public LinearLayoutManager(Context context) {
    }

    /** getItemCount */
    public int J() {
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** findLastVisibleItemPosition */
    public int m1() {
        return recyclerView == null ? RecyclerView.NO_POSITION : recyclerView.findLastVisibleItemPosition();
    }
}
