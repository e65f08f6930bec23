/*
 * Loads the news feed for a view, newest first, and keeps the result for later views. onTakeView
 * shows cached news or starts a request. The request maps the service response to a sorted list,
 * and its observer caches the list through showNewsFeed or reports an error. activeRequest allows
 * one request at a time, and reload cancels it and starts again; View is the contract the
 * presenter drives.
 */
package com.beltanix.v2.ui.news;

import com.beltanix.R;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.newsfeed.BXNewsFeed;
import com.beltanix.model.newsfeed.BXNewsFeedData;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.util.Objects;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Subscription;
import rx.functions.Func1;

public class NewsPresenter extends ViewPresenter<NewsPresenter.View> {

    /**
     * Passes rhs first, which reverses the order Objects.compare gives; if it orders dates
     * ascending, a feed published later sorts ahead of an earlier one.
     */
    private static final Comparator<BXNewsFeed> BY_DATE_DESC_COMPARATOR = new Comparator<BXNewsFeed>() {
        @Override
        public int compare(BXNewsFeed lhs, BXNewsFeed rhs) {
            return Objects.compare(rhs.getPublishDate(), lhs.getPublishDate());
        }
    };

    /**
     * A null or empty entity list becomes an empty list; otherwise the response's own list is
     * sorted in place and returned.
     */
    private static final Func1<BXNewsFeedData, List<BXNewsFeed>> EXTRACT_SORTED_LIST_MAPPER = new Func1<BXNewsFeedData, List<BXNewsFeed>>() {
        @Override
        public List<BXNewsFeed> call(BXNewsFeedData bxNewsFeedData) {
            List<BXNewsFeed> newsFeedEntities = bxNewsFeedData.getData().getNewsFeedEntities();
            if (newsFeedEntities == null || newsFeedEntities.isEmpty()) {
                return Collections.emptyList();
            }
            Collections.sort(newsFeedEntities, BY_DATE_DESC_COMPARATOR);
            return newsFeedEntities;
        }
    };

    private final BoxedService service;
    private final StringFetcher fetcher;

    /**
     * Holds the last received feed, replaced wholesale on each result; it stays empty until the
     * first non-empty response.
     */
    private final List<BXNewsFeed> loadedNews;
    /**
     * Non-null while a request is in flight; cleared on completion, on error and by reload.
     */
    private Subscription activeRequest;

    public NewsPresenter(BoxedService service, StringFetcher fetcher) {
        this.service = service;
        this.fetcher = fetcher;
        this.loadedNews = new ArrayList<>(8);
    }

    @Override
    protected void onTakeView(View view) {
        // A view taken after news has loaded gets the cached list without a new request; an empty
        // result counts as no news, so it triggers another load.
        if (hasNews()) {
            view.showNewsFeed(loadedNews);
            view.showNewsFeedLoadingProgress(false);
        } else {
            loadNews();
        }
    }

    @Override
    protected void onDropView() {
    }

    private boolean hasNews() {
        return !loadedNews.isEmpty();
    }

    private void loadNews() {
        // Without a view the progress indicator cannot be shown, so nothing is requested; if a
        // request is already running, the call is ignored.
        if (!hasView()) {
            return;
        }
        if (activeRequest == null) {
            getView().showNewsFeedLoadingProgress(true);

            activeRequest = service.getNewsFeed()
                                   .map(EXTRACT_SORTED_LIST_MAPPER)
                                   .compose(Observables.ioToMainThread())
                                   .subscribe(new StubObserver<List<BXNewsFeed>>() {
                                       @Override
                                       public void onCompleted() {
                                           activeRequest = null;
                                       }

                                       @Override
                                       public void onError(Throwable e) {
                                           // Clearing first lets a later reload or onTakeView
                                           // start a fresh request; this error is shown with
                                           // retrying true.
                                           activeRequest = null;
                                           e.printStackTrace();
                                           showError();
                                       }

                                       @Override
                                       public void onNext(List<BXNewsFeed> newsFeed) {
                                           showNewsFeed(newsFeed);
                                       }
                                   });
            unsubscribeOnDestroy(activeRequest);
        }
    }

    private void showNewsFeed(List<BXNewsFeed> newsFeed) {
        // The cache is updated even when no view is attached, so the next onTakeView shows it.
        loadedNews.clear();
        loadedNews.addAll(newsFeed);

        if (!hasView()) {
            return;
        }

        View view = getView();
        if (loadedNews.isEmpty()) {
            // An empty feed is reported as an error message with retrying false.
            view.showNewsFeedRetrieveError(fetcher.getString(R.string.news_empty_message), false);
        } else {
            view.showNewsFeed(loadedNews);
            view.showNewsFeedLoadingProgress(false);
        }
    }

    private void showError() {
        if (!hasView()) {
            return;
        }

        getView().showNewsFeedRetrieveError(fetcher.getString(R.string.pdp_error_generic), true);
    }

    public void reload() {
        if (!hasView()) {
            return;
        }

        // Cancels the in-flight request so that loadNews does not skip the new one; the old news
        // stays cached until the new result replaces it.
        if (activeRequest != null) {
            activeRequest.unsubscribe();
            activeRequest = null;
        }
        loadNews();
    }

    public int getIndexOfLoadedNews(BXNewsFeed newsFeed) {
        // Uses equals, and returns -1 when the item is not among the loaded news.
        return (loadedNews != null) ? loadedNews.indexOf(newsFeed) : -1;
    }

    public int getTotalLoadedNews() {
        return (loadedNews != null) ? loadedNews.size() : 0;
    }

    public interface View {
        void showNewsFeed(List<BXNewsFeed> newsFeed);

        void showNewsFeedLoadingProgress(boolean show);

        void showNewsFeedRetrieveError(String message, boolean retrying);
    }
}
