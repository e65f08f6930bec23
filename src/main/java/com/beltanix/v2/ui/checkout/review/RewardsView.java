/*
 * Shows the user's reward points during checkout review and lets them apply or remove all points
 * with one toggle. While attached, it subscribes to reward status updates on the main thread and
 * redraws the text and button for each status. A tap starts an apply-all or remove-all request;
 * only one may run at a time, with a progress bar shown meanwhile. The whole view is hidden when
 * the latest client config says rewards are disabled.
 */
package com.beltanix.v2.ui.checkout.review;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.EndObserver;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.util.BXStringUtils;
import com.beltanix.v2.checkout.RewardPoints;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class RewardsView extends FrameLayout {
    @Inject
    RewardPoints rewardPoints;
    @Inject
    ClientConfigProvider configProvider;
    @Bind(R.id.toggle)
    Button toggle;
    @Bind(R.id.display)
    TextView display;
    @Bind(R.id.progressbar)
    ProgressBar progress;

    //local
    private Subscription statusUpdatesSubscription;
    /**
     * Non-null while an apply or remove request is running; it serves as the guard against
     * overlapping taps.
     */
    private Subscription toggleRewardsRequest;

    public RewardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // Injection follows binding, so the config and reward fields are set before
        // onAttachedToWindow reads them.
        Injector.inject(getContext(), this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //price reward is disabled: just render nothing
        if (configProvider != null && configProvider.getLatestConfig() != null
                && !configProvider.getLatestConfig().isRewardEnabled()) {
            // The view is hidden only when a config is present and rewards are disabled; a missing
            // provider or config still subscribes.
            setVisibility(View.GONE);
            return;
        }

        // Each status emitted is delivered on the main thread and fully redraws the display and
        // toggle.
        statusUpdatesSubscription = rewardPoints.valueUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<RewardPoints.Status>() {
                    @Override
                    public void onNext(RewardPoints.Status status) {
                        updateUi(status);
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        statusUpdatesSubscription = Observables.unsubscribe(statusUpdatesSubscription);
        // Ending the pending request means its onEnd will not run, so the progress bar is hidden
        // on the next line instead.
        toggleRewardsRequest = Observables.unsubscribe(toggleRewardsRequest);
        progress.setVisibility(View.GONE);
        super.onDetachedFromWindow();
    }

    @OnClick(R.id.toggle)
    void toggleRewardsApply() {
        // Taps are ignored while an earlier request is still running.
        if (toggleRewardsRequest != null) {
            return;
        }

        Observable<RewardPoints.Status> job;
        RewardPoints.Status currentStatus = rewardPoints.lastValueUpdateResult();
        // The action depends on the last known status: if any points are applied, all are removed;
        // otherwise all available points are applied.
        if (currentStatus.anyApplied) {
            job = rewardPoints.removeAll();
        } else {
            job = rewardPoints.applyAll();
        }

        progress.setVisibility(View.VISIBLE);
        // The job runs on IO; onEnd on the main thread clears the guard and hides progress whether
        // the job completes or fails.
        toggleRewardsRequest = job.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EndObserver<RewardPoints.Status>() {
                    @Override
                    public void onEnd() {
                        toggleRewardsRequest = null;
                        progress.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * The checks run in order: nothing applied or available, then some applied, then too few
     * points to apply, then enough to apply. Counts are divided by 100 before formatting, so an
     * appliedCount of 250 is passed to the formatter as 2.5.
     */
    private void updateUi(RewardPoints.Status status) {
        if (!status.anyApplied && !status.anyAvailable) {
            display.setText(R.string.checkout_order_rewards_none_avail);
            // With nothing applied or available, the toggle is removed from the layout entirely.
            toggle.setVisibility(View.GONE);

        } else if (status.anyApplied) {
            // Once points are applied, the button offers removal and the text shows the applied
            // amount.
            toggle.setVisibility(View.VISIBLE);
            toggle.setText("Remove");
            display.setText(getContext().getString(
                    R.string.checkout_order_rewards_applied_count,
                    BXStringUtils.formatDoubleToCurrency(status.appliedCount / 100f)));
        } else if (configProvider == null || configProvider.getLatestConfig() == null
                || !configProvider.getLatestConfig().isRewardEnabled()
                || status.availableCount
                < configProvider.getLatestConfig().getMinimumRewardPointsToApply()) {
            // This case applies when the available points are below the configured minimum, for
            // example 300 against 500, formatted as 3.0 and 5.0. INVISIBLE keeps the button's
            // space in the layout while hiding it.
            toggle.setVisibility(View.INVISIBLE);
            toggle.setText("Add");
            display.setText(getContext().getString(
                    R.string.checkout_order_rewards_not_enough,
                    BXStringUtils.formatDoubleToCurrency(status.availableCount / 100f),
                    BXStringUtils.formatDoubleToCurrency(configProvider.getLatestConfig()
                            .getMinimumRewardPointsToApply() / 100f)));
        } else {
            // Enough points are available, so the Add button is shown along with the available
            // amount.
            toggle.setVisibility(View.VISIBLE);
            toggle.setText("Add");
            display.setText(getContext().getString(
                    R.string.checkout_order_rewards_avail_count,
                    BXStringUtils.formatDoubleToCurrency(status.availableCount / 100f)));
        }
    }
}
