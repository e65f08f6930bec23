/*
 * Shows a horizontal list of featured highlight items on the home screen and reports which ones
 * come into view. After inflation it injects the FeaturedViewer, binds its views and installs an
 * inner adapter; setupThisWeekAtBoxedView replaces the adapter's list. Binding each row shows its
 * item and posts a delayed analytics runnable on a shared handler. Tapping a row opens its item
 * through the FeaturedViewer, and pending runnables are dropped on detach.
 */
package com.beltanix.v2.ui.home.category.featured;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.Injector;
import com.beltanix.v2.category.featured.FeaturedViewer;
import com.beltanix.v2.category.featured.items.FeaturedItem;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import mk.webfactory.viewbinderadapter.BinderViewHolder;
import mk.webfactory.viewbinderadapter.ViewBinderAdapter;

public final class HomeFeaturedHighlightSection extends ConstraintLayout {

    TextView thisWeekAtBoxedHighlightsTextView;

    RecyclerView thisWeekAtBoxedRecycler;

    private Adapter adapter;
    /**
     * One handler, made on the thread that constructs the view, carries every pending glimpse
     * runnable, so a single removeCallbacksAndMessages(null) cancels them all.
     */
    private Handler glimpseActionHandler = new Handler();

    @Inject
    FeaturedViewer featuredViewer;

    public HomeFeaturedHighlightSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Injector.inject(this.getContext(), this);
        ButterKnife.bind(this);
        // The adapter is made only after binding, because the recycler view it is set on is bound
        // just above. Its list starts empty, so nothing shows until setupThisWeekAtBoxedView runs.
        this.adapter = new Adapter(new ViewBinderAdapter(), LayoutInflater.from(this.getContext()));

        this.thisWeekAtBoxedRecycler.setHasFixedSize(true);
        this.thisWeekAtBoxedRecycler.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        this.thisWeekAtBoxedRecycler.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (this.glimpseActionHandler != null) {
            // Passing null removes every queued callback and message, so no glimpse is tracked for
            // rows of a detached section.
            this.glimpseActionHandler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Must be called after inflation, since the adapter is null until onFinishInflate.
     */
    public void setupThisWeekAtBoxedView(List<FeaturedItem> highlightsItems) {
        this.adapter.setupFeaturedHighlightsItems(highlightsItems);
    }

    private class Adapter extends RecyclerView.Adapter<BinderViewHolder> {
        private final LayoutInflater inflater;
        private final ViewBinderAdapter binderAdapter;
        private ArrayList<FeaturedItem> items;
        private MyOnClickListener myOnClickListener;

        public Adapter(ViewBinderAdapter binderAdapter, LayoutInflater inflater) {
            this.binderAdapter = binderAdapter;
            this.inflater = inflater;
            this.items = new ArrayList<FeaturedItem>(16);
        }

        public void setupFeaturedHighlightsItems(List<FeaturedItem> features) {
            // The list is cleared and refilled in place rather than replaced, so click listeners
            // and glimpse runnables all read the same list object.
            this.items.clear();
            this.items.addAll(features);
            // A new listener is made on each update, but only view holders created afterwards
            // receive it. Rows created earlier keep their older listener, which shares the same
            // list.
            this.myOnClickListener = new MyOnClickListener(this.items);
            this.notifyDataSetChanged();
            this.notifyItemRangeInserted(0, items.size());
        }

        @Override
        public BinderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = this.inflater.inflate(R.layout.home_featured_highlights_view, parent, false);
            // The listener finds the row's item by its layout position at click time, so recycled
            // views need no per-position listener.
            itemView.setOnClickListener(this.myOnClickListener);
            return new BinderViewHolder(itemView);
        }

        public FeaturedItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public void onBindViewHolder(BinderViewHolder holder, final int position) {
            ((HomeFeaturedHighlightsView) holder.itemView).setupViewForHighLightsItem(items.get(position));
            // Every bind posts another runnable 500 ms ahead, so a row rebound after scrolling is
            // tracked again.
            glimpseActionHandler.postDelayed(new GlimpseActionRunnable(holder.itemView, position),
                    500);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class MyOnClickListener implements View.OnClickListener {
        private ArrayList<FeaturedItem> items;

        public MyOnClickListener(ArrayList<FeaturedItem> items) {
            this.items = items;
        }

        private void handleClick(View view) {
            int position = HomeFeaturedHighlightSection.this.thisWeekAtBoxedRecycler.getChildLayoutPosition(view);
            FeaturedItem featuredItem = this.items.get(position);
            if (featuredItem != null) {
                featuredViewer.openFeatured(featuredItem);
            }
        }

        static long $_classId = 4026620425L;
        
        public long $_getClassId() {
            return $_classId;
        }
        
        // Runs the Embrace click hook only when the class id is unchanged
        @Override
        public void onClick(View view) {
            if ($_getClassId() != $_classId) {
                this.handleClick(view);
            } else {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
                handleClick(view);
            }
        }
    }

    /**
     * Glimpse analytics for one row, run 500 ms after binding. It reads the item at run time, so a
     * list replaced in between reports the new item at that position, and a position past the new
     * end reports nothing.
     */
    class GlimpseActionRunnable implements Runnable {

        View itemView;
        int position;

        GlimpseActionRunnable(View itemView, int position) {
            this.itemView = itemView;
            this.position = position;
        }

        @Override
        public void run() {
            if (itemView != null && adapter != null && position < adapter.getItemCount()) {
                FeaturedItem localItem = adapter.getItem(position);
                if (localItem != null) {
                    BXAnalytics.InteractActionSourceObject sourceObject = new BXAnalytics.InteractActionSourceObject();
                    sourceObject.endpointType = BXAnalytics.ActionEndpointSourceType.ACTION_ENDPOINT_HOME_LIST_ENTITY;
                    sourceObject.endpointId = localItem.descriptor.id;
                    // For the third of five items, endpointPosition is 2 and endpointTotal is 5,
                    // since position is zero-based.
                    sourceObject.endpointPosition = position;
                    sourceObject.endpointTotal = adapter.getItemCount();
                    sourceObject.actionId = localItem.descriptor.actionId;
                    BXAnalytics.trackGlimpseAction(sourceObject);
                }
            }
        }
    }
}
