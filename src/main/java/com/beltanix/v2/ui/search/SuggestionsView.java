/*
 * Shows search autocomplete results as product cards, with a trending-searches list, a see-more
 * action and an empty-state message, switching states through methods inherited from
 * ContentViewAnimator. Typed text arrives through showQueryResultsAction, setSearchQuery hands it
 * to the presenter's autoComplete, and the presenter reports back through the View callbacks
 * implemented at the end. Trending searches are requested when the layout finishes inflating.
 * Between attach and detach the view is registered with the presenter and listens for cart updates
 * so the cards are redrawn.
 */
package com.beltanix.v2.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ContentFrameLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.Cart;
import com.beltanix.cart.CartManager;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.model.product.search.BXProductSearchEntity;
import com.beltanix.model.suggestedsearches.BXSuggestedSearchResultData;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.util.BXStringUtils;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.search.SearchAutoCompletePresenter;
import com.beltanix.v2.ui.category.CategoryProductsActivity;
import com.beltanix.v2.ui.product.VariantCardView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

class SuggestionsView extends ContentViewAnimator implements SearchAutoCompletePresenter.View {

    /**
     * Holds no fields of its own; rows read their view from itemView.
     */
    static class Vh extends RecyclerView.ViewHolder {
        public Vh(final View itemView) {
            super(itemView);
        }
    }

    /**
     * Keeps a private copy of the results plus the query given with them.
     */
    static class Adapter extends RecyclerView.Adapter<Vh> {

        public static final int TYPE_ACTION = 0;
        public static final int TYPE_NORMAL = 1;

        private final ArrayList<BXProductSearchEntity> items;

        private final LayoutInflater inflater;
        private final View seeMoreAction;
        private String query;
        /**
         * Built lazily and reused, so the single see-more view is wrapped by at most one holder.
         */
        private Vh seeMoreActionHolder;

        Adapter(final LayoutInflater inflater, final View seeMoreAction) {
            this.inflater = inflater;
            this.seeMoreAction = seeMoreAction;
            this.query = null;
            this.items = new ArrayList<>(16);
        }

        /**
         * Replaces all rows at once; addAll copies the entries, so later changes to the caller's
         * list do not reach the adapter.
         */
        void set(final List<BXProductSearchEntity> items, final String query) {
            this.items.clear();
            this.items.addAll(items);
            this.query = query;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public Vh onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // A TYPE_ACTION request returns the same holder each time, wrapping the see-more view
            // passed to the constructor instead of inflating one.
            if (viewType == TYPE_ACTION) {
                if (seeMoreActionHolder == null) {
                    seeMoreActionHolder = new Vh(seeMoreAction);
                }
                return seeMoreActionHolder;
            }
            return new Vh(inflater.inflate(R.layout.variant_cardview_search, parent, false));
        }

        @Override
        public void onBindViewHolder(final Vh holder, int position) {
            // Only product rows are filled; the action row needs no binding.
            if (holder.getItemViewType() == TYPE_NORMAL) {
                final VariantCardView view = (VariantCardView) holder.itemView;
                BXAnalytics.AddToCartSourceObject sourceObject = new BXAnalytics.AddToCartSourceObject();
                sourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_SEARCH_SUGGESTION_SOURCE;
                // A null or empty query leaves the screen name and id unset.
                if (!BXStringUtils.isNullOrEmpty(query)) {
                    sourceObject.sourceScreenName = "\"" + query + "\"";
                    sourceObject.sourceId = query;
                }
                // Positions are zero-based: with 5 items, the row at position 2 gets plePosition 2
                // and pleTotal 4.
                sourceObject.plePosition = position;
                sourceObject.pleTotal = getItemCount() - 1;
                view.sourceObject = sourceObject;
                view.bindTo(items.get(position), query);
            }
        }

        @Override
        public int getItemViewType(final int position) {
            // Every position reports TYPE_NORMAL, so each row is inflated as a card.
            return TYPE_NORMAL;
        }
    }

