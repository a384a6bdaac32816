/*
 * Stand-in for AndroidX recyclerview: RecyclerView with its nested Adapter, ViewHolder and
 * OnScrollListener. A vertical ScrollView that lays out one view holder per adapter item in a
 * LinearLayout. Adapter notifications update the holders' positions at once and bring the views up
 * to date on the main looper (new items are created and bound, changed ones rebound, removed ones
 * dropped). Scrolling reports onScrolled, and a drag reports SCROLL_STATE_DRAGGING.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holders are never recycled: each item keeps its own holder and view in the container for as long
 * as it exists, whereas AndroidX creates views only for items near the screen and rebinds holders
 * across items.
 */
public class RecyclerView extends ScrollView {
    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private final LinearLayout itemContainer;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable updateRunnable = this::updateItems;
    private Adapter<?> adapter;
    private boolean updatePosted;
    private int scrollState = SCROLL_STATE_IDLE;
    private int pendingScrollPosition = NO_POSITION;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        addView(itemContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        layoutManager.recyclerView = this;
    }

    public void setAdapter(Adapter<?> newAdapter) {
        if (adapter != null) adapter.host = null;
        adapter = newAdapter;
        if (adapter != null) adapter.host = this;
        for (ViewHolder holder : holders) {
            if (holder != null) holder.position = NO_POSITION;
        }
        holders.clear();
        itemContainer.removeAllViews();
        scheduleUpdate();
    }

    Adapter<?> getAdapter() {
        return adapter;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /**
     * Stops a running fling; the scroll is done at the next layout, once the item's view has its
     * place.
     */
    public void scrollToPosition(int position) {
        smoothScrollBy(0, 0);
        pendingScrollPosition = position;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int position = pendingScrollPosition;
        if (position != NO_POSITION && !updatePosted) {
            pendingScrollPosition = NO_POSITION;
            if (position < holders.size() && holders.get(position) != null) {
                // The item's top is always brought to the top edge, even when it already shows,
                // whereas AndroidX's LinearLayoutManager scrolls only the least amount needed to
                // make it visible.
                scrollTo(0, itemContainer.getTop() + holders.get(position).itemView.getTop());
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, l - oldl, t - oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Dragging starts on any move event, without AndroidX's touch-slop threshold, and a fling
        // after release reports idle at once rather than SCROLL_STATE_SETTLING, which this class
        // does not define.
        if (action == MotionEvent.ACTION_MOVE) setScrollState(SCROLL_STATE_DRAGGING);
        boolean handled = super.onTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setScrollState(SCROLL_STATE_IDLE);
        }
        return handled;
    }

    private void setScrollState(int state) {
        if (state == scrollState) return;
        scrollState = state;
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrollStateChanged(this, state);
        }
    }

    /** The adapter position of the last item whose view shows on screen, or NO_POSITION. */
    int findLastVisibleItemPosition() {
        int top = getScrollY() - itemContainer.getTop();
        int bottom = top + getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = holders.size() - 1; i >= 0; i--) {
            ViewHolder holder = holders.get(i);
            if (holder != null && holder.itemView.getParent() == itemContainer
                    && holder.itemView.getTop() < bottom && holder.itemView.getBottom() > top) {
                return i;
            }
        }
        return NO_POSITION;
    }

    private void scheduleUpdate() {
        if (!updatePosted) {
            updatePosted = true;
            mainHandler.post(updateRunnable);
        }
    }

    private void renumber() {
        for (int i = 0; i < holders.size(); i++) {
            if (holders.get(i) != null) holders.get(i).position = i;
        }
    }

    private void itemsChanged(int start, int count) {
        for (int i = Math.max(start, 0); i < Math.min(start + count, holders.size()); i++) {
            if (holders.get(i) != null) holders.get(i).needsBind = true;
        }
        scheduleUpdate();
    }

    private void itemsInserted(int start, int count) {
        int at = Math.min(Math.max(start, 0), holders.size());
        for (int i = 0; i < count; i++) holders.add(at, null);
        renumber();
        scheduleUpdate();
    }

    private void itemsRemoved(int start, int count) {
        for (int i = 0; i < count && start >= 0 && start < holders.size(); i++) {
            ViewHolder removed = holders.remove(start);
            if (removed != null) removed.position = NO_POSITION;
        }
        renumber();
        scheduleUpdate();
    }

    /** Makes one bound view holder per adapter item and shows their views in adapter order. */
    private void updateItems() {
        updatePosted = false;
        if (adapter == null) return;
        int count = adapter.getItemCount();
        while (holders.size() > count) {
            ViewHolder removed = holders.remove(holders.size() - 1);
            if (removed != null) removed.position = NO_POSITION;
        }
        while (holders.size() < count) holders.add(null);
        for (int i = 0; i < count; i++) {
            ViewHolder holder = holders.get(i);
            int viewType = adapter.getItemViewType(i);
            if (holder == null || holder.viewType != viewType) {
                if (holder != null) holder.position = NO_POSITION;
                holder = adapter.onCreateViewHolder(itemContainer, viewType);
                holder.viewType = viewType;
                holder.needsBind = true;
                holders.set(i, holder);
            }
            holder.position = i;
            if (holder.needsBind) {
                holder.needsBind = false;
                adapter.bindHolder(holder, i);
            }
            View itemView = holder.itemView;
            if (itemContainer.getChildAt(i) != itemView) {
                if (itemView.getParent() != null) ((ViewGroup) itemView.getParent()).removeView(itemView);
                itemContainer.addView(itemView, i);
            }
        }
        if (itemContainer.getChildCount() > count) {
            itemContainer.removeViews(count, itemContainer.getChildCount() - count);
        }
        requestLayout();
    }

    /** Adapter: creates and binds the view holders and reports changes of its data. */
    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView host;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_POSITION;
        }

        @SuppressWarnings("unchecked")
        private void bindHolder(ViewHolder holder, int position) {
            onBindViewHolder((VH) holder, position);
        }

        /**
         * Holders keep their positions here, whereas in AndroidX getAdapterPosition gives
         * NO_POSITION for each holder until the next layout after this call.
         */
        public final void notifyDataSetChanged() {
            if (host != null) host.itemsChanged(0, host.holders.size());
        }

        public final void notifyItemChanged(int position) {
            if (host != null) host.itemsChanged(position, 1);
        }

        /**
         * The payload is dropped and the whole holder is rebound, whereas AndroidX hands payloads
         * to onBindViewHolder(holder, position, payloads).
         */
        public final void notifyItemChanged(int position, Object payload) {
            if (host != null) host.itemsChanged(position, 1);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            if (host != null) host.itemsChanged(positionStart, itemCount);
        }

        public final void notifyItemInserted(int position) {
            if (host != null) host.itemsInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            if (host != null) host.itemsInserted(positionStart, itemCount);
        }

        public final void notifyItemRemoved(int position) {
            if (host != null) host.itemsRemoved(position, 1);
        }
    }

    /** ViewHolder: an item view and the adapter position it shows. */
    public abstract static class ViewHolder {
        public final View itemView;
        private int position = NO_POSITION;
        private int viewType;
        private boolean needsBind;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
