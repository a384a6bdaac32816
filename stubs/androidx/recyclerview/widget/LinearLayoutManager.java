/*
 * Stand-in for AndroidX recyclerview: LinearLayoutManager (vertical).
 */
package androidx.recyclerview.widget;

import android.content.Context;

/**
 * This lays out nothing, unlike AndroidX, because the RecyclerView places its items itself.
 */
public class LinearLayoutManager {
    RecyclerView recyclerView;

    public LinearLayoutManager(Context context) {
    }

    /** The adapter's item count. */
    public int getItemCount() {
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    public int findLastVisibleItemPosition() {
        return recyclerView == null ? RecyclerView.NO_POSITION : recyclerView.findLastVisibleItemPosition();
    }
}
