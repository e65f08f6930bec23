/*
 * Shows a list of orders as RecyclerView rows and reports a tap on a row to a listener. setOrders
 * copies the given list into the adapter's own list and redraws it. Each row is created and filled
 * through a ViewBinderAdapter that holds one OrderViewBinder, which inflates order_item into an
 * OrderViewHolder and passes the order to bindOrder. The holder stores the bound order as its
 * row's tag, and the click handler reads that tag back, so a tap reports the order currently shown
 * in that row.
 */
package com.beltanix.v2.ui.account.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.model.order.BXOrder;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.ColorUtil;
import com.beltanix.util.Truss;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mk.webfactory.viewbinderadapter.BinderViewHolder;
import mk.webfactory.viewbinderadapter.SupportedTypes;
import mk.webfactory.viewbinderadapter.TypeViewBinder;
import mk.webfactory.viewbinderadapter.ViewBinderAdapter;

public class OrderAdapter extends RecyclerView.Adapter<BinderViewHolder> {

	private final Context                  context;
	private final List<BXOrder>            orders;
	private       ViewBinderAdapter        binderAdapter;
	private       SimpleDateFormat         dateFormat;
	private       onClickListener listener;

	public interface onClickListener {
		void onOrderClick(BXOrder order);
	}

	public OrderAdapter(final Context context) {
		this.context = context;
		binderAdapter = new ViewBinderAdapter().addViewBinder(new OrderViewBinder());
		dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

		orders = new ArrayList<>();
	}

	public void setOrders(final List<BXOrder> orders) {
		// The list is copied, not kept, so later changes to the caller's list don't reach the
		// adapter until setOrders is called again.
		this.orders.clear();
		this.orders.addAll(orders);
		notifyDataSetChanged();
	}

	/**
	 * The listener may stay null; the row click handler then ignores taps.
	 */
	public void setListener(final onClickListener listener) {
		this.listener = listener;
	}

	private BXOrder getItem(int position) {
		return orders.get(position);
	}

	@Override
	public BinderViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		return binderAdapter.createViewHolder(parent, viewType, null);
	}

	@Override
	public void onBindViewHolder(final BinderViewHolder holder, final int position) {
		binderAdapter.bindViewHolder(holder, getItem(position));
	}

	@Override
	public int getItemCount() {
		return orders.size();
	}

	final class OrderViewBinder implements TypeViewBinder<OrderViewHolder, BXOrder> {
		@Override
		public SupportedTypes<? extends BXOrder> getSupportedTypes() {
			// Registers BXOrder as the only item type this binder accepts.
			return SupportedTypes.newBuilder().add(BXOrder.class).build();
		}

		@Override
		public OrderViewHolder createViewHolder(final ViewGroup parent, final LayoutInflater inflater) {
			// attachToRoot is false because RecyclerView adds the row itself; parent is still
			// passed so the row's layout params are resolved against it.
			return new OrderViewHolder(inflater.inflate(R.layout.order_item, parent, false));
		}

		@Override
		public void bindViewHolder(final OrderViewHolder holder, final BXOrder order) {
			holder.bindOrder(order);
		}
	}

	final class OrderViewHolder extends BinderViewHolder {
		TextView       price;
		TextView       orderNumber;
		LinearLayout   standardOrderStatus;
		TextView       standardOrderStatusLabel;
		LinearLayout   expressOrderStatus;
		TextView       expressOrderStatusLabel;
		ImageView      boxedPassIcon;


		public OrderViewHolder(final View itemView) {
			super(itemView);

			ButterKnife.bind(this, itemView);

			// The listener is read at tap time, not when the holder is made, so a later
			// setListener still takes effect. A row that has no tag yet is ignored.
			itemView.setOnClickListener(view -> {
				final BXOrder tag = (BXOrder) view.getTag();

				if (listener != null && tag != null) {
					listener.onOrderClick(tag);
				}
			});
		}

		public void bindOrder(BXOrder order) {
			// Holders are reused for other positions, so the tag is replaced on every bind to keep
			// clicks pointing at the order now shown.
			itemView.setTag(order);

			// With no pricing info, the price part is an empty string that still goes through the
			// usd_value format.
			final String fPrice = order.getPricingInfo() != null
					? BXStringUtils.formatDoubleForDisplay(order.getPricingInfo().getTotalPrice()) : "";
			final String nItems = String.valueOf(order.getQuantityInOrder());

			// Builds two lines in one TextView: the item count, then a newline, then the formatted
			// total.
			final CharSequence text = new Truss().append(context.getString(R.string.order_item_num_items, nItems))
					.append("\n")
					.append(context.getString(R.string.usd_value, fPrice))
					.build();

			price.setText(text);
			// The creation date uses the long date style of the default locale and fills the date
			// slot of the order number text.
			String orderOnString = SimpleDateFormat.getDateInstance(DateFormat.LONG).format(order.getCreatedAt());
			final String number;
			// Orders with a shared cart get the cartshared wording; both strings take the gid and
			// the date.
			if (order.getCartShared() != null) {
				number = context.getString(R.string.order_item_order_number_cartshared, order.getGid(), orderOnString);
			} else {
				number = context.getString(R.string.order_item_order_number, order.getGid(), orderOnString);

			}
			// Express status shows only when the order has express items and a non-empty express
			// status list. The null check comes first so size() is never called on null.
			setStatus(expressOrderStatus, expressOrderStatusLabel, order.hasExpressItems()
					&& order.getExpressOrderStatus() != null
					&& order.getExpressOrderStatus().size() > 0, order.getDisplayExpressOrderStatus());

			setStatus(standardOrderStatus, standardOrderStatusLabel, order.hasWholesaleItems(),
					order.fulfillmentStatusClientDisplay);

			orderNumber.setText(number);

			// Both branches set visibility because a reused row may still show an earlier order's
			// icon. The icon shows only when the boxed pass deduction is above 0.
			if (order.getPricingInfo() != null && order.getPricingInfo().getBoxedPassDeduction() > 0) {
				boxedPassIcon.setVisibility(View.VISIBLE);
			} else {
				boxedPassIcon.setVisibility(View.GONE);
			}
		}

		/**
		 * When hasItems is false, only the layout is hidden, and the label keeps its old text and
		 * colour unseen inside it. When hasItems is true, the text and its colour, which ColorUtil
		 * picks from the status text, are set again on each bind.
		 */
		private void setStatus(ViewGroup statusLayout, TextView statusLabel, boolean hasItems, String displayStatus) {
			statusLayout.setVisibility(hasItems ? View.VISIBLE : View.GONE);

			if (hasItems) {
				statusLabel.setVisibility(View.VISIBLE);
				statusLabel.setText(displayStatus);
				statusLabel.setTextColor(ContextCompat.getColor(context, ColorUtil.forStatusText(displayStatus)));
			}
		}
	}


}
