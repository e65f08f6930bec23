/*
 * Loads the user's reward history from the service, sorts it newest first and keeps a copy so a
 * view that attaches again is redrawn without a new request. Data moves from getUserRewards
 * through the sorting mapper, is observed on the main thread and is stored by showRewards before
 * it reaches the view. The activeRequest field links loadRewards, reload and the observer
 * callbacks: while it is non-null no second load starts, and reload is the only path that cancels
 * it.
 */
package com.beltanix.v2.account;

import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.rewards.BXReward;
import com.beltanix.model.rewards.BXRewardData;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.util.Objects;
import com.beltanix.v2.ViewPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Subscription;
import rx.functions.Func1;

/**
 * Presenter that loads the user's rewards and shows them
 * sorted newest first.
 */
public final class RewardsPresenter extends ViewPresenter<RewardsPresenter.View> {
    public interface View {
        void showEmptyRewards();

        void showRewards(List<BXReward> rewards);

        void showRewardsRetrieveError(boolean error);

        void showRewardsLoadingProgress(boolean loading);
    }

    /**
     * Passing rhs before lhs reverses the order Objects.compare gives for getTime values, so later
     * rewards sort ahead of earlier ones.
     */
    private static final Comparator<BXReward> BY_DATE_DESC_COMPARATOR = new Comparator<BXReward>() {
        @Override
        public int compare(BXReward lhs, BXReward rhs) {
            return Objects.compare(rhs.getTime(), lhs.getTime());
        }
    };
    private static final Func1<BXRewardData, List<BXReward>> EXTRACT_SORTED_LIST_MAPPER = new Func1<BXRewardData, List<BXReward>>() {
        @Override
        public List<BXReward> call(BXRewardData data) {
            // Sorts the returned history list in place; a null or empty history maps to an
            // immutable empty list, so onNext always receives a non-null list.
            final List<BXReward> list = data.getData().getRewards().getRewardHistory();

            if (list != null && !list.isEmpty()) {
                Collections.sort(list, BY_DATE_DESC_COMPARATOR);
                return list;
            }

            return Collections.<BXReward>emptyList();
        }
    };
    private final BoxedService service;
    /**
     * Copy of the last delivered rewards. An empty result leaves it empty, so the next onTakeView
     * requests again instead of reusing it.
     */
    private final List<BXReward> loadedRewards;
    private Subscription activeRequest;

    public RewardsPresenter(BoxedService service) {
        this.service = service;
        this.loadedRewards = new ArrayList<>(8);
    }

    @Override
    protected void onTakeView(View view) {
        // Reattaching after a non-empty load only redraws the cached list and clears the spinner;
        // otherwise a fresh load is attempted.
        if (hasRewards()) {
            // show the rewards that were already loaded
            view.showRewards(this.loadedRewards);
            view.showRewardsLoadingProgress(false);
        } else {
            loadRewards();
        }
    }

    @Override
    protected void onDropView() {
        // no op
    }

    private boolean hasRewards() {
        return !this.loadedRewards.isEmpty();
    }

    private void loadRewards() {
        // A non-null activeRequest means a load is already in flight, so repeated attaches do not
        // stack requests.
        if (!hasView() || this.activeRequest != null) {
            return;
        }

        View view = getView();
        view.showRewardsLoadingProgress(true);
        this.activeRequest = this.service.getUserRewards()
            .map(EXTRACT_SORTED_LIST_MAPPER)
            .compose(Observables.<List<BXReward>>ioToMainThread())
            .subscribe(new StubObserver<List<BXReward>>() {
                @Override
                public void onCompleted() {
                    // Clearing the field on completion or error is what allows later calls to
                    // loadRewards to start a new request.
                    activeRequest = null;
                }

                @Override
                public void onError(Throwable error) {
                    activeRequest = null;
                    showError(error);
                }

                @Override
                public void onNext(List<BXReward> rewards) {
                    showRewards(rewards);
                }
            });

        // The subscription is also handed to unsubscribeOnDestroy, so it is tied to the
        // presenter's teardown as well as to reload.
        unsubscribeOnDestroy(this.activeRequest);
    }

    private void showRewards(List<BXReward> rewards) {
        // The cache is refreshed before the view check so results that arrive while detached still
        // show on the next attach.
        this.loadedRewards.clear();
        this.loadedRewards.addAll(rewards);

        if (!hasView()) {
            return;
        }

        View view = getView();
        if (!rewards.isEmpty()) {
            view.showRewards(rewards);
            view.showRewardsLoadingProgress(false);
        } else {
            view.showEmptyRewards();
        }
    }

    private void showError(Throwable error) {
        if (hasView()) {
            View view = getView();
            view.showRewardsRetrieveError(true);
        }
    }

    public void reload() {
        if (!hasView()) {
            return;
        }

        // Unlike loadRewards, which ignores calls while a request runs, reload cancels that
        // request and starts over.
        if (this.activeRequest != null) {
            this.activeRequest.unsubscribe();
            this.activeRequest = null;
        }

        loadRewards();
    }
}
