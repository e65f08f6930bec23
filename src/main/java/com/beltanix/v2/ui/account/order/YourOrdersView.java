/*
 * Custom layout that lists the user's orders and forwards user actions to YourOrdersPresenter.
 * After inflation it gets its presenter from the graph reached through its context, binds its
 * child views and builds the list. Attaching to a window hands the view to the presenter, which
 * then drives it through the show and reset methods, and detaching takes it back. Scrolling near
 * the end asks the presenter for the next page, and tapping an order opens OrderDetailsActivity
 * for it.
 */
package com.beltanix.v2.ui.account.order;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.dagger.Injector;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.gui.widget.LoadMoreOverlay;
import com.beltanix.model.order.BXOrder;
import com.beltanix.v2.ui.account.order.details.OrderDetailsActivity;
import com.beltanix.v2.ui.common.EndlessOnScrollListener;
import com.beltanix.v2.ui.common.ListDividerItemDecorator;

import java.util.List;

import javax.inject.Inject;

public class YourOrdersView extends LinearLayout implements OrderAdapter.onClickListener, YourOrdersPresenter.View {

    @Inject YourOrdersPresenter presenter;

    ContentViewAnimator viewAnimator;
    TextView noDataTextView;
    RecyclerView recyclerView;
    LoadMoreOverlay loadMoreOverlay;

    private OrderAdapter adapter;
    private EndlessOnScrollListener loadMoreListener;

    public YourOrdersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        // Injection comes first and binding before setupRecyclerView, since the setup reads
        // recyclerView and its scroll listener calls presenter.
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);
        setupRecyclerView();
    }

    public void showLoadingProgress() {
        viewAnimator.showProgress();
    }

    public void showOrders(List<BXOrder> orders) {
        viewAnimator.showContent();
        adapter.setOrders(orders);
    }

    public void showError(String message) {
        // The message goes into the empty-state text, and the animator's secondary child is what
        // displays it.
        noDataTextView.setText(message);
        viewAnimator.showSecondary();
    }

    public void resetEndlessScroll() {
        loadMoreListener.reset();
    }

    public void showLoadMoreOverlay(boolean show) {
        if (show) {
            loadMoreOverlay.show();
        } else {
            loadMoreOverlay.hide();
        }
    }

    private void setupRecyclerView() {
        // improves performance if we know that changes in content do not change the layout size
        recyclerView.setHasFixedSize(true);

        // control dividers
        recyclerView.addItemDecoration(ListDividerItemDecorator.defaultEdgeToEdge(getResources()));

        // layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // adapter
        adapter = new OrderAdapter(getContext());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        // setup load more listener
        loadMoreListener = new EndlessOnScrollListener(layoutManager) {
            @Override public void onLoadMore(int nextPage) {
                // The listener's page number is not passed on, because presenter.nextPage takes no
                // argument.
                presenter.nextPage();
            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);
    }

    @Override public void onOrderClick(BXOrder order) {
        OrderDetailsActivity.start(getContext(), order);
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // takeView runs here and not in onFinishInflate, so the presenter only talks to a view
        // that is in a window. dropView runs before super on detach, so the presenter stops
        // updating a view that is leaving.
        presenter.takeView(this);
    }

    @Override public void onDetachedFromWindow() {
        presenter.dropView(this);
        super.onDetachedFromWindow();
    }
}