    @Inject
    SearchAutoCompletePresenter presenter;
    @Inject
    BoxedService boxedService;
    @Inject
    CartManager cartManager;

    @Bind(R.id.recycler)
    RecyclerView recycler;
    @Bind(R.id.no_results_found)
    TextView noResultsFound;
    @Bind(R.id.view_all_button)
    Button viewAllButton;
    @Bind(R.id.top_searches_list_view)
    ListView topSearchesListView;


    /**
     * Inflated in onFinishInflate and handed to the adapter; setSearchQuery rewrites its label.
     */
    private Button seeMoreAction;
    private Adapter adapter;
    /**
     * Set only by showQueryResultsAction; read by showResults and showMoreResults.
     */
    private String query;
    /**
     * Header first, then the fetched searches, so index i matches position i of the top-searches
     * ListView.
     */
    private String[] trendingSearches;
    /**
     * Held from attach to detach so the cart listener can be released.
     */
    private Subscription cartSubscription;

    public SuggestionsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding comes first because the wiring below uses recycler, viewAllButton and
        // topSearchesListView.
        ButterKnife.bind(this);

        getResources();
        final Context context = getContext();

        // Must run before boxedService is used below and before attach, which needs presenter and
        // cartManager.
        Injector.obtain(context).inject(this);

