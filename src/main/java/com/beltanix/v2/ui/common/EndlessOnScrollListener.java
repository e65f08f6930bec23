package com.beltanix.v2.ui.common;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Requests the next page when the list nears its end; requires a LinearLayoutManager.
 */
public abstract class EndlessOnScrollListener extends RecyclerView.OnScrollListener {
    // The minimum amount of items to have below your current scroll position before loading more.
    private static final int VISIBLE_THRESHOLD = 5;

    private int previousTotal;

    // True if we are still waiting for the last set of data to load.
    private boolean loading;

    // Sets the starting page index
    private int currentPage;

    private LinearLayoutManager layoutManager;

    public EndlessOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        reset();
    }

    public abstract void onLoadMore(int page);

    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        int visibleItemCount = view.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // Loading ends only when the item count grows past the last seen total. If a load adds no
        // items, no further page is requested until reset().
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // E.g. 50 items, 10 visible, first visible 36: 50 - 10 = 40 <= 36 + 5 = 41, so the next
        // page loads.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + VISIBLE_THRESHOLD)) {
            // End has been reached
            loading = true;
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    /**
     * Page 1 counts as already requested, so the first onLoadMore receives 2.
     */
    public void reset() {
        previousTotal = 0;
        loading = true;
        currentPage = 1;
    }
}
