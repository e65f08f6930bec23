/*
 * Loads the user's orders one page at a time from BoxedService and pushes them to a View. Pages
 * are appended to one list that outlives the view: refresh replaces the list starting from offset
 * 0, and nextPage asks for the page at an offset equal to the list size. At most one request runs
 * at a time, since loadOrders cancels the previous one and request holds the current one until it
 * completes or fails. While a view is attached, the presenter is registered on the event bus and
 * swaps in updated orders sent as YourOrdersEvent.
 */
package com.beltanix.v2.ui.account.order;

import com.beltanix.R;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubSubscriber;
import com.beltanix.model.order.BXOrder;
import com.beltanix.model.order.BXOrderData;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Func1;

public class YourOrdersPresenter extends ViewPresenter<YourOrdersPresenter.View> {

	private final BoxedService service;
	private final StringFetcher fetcher;
	private final int           ordersPerPage;
	private final List<BXOrder> orders;

	private boolean      hasNextPage;
	private Subscription request;
	private EventBus bus;

	public YourOrdersPresenter(final BoxedService service, final StringFetcher fetcher, final EventBus bus) {
		this.service = service;
		this.fetcher = fetcher;
		this.bus = bus;
		ordersPerPage = 10;
		orders = new ArrayList<>();
	}

	@Override
	protected void onTakeView(final View view) {
		if (!bus.isRegistered(this)) {
			bus.register(this);
		}

		// An empty list means nothing has loaded yet, so a refresh starts. Otherwise the kept list
		// is shown again without fetching.
		if (orders.isEmpty()) {
			view.showLoadingProgress();
			refresh();
		} else {
			showOrders();
		}
	}

	@Override
	protected void onDropView() {
		// The loaded list is kept so the next onTakeView shows it without refetching. The bus
		// registration is released and taken again in onTakeView. A page load ended with the
		// view is cleared, so paging can start again.
		if (bus.isRegistered(this)) {
			bus.unregister(this);
		}
		cancelRequest();
	}

	private void loadOrders(final boolean isRefresh, final int offset) {
		if (!hasView()) {
			return;
		}

		// A new load replaces any running one, so a refresh started during a page load wins.
		cancelRequest();
		request = service.getOrders(offset, ordersPerPage)
				.map(new Func1<BXOrderData, List<BXOrder>>() {
					@Override
					public List<BXOrder> call(final BXOrderData bxOrderData) {
						return bxOrderData.getData().getOrders();
					}
				})
				.compose(Observables.ioToMainThread())
				.subscribe(new StubSubscriber<List<BXOrder>>() {
					@Override
					public void onCompleted() {
						request = null;
					}

					@Override
					public void onError(final Throwable e) {
						// Clearing request on error lets nextPage or refresh try again.
						request = null;
						if (hasView()) {
							getView()
									.showError(fetcher.getString(R.string.your_orders_error));
						}
					}

					@Override
					public void onNext(final List<BXOrder> items) {
						// A full page means more may follow. With 10 per page, a page of 10 items
						// allows nextPage and a page of 7 stops it.
						hasNextPage = items.size() >= ordersPerPage;
						// On refresh, the old list is cleared only when the new page arrives, so
						// it stays shown until then.
						if (isRefresh) {
							orders.clear();
						}
						orders.addAll(items);
						showOrders();
						if (hasView()) {
							// Offset 0 is the first page, so the view's endless scroll is reset.
							if (offset == 0) {
								getView().resetEndlessScroll();
							}
							getView().showLoadMoreOverlay(false);
						}
					}
				});
		unsubscribeOnDropView(request);
	}

	private void showOrders() {
		if (!hasView()) {
			return;
		}
		final View view = getView();

		if (orders.isEmpty()) {
			view.showError(fetcher.getString(R.string.your_orders_empty_list));
		} else {
			view.showOrders(orders);
		}
	}

	private void cancelRequest() {
		if (request != null) {
			request.unsubscribe();
			request = null;
		}
	}

	public void refresh() {
		loadOrders(true, 0);
	}

	public void nextPage() {
		// Skipped while a load is running or no more pages are expected, so repeated scroll calls
		// start only one load. For example, with 20 orders loaded, the next request starts at
		// offset 20.
		if (hasNextPage && !hasActiveRequest() && hasView()) {
			getView().showLoadMoreOverlay(true);
			loadOrders(false, orders.size());
		}
	}

	private boolean hasActiveRequest() {
		return request != null;
	}

	public void replaceOrder(BXOrder replacementOrder) {
		int i =0;
		for(; i<orders.size();i++ ){
			BXOrder order = orders.get(i);
			if(order.getId().equals(replacementOrder.getId())){
				break;
			}
		}
		// i reaches orders.size() when no order has the same id. Then nothing is replaced, though
		// the view is still given the list.
		if(i < orders.size()){
			orders.set(i,replacementOrder);
		}
		if(hasView()){
			getView().showOrders(orders);
		}
	}

	/**
	 * EventBus delivers events to this method on the main thread, and only while the presenter is
	 * registered, that is, between onTakeView and onDropView.
	 */
	public void onEventMainThread(YourOrdersEvent event){
		replaceOrder(event.order);
	}

	public interface View {
		void showLoadingProgress();

		void showOrders(List<BXOrder> orders);

		void showLoadMoreOverlay(boolean visible);

		void showError(String error);

		void resetEndlessScroll();
	}
}
