/*
 * Drives the order details screen: when a view attaches it either fetches the whole order first
 * (when the summary is flagged for it) or goes straight to refreshing per-shipment details, and in
 * both cases ends by pushing an OrderDetailsSummary to the view. Order fetches and cancellations
 * share the single request field as a guard, so only one of them runs at a time; it is cleared on
 * completion, on error and in onDestroy. Results are handled on the main thread, where the summary
 * field is replaced and shown again. A successful cancellation also posts an order-cancelled event
 * on the default EventBus and asks the replenishment manager to reload.
 */
package com.beltanix.v2.ui.account.order.details;

import android.content.Context;

import com.beltanix.R;
import com.beltanix.data.rx.EndObserver;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.events.OrderEvents;
import com.beltanix.manager.ReplenishmentManager;
import com.beltanix.model.BaseData;
import com.beltanix.model.order.BXOrder;
import com.beltanix.model.order.BXOrderData;
import com.beltanix.model.shipment.BXShipment;
import com.beltanix.model.shipment.BXShipmentData;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.network.retrofit.EmptyBody;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXIntentUtils;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.PriceTemplate;
import com.beltanix.util.ResourceFetcher;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenter;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OrderDetailsPresenter extends ViewPresenter<OrderDetailsPresenter.View> {

    /**
     * Contract the presenter calls into; every call below is guarded by hasView(), so nothing is
     * sent while no view is attached.
     */
    public interface View {

        void showLoading();

        void showOrderSummary(OrderDetailsSummary summary);

        void showErrorMessage(String message);

        void showCancelOrderLoading();

        void hideCancelOrderLoading();
    }

    /**
     * Unwraps the response (data, then order) and builds a fresh summary from the presenter's
     * collaborators, so loadOrder and cancelOrder produce summaries the same way.
     */
    private final Func1<BXOrderData, OrderDetailsSummary> convertOrderToSummary = new Func1<BXOrderData, OrderDetailsSummary>() {
        @Override
        public OrderDetailsSummary call(final BXOrderData orderData) {
            final BXOrder order = orderData.getData().getOrder();
            return new OrderDetailsSummary(order, userManager, stringFetcher, resourceFetcher, priceTemplate);
        }
    };

    private final BoxedService service;
    private final UserManager userManager;
    private final StringFetcher stringFetcher;
    private final ResourceFetcher resourceFetcher;
    private final PriceTemplate priceTemplate;
    /**
     * Summary currently shown; starts as the one passed in and is replaced by each successful
     * order fetch or cancellation.
     */
    private OrderDetailsSummary summary;
    /**
     * Non-null while an order fetch or cancellation is in flight, which makes new loadOrder or
     * cancelOrder calls return early. Shipment detail calls are not tracked here.
     */
    private Subscription request;
    private final ReplenishmentManager replenishmentManager;

    public OrderDetailsPresenter(final OrderDetailsSummary summary, final BoxedService service, final UserManager userManager,
                                 final StringFetcher stringFetcher, final ResourceFetcher resourceFetcher,
                                 final PriceTemplate priceTemplate, ReplenishmentManager replenishmentManager) {
        this.summary = summary;
        this.service = service;
        this.userManager = userManager;
        this.stringFetcher = stringFetcher;
        this.resourceFetcher = resourceFetcher;
        this.priceTemplate = priceTemplate;
        this.replenishmentManager = replenishmentManager;
    }

    @Override
    protected void onDropView() {

    }

    @Override
    protected void onTakeView(OrderDetailsPresenter.View view) {
        // A summary built by OrderDetailsSummary's constructor has shouldLoadOrder false, so only
        // a summary flagged otherwise triggers a full order fetch; in the other case the existing
        // order is shown and its shipments refreshed.
        if (summary.shouldLoadOrder) {
            loadOrder();
        } else {
            loadShipmentDetails();
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops a pending order or cancel callback from touching the presenter after
        // it is destroyed.
        if (request != null) {
            request.unsubscribe();
            request = null;
        }
        super.onDestroy();
    }

    private void loadOrder() {
        if (request != null) return; // Request already in progress.

        if (hasView()) {
            getView().showLoading();
        }

        // On success the new summary replaces the old one and shipment details are loaded for it,
        // which also shows it.
        request = service.getOrderDetails(summary.orderId)
                .map(convertOrderToSummary)
                .compose(Observables.<OrderDetailsSummary>ioToMainThread())
                .subscribe(new StubObserver<OrderDetailsSummary>() {
                    @Override
                    public void onNext(OrderDetailsSummary newSummary) {
                        summary = newSummary;
                        loadShipmentDetails();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing the guard lets a later loadOrder or cancelOrder run again after
                        // the failure.
                        request = null;
                        if (hasView()) {
                            getView().showErrorMessage(stringFetcher.getString(R.string.order_details_error));
                        }
                    }

                    @Override
                    public void onCompleted() {
                        request = null;
                    }
                });
    }

    public void loadShipmentDetails() {

        // Only an order with at least one shipment fires extra requests; each shipment gets its
        // own call, so responses can arrive in any order.
        if (summary != null && summary.order != null && summary.order.getShipments() != null && summary.order.getShipments().size() > 0) {

            for (final BXShipment shipment : summary.order.getShipments()) {
                service.getOrderShipmentDetails(summary.orderId, shipment.getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new StubObserver<BXShipmentData>() {
                            @Override
                            public void onNext(BXShipmentData bxShipmentData) {
                                // When a shipment's details carry a public tracking URL, it is
                                // copied onto the shipment object held by the order, and the
                                // tracking text is rebuilt and shown again; tracking() prefers
                                // this URL over the plain tracking URL.
                                if (bxShipmentData != null &&
                                        bxShipmentData.getData() != null &&
                                        bxShipmentData.getData().getShipment() != null) {

                                    BXShipment deliveryData = bxShipmentData.getData().getShipment();
                                    if (!BXStringUtils.isNullOrEmpty(deliveryData.getTrackingDetailsPublicUrl())) {
                                        if (shipment != null) {
                                            shipment.setTrackingDetailsPublicUrl(deliveryData.getTrackingDetailsPublicUrl());
                                        }
                                        if (summary != null) {
                                            summary.tracking();
                                            showSummary();
                                        }

                                    }
                                }
                            }
                        });
            }
        }

        // The summary is shown at once, before any shipment call returns; each response that
        // carries a public URL shows it again.
        showSummary();
    }


    public void cancelOrder() {
        if (request != null) return; // Request already in progress.

        if (hasView()) {
            getView().showCancelOrderLoading();
        }

        // After the cancel call succeeds the order is fetched again, so the view shows the order
        // as returned by the service rather than a locally edited copy.
        request = service.cancelOrder(summary.orderId, EmptyBody.get())
                .flatMap(new Func1<BaseData, Observable<BXOrderData>>() {
                    @Override
                    public Observable<BXOrderData> call(BaseData baseData) {
                        return service.getOrderDetails(summary.orderId);
                    }
                })
                .map(convertOrderToSummary)
                .compose(Observables.<OrderDetailsSummary>ioToMainThread())
                .subscribe(new EndObserver<OrderDetailsSummary>() {
                    @Override
                    public void onNext(OrderDetailsSummary newSummary) {
                        summary = newSummary;
                        showSummary();
                        // The event is posted only after the refreshed summary has been shown.
                        EventBus.getDefault().post(OrderEvents.orderCancelled());
                        if (replenishmentManager != null) {
                            replenishmentManager.reloadUserReplenishments();
                        }
                    }


                    // The guard is cleared and the cancel spinner hidden here, so another request
                    // can start afterwards.
                    @Override
                    public void onEnd() {
                        request = null;
                        if (hasView()) {
                            getView().hideCancelOrderLoading();
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void showSummary() {
        if (hasView()) {
            getView().showOrderSummary(summary);
        }
    }

    /**
     * The mail subject is filled in with the order's gid, so summary.order must be non-null here.
     */
    public void contactUs(Context context) {
        BXIntentUtils.sendEmail(context, "support@shop.example", stringFetcher.getString(R.string.contact_us_order_subject, summary.order.getGid()), null);
    }

}