        final LayoutInflater inflater = LayoutInflater.from(context);
        seeMoreAction = (Button) inflater.inflate(R.layout.search_suggestions_see_more_action, this, false);
        // The see-more row and the view-all button both open full results for the current query.
        seeMoreAction.setOnClickListener(v -> {
            showMoreResults();
        });
        adapter = new Adapter(inflater, seeMoreAction);
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        viewAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreResults();
            }
        });

        // Runs on an IO thread and delivers on the main thread, where the ListView may be changed.
        boxedService.topSearches()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXSuggestedSearchResultData>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(final Throwable t) {
                        super.onError(t);
                    }

                    @Override
                    public void onNext(final BXSuggestedSearchResultData bxSuggestedSearchResultData) {
                        super.onNext(bxSuggestedSearchResultData);
                        // Example: results [a, b] become [Trending Searches, a, b], three elements
                        // with the header in slot 0.
                        String[] searchResults = bxSuggestedSearchResultData.getData().getResults();
                        // The first entry is the list header
                        String[] arrayToSort = new String[searchResults.length + 1];
                        arrayToSort[0] = "Trending Searches";
                        for (int i = 0 ; i < searchResults.length ; i++) {
                            arrayToSort[i+1] = searchResults[i];
                        }
                        // Stored for the item click handler, which indexes it by list position.
                        trendingSearches = arrayToSort;
                        // The adapter inflates rows through this Activity, so the view must sit
                        // inside an Activity context.
                        TopSearchesArrayAdapter adapter = new TopSearchesArrayAdapter(getActivity(), arrayToSort);
                        topSearchesListView.setDivider(null);
                        topSearchesListView.setDividerHeight(0);
                        topSearchesListView.setAdapter(adapter);
                    }
                });

        topSearchesListView.setOnItemClickListener((parent, view, position, id) -> {
            // Position 0 is the header, also disabled in the adapter; with the example above,
            // position 2 runs the query b.
            if (position != 0){
                setSearchQuery(trendingSearches[position]);
                // Assumes the parent is a ContentFrameLayout holding a TextView with id query,
                // which then shows the picked search.
                ContentFrameLayout contentFrameLayout = (ContentFrameLayout) getParent();
                TextView queryView = (TextView) contentFrameLayout.findViewById(R.id.query);
                queryView.setText(trendingSearches[position]);
            }
        });
    }

    /**
     * Walks the ContextWrapper chain to the first Activity; returns null if the chain ends without
     * one.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    class TopSearchesArrayAdapter extends ArrayAdapter {

        Activity context;
        String[] topSearches;

        public TopSearchesArrayAdapter(Activity c, String[] top){
            super(c, R.layout.top_searches_list_item_view, top);
            this.context = c;
            this.topSearches = top;
        }

        @Override
        public boolean isEnabled(int position) {
            // A disabled row cannot be clicked or selected, which keeps the header inert.
            if (position == 0) {
                // Disable the first item in the array
                return false;
            }
            return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row; the header gets a different color and typeface from
            // the other rows.
            LayoutInflater inflater = context.getLayoutInflater();
            View list_item = inflater.inflate(R.layout.top_searches_list_item_view, null);

            TextView textView = (TextView) list_item.findViewById(R.id.text_view);
            textView.setText(topSearches[position]);

            if (position == 0) {
                textView.setTextColor(getResources().getColor(R.color.ada_text_primary_color));
                textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/sofia-pro-bold.otf"));
            } else {
                textView.setTextColor(getResources().getColor(R.color.boxed_gray));
                textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/sofia-pro-regular.otf"));
            }

            return list_item;
        }
    }

    /**
     * Opens the products screen for the stored query and records a full-search event;
     * showSearchResults does the same for a passed query.
     */
    public void showMoreResults() {
        CategoryProductsActivity.showProductsFrom(getContext(), Category.searchQuery(query));
        BXAnalytics.trackFullSearch(query);
    }

    public void showSearchResults(String query) {
        CategoryProductsActivity.showProductsFrom(getContext(), Category.searchQuery(query));
        BXAnalytics.trackFullSearch(query);
    }

    /**
     * Kept in a field so every caller gets the same instance; each call stores the text as the
     * current query and starts autocomplete.
     */
    private final Action1<CharSequence> showQueryResultsAction = new Action1<CharSequence>() {
        @Override
        public void call(final CharSequence newQuery) {
            query = newQuery.toString();
            setSearchQuery(query);
        }
    };

    public Action1<CharSequence> showQueryResultsAction() {
        return showQueryResultsAction;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.takeView(this);

        // Captures the adapter made in onFinishInflate so the callbacks refresh that instance.
        final Adapter threadSafeAdapter = adapter;

        // Each cart update redraws all result rows on the main thread.
        cartSubscription = cartManager.cartUpdates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<Cart>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        new Handler(Looper.getMainLooper()).post(threadSafeAdapter::notifyDataSetChanged);
                        threadSafeAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNext(Cart cart) {
                        // getActivity() must find an Activity here, since its result is used
                        // directly.
                        getActivity().runOnUiThread(() -> {
                            new Handler(Looper.getMainLooper()).post(threadSafeAdapter::notifyDataSetChanged);
                            threadSafeAdapter.notifyDataSetChanged();
                        });
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Reverses attach: the presenter lets go of this view and the cart subscription is
        // released, its returned value stored back in the field.
        presenter.dropView(this);
        cartSubscription = Observables.unsubscribe(cartSubscription);
        super.onDetachedFromWindow();
    }

    /**
     * A null query still reaches autoComplete but keeps the previous see-more label.
     */
    public void setSearchQuery(final String query) {
        presenter.autoComplete(query);
        if (query != null) {
            seeMoreAction.setText(getResources().getString(R.string.search_see_more_action, query));
        }
    }

    @Override
    public void showResults(List<BXProductSearchEntity> items) {
        // Pairs the results with the query last set through showQueryResultsAction.
        adapter.set(items, query);
    }

    @Override
    public void showLoadingProgress(boolean show) {
        // True shows the progress state; false returns to the content.
        if (show) {
            showProgress();
        } else {
            showContent();
        }
    }

    @Override
    public void showNoQueryError() {
        // Both error methods reuse noResultsFound and differ only in the message.
        noResultsFound.setText(R.string.search_empty_message);
        showSecondary();
    }

    @Override
    public void showNoResultsFoundError() {
        noResultsFound.setText(R.string.search_no_results_message);
        showSecondary();
    }
}
