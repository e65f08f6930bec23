/*
 * Shows the applied promo codes during checkout review and lets the user add or remove them. While
 * attached, it subscribes to promo code updates and reorders each emitted list on an IO thread so
 * codes already on screen keep their relative place. The result is rendered on the main thread by
 * reusing child rows by position. Removal goes through PromoItemView.Callback and allows one
 * request at a time, with a progress bar shown while it runs. The whole view is hidden, and
 * nothing is subscribed, while the boxed pass is active.
 */
package com.beltanix.v2.ui.checkout.review;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.EndObserver;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.model.checkout.PromoCode;
import com.beltanix.v2.checkout.PromoCodes;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class PromosView extends LinearLayout implements PromoItemView.Callback {
    @Bind(R.id.progressbar)
    View progressBar;
    @Bind(R.id.appliedPromoCodes)
    LinearLayout appliedPromoCodes;
    @Inject
    PromoCodes promoCodes;
    @Inject
    BoxedPassManager boxedPassManager;

    //local variables
    private Subscription promoCodeUpdateSubscription;
    private Subscription removeCodeRequest;
    private AddPromoCodePopup addPromoCodePopup;
    /**
     * Holds the last ordered list handed to the renderer. It is null until the first emission and
     * is read and written inside the IO-thread map step.
     */
    private List<PromoCode> displayedPromoCodes;

    /**
     * Only onNext is handled; it receives the ordered list on the main thread and rebuilds the
     * rows.
     */
    private final Observer<List<PromoCode>> onPromoCodesChange =
            new StubObserver<List<PromoCode>>() {
                @Override
                public void onNext(List<PromoCode> promoCodes) {
                    rebuildPromoCodesViews(promoCodes);
                }
            };

    public PromosView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // Injection runs after binding, so both the views and the injected fields are ready before
        // onAttachedToWindow uses them.
        Injector.inject(getContext(), this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Returning early here leaves the update subscription unset, so no promo rows are rendered
        // while the pass is active.
        if (boxedPassManager.isActive()) {
            //If boxed pass is active...do not show the coupon area at all
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }

        // The ordering work runs on an IO thread; only the rendering step switches back to the
        // main thread.
        promoCodeUpdateSubscription = promoCodes.valueUpdates()
                .observeOn(Schedulers.io())
                .map(promoCodes -> {
                    List<PromoCode> displayedPromoCodes = this.displayedPromoCodes;
                    //no need to stabilize the promo code views. just rerender them all.
                    if (displayedPromoCodes == null) {
                        // On the first emission, a copy of the incoming list is stored and shown
                        // in its given order.
                        return this.displayedPromoCodes = new ArrayList<>(promoCodes);
                    }

                    //Stabalize the list of promo codes to prevent the views from jumping around
                    //on screen
                    List<PromoCode> stabilizedPromoCodes = new ArrayList<>(promoCodes.size());
                    List<PromoCode> newPromoCodes = new ArrayList<>(1);
                    // Codes already displayed keep their incoming order, and new codes go to the
                    // end. For example, with A and B displayed, an incoming list of C, A, B
                    // becomes A, B, C.
                    for (int i = 0; i < promoCodes.size(); i++) {
                        PromoCode newPromoCode = promoCodes.get(i);
                        if (displayedPromoCodes.contains(newPromoCode)) {
                            stabilizedPromoCodes.add(newPromoCode);
                        } else {
                            newPromoCodes.add(newPromoCode);
                        }
                    }
                    stabilizedPromoCodes.addAll(newPromoCodes);

                    // The stored list is replaced with the result, so the next emission is
                    // compared against what is now on screen.
                    return this.displayedPromoCodes = stabilizedPromoCodes;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onPromoCodesChange);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both subscriptions are ended on detach, so no update or removal result reaches the view
        // afterwards.
        promoCodeUpdateSubscription = Observables.unsubscribe(promoCodeUpdateSubscription);
        removeCodeRequest = Observables.unsubscribe(removeCodeRequest);
        // The cancelled removal can no longer hide the spinner through onEnd, so it is hidden
        // here.
        progressBar.setVisibility(View.GONE);
        super.onDetachedFromWindow();
    }

    @OnClick(R.id.addPromoCode)
    void addPromoCode() {
        // The popup is created once, on the first tap, and reused after that.
        if (addPromoCodePopup == null) {
            addPromoCodePopup = new AddPromoCodePopup(getContext(), promoCodes);
        }

        // A popup that is already showing is not shown a second time.
        if (!addPromoCodePopup.isShown()) {
            addPromoCodePopup.show();
        }
    }

    /**
     * Reuses existing rows by position and only inflates rows that are missing. For example, with
     * 3 rows and 1 code, row 0 is rebound and rows 1 and 2 are removed. An empty list hides the
     * container.
     */
    private void rebuildPromoCodesViews(List<PromoCode> promoCodes) {
        int numberOfPromoCodes = promoCodes.size();

        appliedPromoCodes.setVisibility(numberOfPromoCodes > 0 ? View.VISIBLE : View.GONE);

        for (int i = 0; i < numberOfPromoCodes; i++) {
            PromoCode newPromoCode = promoCodes.get(i);
            // getChildAt returns null past the last child, which is the signal to append a new
            // row.
            PromoItemView promoItemView = (PromoItemView) appliedPromoCodes.getChildAt(i);
            if (promoItemView == null) {
                promoItemView = addPromoCodeView();
            }
            promoItemView.bindTo(newPromoCode);
        }

        //remove ones not displayed
        while (appliedPromoCodes.getChildCount() > numberOfPromoCodes) {
            // Removing at the first surplus index repeatedly trims the extra rows from the end.
            appliedPromoCodes.removeViewAt(numberOfPromoCodes);
        }
    }

    private PromoItemView addPromoCodeView() {
        PromoItemView promoItemView = (PromoItemView) LayoutInflater.from(getContext())
                .inflate(R.layout.checkout_order_promocode_itemview, appliedPromoCodes, false);
        // Registering this view as the callback sends remove taps from every row to
        // removePromoCode.
        promoItemView.setCallback(this);
        appliedPromoCodes.addView(promoItemView);
        return promoItemView;
    }

    @Override
    public void removePromoCode(PromoItemView promoItemView, PromoCode promoCode) {
        // Only one removal runs at a time; taps while a request is pending are ignored.
        if (removeCodeRequest != null) {
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        // The removal runs on IO and finishes on the main thread, where onEnd clears the guard and
        // hides the spinner on either completion or error.
        removeCodeRequest = promoCodes.remove(promoCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EndObserver<PromoCode>() {
                    @Override
                    public void onEnd() {
                        removeCodeRequest = null;
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }
}
