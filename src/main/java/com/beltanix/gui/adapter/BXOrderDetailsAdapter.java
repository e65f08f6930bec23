/*
 * Feeds a sticky-header list that shows one order as a run of sections: order-info rows (shipping
 * address, billing, and the shipping method when there are wholesale items), the main shipment's
 * variants, an optional secondary wholesale shipment, promo codes, and a single summary row of
 * totals. getCount lays out these sections in that order and records each section's start position
 * in index fields. getItemViewType, getItem and getHeaderId all read those fields, so they are
 * only valid after getCount has run for the current data. getView inflates or recycles a layout
 * per row type, caches its child views in a holder kept as the view tag, and passes it to a fill
 * method that reads values from the BXOrder. Section headers are keyed by row type, and their
 * track buttons report clicks through BXDetailsAdapterListener.
 */
package com.beltanix.gui.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltanix.R;
import com.beltanix.model.address.BXAddress;
import com.beltanix.model.billing.BXRootBillingInfo;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.checkout.BXPromoCode;
import com.beltanix.model.checkout.BXShippingPriceConfig;
import com.beltanix.model.order.BXExpressOrderStatus;
import com.beltanix.model.order.BXOrder;
import com.beltanix.model.shipment.BXShipment;
import com.beltanix.model.warehouse.BXStore;
import com.beltanix.network.gallery.ImageFetcher;
import com.beltanix.util.BXStringUtils;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class BXOrderDetailsAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	/**
	 * Row types, in section order. They also serve as header ids, so they must stay within 0 to
	 * getViewTypeCount() - 1.
	 */
	private static final int ITEM_ID_ORDER_INFO = 0;
	private static final int ITEM_ID_SHIPMENT_MAIN = 1;
	private static final int ITEM_ID_SHIPMENT_SECONDARY = 2;
	private static final int ITEM_ID_SUMMARY = 3;
	private static final int ITEM_ID_PROMO_CODE = 4;
	/**
	 * Tags for promo-code buttons that let a click handler tell an add action from a remove
	 * action; this adapter only ever sets the remove tag.
	 */
	public static final String TAG_PROMOTION_CODE_ADD = "TAG_PROMOTION_CODE_ADD";
	public static final String TAG_PROMOTION_CODE_REMOVE = "TAG_PROMOTION_CODE_REMOVE";

	private BXOrder mOrder;
	/**
	 * Collects variants passed to addItems; the whole list is handed back to the order so it can
	 * rebuild its express and wholesale variant lists.
	 */
	private ArrayList<BXCartVariant> mItems;
	private ArrayList<BXPromoCode> mPromoCodeList;
	private LayoutInflater mInflater;
	private Context mContext;
	private BXDetailsAdapterListener mDetailsAdapterListener;
	private ImageFetcher mImageFetcher;

	/**
	 * Start position of each section in the list, or -1 when the section is absent; getCount
	 * writes these and the lookup methods read them.
	 */
	private int orderInfoIndex;
	private int mainCartIndex;
	private int secondaryCartIndex;
	private int promoIndex;
	private int summaryIndex;

	public BXOrderDetailsAdapter(Context context, ImageFetcher imageFetcher, BXOrder order) {
		this.mContext = context;
		this.mItems = new ArrayList<BXCartVariant>();
		this.mInflater = LayoutInflater.from(this.mContext);

		this.mImageFetcher = imageFetcher;
		this.mOrder = order;
		// Variant lists must be set up before getCount reads them. The promo list must not be
		// null, because getCount calls size() on it.
		this.mOrder.setUpOrderVariants(this.mOrder.getOrderVariants());
		this.mPromoCodeList = BXPromoCode.from(this.mOrder.getPromoCodes());
	}

	@Override
	public int getCount() {
		// designate the starting rows position for different type of rows
		int count = 0;
		// Reset every start first, so a section that has disappeared since the last layout does
		// not keep a stale start position.
		orderInfoIndex = mainCartIndex = secondaryCartIndex = promoIndex = summaryIndex = -1;
		
		orderInfoIndex = count;
		count += getOrderInfoCount();
		
		mainCartIndex = count;
		// The main section holds the express variants when the order has any; otherwise it holds
		// the wholesale variants.
		if (mOrder.hasExpressItems()) {
			count += mOrder.getExpressOrderVariants().size();
		} 
		else {
			count += mOrder.getWholesaleOrderVariants().size();
		}
		
		// Example: 3 info rows, 2 express and 3 wholesale variants over two warehouses, and 1
		// promo code give main 3 to 4, secondary 5 to 7, promo 8, summary 9 and a count of 10.
		if (mOrder.hasMultipleWarehouse()) {
			secondaryCartIndex = count;
			count += mOrder.getWholesaleOrderVariants().size();
		}
		
		if (mPromoCodeList.size() > 0) {
			promoIndex = count;
			count += mPromoCodeList.size();
		}
		
		// The summary is always one row, and it always comes last.
		summaryIndex = count;
		++count;
		
		return count;
	}
	
	private int getOrderInfoCount() {
		// three rows for Standard
		// two rows for Express
		int count = 3;
		
		// Three rows (address, billing, shipping method) when the order has wholesale items,
		// otherwise two; the shipping-method row is dropped.
		if (!mOrder.hasWholesaleItems()) {
			--count;
		}
		
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		// Tests section starts from last to first, so the first start that is at or below the
		// position decides the type. The > 0 guards skip absent sections, whose start is -1. The
		// info section always has at least two rows, so a section that is present never starts at
		// 0. Example: with promoIndex 8 and summaryIndex 9, position 8 returns ITEM_ID_PROMO_CODE.
		if (position >= summaryIndex) {
			return ITEM_ID_SUMMARY;
		} else if (position >= promoIndex && promoIndex > 0) {
			return ITEM_ID_PROMO_CODE;
		} else if (position >= secondaryCartIndex && secondaryCartIndex > 0) {
			return ITEM_ID_SHIPMENT_SECONDARY;
		} else if (position >= mainCartIndex) {
			return ITEM_ID_SHIPMENT_MAIN;
		} else {
			return ITEM_ID_ORDER_INFO;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must match the five ITEM_ID values, because the list recycles views per type and passes
		// back only a view created for the same type.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		int viewType = getItemViewType(position);
		if (viewType == ITEM_ID_ORDER_INFO) {
			// The info section starts at 0, so these positions index it directly. When only two
			// info rows exist, position 2 falls in the main section and never reaches this branch.
			if (position == 0) {
				return this.mOrder.getShippingAddress();
			} else if (position == 1) {
				return this.mOrder.getBillingInfo();
			} else if (position == 2) {
				return this.mOrder.getShippingPriceConfig();
			}
		} else if (viewType == ITEM_ID_PROMO_CODE) {
			// Each section's items are indexed by the offset from that section's start.
			return this.mPromoCodeList.get(position - this.promoIndex);
		} else if (viewType == ITEM_ID_SHIPMENT_MAIN) {
			if (mOrder.hasExpressItems()) {
				return this.mOrder.getExpressOrderVariants().get(position - this.mainCartIndex);
			} else {
				return this.mOrder.getWholesaleOrderVariants().get(position - this.mainCartIndex);
			}
		} else if (viewType == ITEM_ID_SHIPMENT_SECONDARY) {
			return this.mOrder.getWholesaleOrderVariants().get(position - this.secondaryCartIndex);
		}
		
		// Reached for the summary row, which reads the order directly instead of using an item.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		// New view: inflate the layout for this type, look up its children once into a holder, and
		// keep the holder as the tag so recycled views skip the lookups.
		if (convertView == null) {
			switch (viewType) {
			case ITEM_ID_ORDER_INFO:
				convertView = this.mInflater.inflate(R.layout.order_details_info_item, null);
				ViewOrderHolder vh = new ViewOrderHolder();
				vh.title = (TextView) convertView.findViewById(R.id.order_info_list_item_left_title);
				vh.firstText = (TextView) convertView.findViewById(R.id.order_info_list_item_first_text);
				vh.secondText = (TextView) convertView.findViewById(R.id.order_info_list_item_second_text);
				vh.thirdText = (TextView) convertView.findViewById(R.id.order_info_list_item_third_text);
				convertView.setTag(vh);

				fillDataOrderInfo(position, vh);
				break;
			case ITEM_ID_SHIPMENT_MAIN:
			case ITEM_ID_SHIPMENT_SECONDARY:
				convertView = this.mInflater.inflate(R.layout.shopping_cart_main_item, null);
				ViewCartHolder cvh = new ViewCartHolder();
				cvh.title = (TextView) convertView.findViewById(R.id.shopping_cart_main_item_title);
				cvh.price = (TextView) convertView.findViewById(R.id.shopping_cart_main_item_price);
				cvh.description = (TextView) convertView.findViewById(R.id.shopping_cart_main_item_description);
				cvh.image = (ImageView) convertView.findViewById(R.id.shopping_cart_main_item_icon);
				cvh.itemsCount = (TextView) convertView.findViewById(R.id.shopping_cart_main_item_quantity);
				cvh.totalPrice = (TextView) convertView.findViewById(R.id.shopping_cart_main_item_total_price);
				cvh.layout = (LinearLayout) convertView.findViewById(R.id.shopping_cart_main_count_linear_layout);
				convertView.setTag(cvh);

				fillDataCartItem(position, cvh);
				break;
			case ITEM_ID_SUMMARY:
				convertView = this.mInflater.inflate(R.layout.summary_list_item, null);
				ViewSummaryHolder svh = new ViewSummaryHolder();
				svh.orderTotal = (TextView) convertView.findViewById(R.id.summary_list_item_order_total_sum);
				svh.salesTax = (TextView) convertView.findViewById(R.id.summary_list_item_sales_tax_sum);
				svh.shipping = (TextView) convertView.findViewById(R.id.summary_list_item_shipping_type);
				svh.shippingLayout = (RelativeLayout) convertView.findViewById(R.id.summary_list_item_shipping);
				svh.delivery = (TextView) convertView.findViewById(R.id.summary_list_item_delivery_sum);
				svh.deliveryLayout = (RelativeLayout) convertView.findViewById(R.id.summary_list_item_delivery);
				svh.tip = (TextView) convertView.findViewById(R.id.summary_list_item_tip_sum);
				svh.tipLayout = (RelativeLayout) convertView.findViewById(R.id.summary_list_item_tip);
				svh.discount = (TextView) convertView.findViewById(R.id.summary_list_item_promo_discount_sum);
				svh.discountLayout = (RelativeLayout) convertView.findViewById(R.id.summary_list_item_promo_discount);
				svh.discountTitle = (TextView) convertView.findViewById(R.id.summary_list_item_promo_discount_title);
				svh.credit = (TextView) convertView.findViewById(R.id.summary_list_item_credit_sum);
				svh.creditLayout = (RelativeLayout) convertView.findViewById(R.id.summary_list_item_credit);
				svh.creditTitle = (TextView) convertView.findViewById(R.id.summary_list_item_credit_title);
				svh.reward = (TextView) convertView.findViewById(R.id.summary_list_item_reward_sum);
				svh.rewardLayout = (RelativeLayout) convertView.findViewById(R.id.summary_list_item_reward);
				svh.grandTotal = (TextView) convertView.findViewById(R.id.summary_list_item_grand_total_sum);
				svh.grandTotalLayout = (RelativeLayout) convertView.findViewById(R.id.summary_list_item_grand_total);
				
				svh.standardCancelLayout = (RelativeLayout) convertView.findViewById(R.id.summary_list_item_standard_cancel);
				svh.standardCancel = (TextView) convertView.findViewById(R.id.summary_list_item_standard_cancel_amount);
				
				svh.standardCancelFeeLayout = (RelativeLayout) convertView.findViewById(R.id.summary_list_item_standard_cancel_fee);
				svh.standardCancelFee = (TextView) convertView.findViewById(R.id.summary_list_item_standard_cancel_fee_amount);
				
				svh.expressCancelLayout = (RelativeLayout) convertView.findViewById(R.id.summary_list_item_express_cancel);
				svh.expressCancel = (TextView) convertView.findViewById(R.id.summary_list_item_express_cancel_amount);
				
				svh.expressCancelFeeLayout = (RelativeLayout) convertView.findViewById(R.id.summary_list_item_express_cancel_fee);
				svh.expressCancelFee = (TextView) convertView.findViewById(R.id.summary_list_item_express_cancel_fee_amount);
				
				
				convertView.setTag(svh);
				
				fillDataSummary(position, svh);
				break;
			case ITEM_ID_PROMO_CODE:
				convertView = this.mInflater.inflate(R.layout.promotion_code_list_item, null);
				ViewPromotionHolder pvh = new ViewPromotionHolder();
				pvh.promotion = (Button) convertView.findViewById(R.id.promotion_code_list_item_code);
				pvh.description = (Button) convertView.findViewById(R.id.promotion_code_list_item_code_desc);
				pvh.option = (ImageView) convertView.findViewById(R.id.promotion_code_list_item_code_option);
				// the remove option is hidden on order details
				pvh.option.setVisibility(View.GONE);
				convertView.setTag(pvh);

				fillDataPromotion(position, pvh, viewType);
				break;
			}
		} else {
			// Recycled view: the list reuses views only within a type, so the tag cast matches the
			// holder created for that type.
			switch (viewType) {
			case ITEM_ID_ORDER_INFO:
				ViewOrderHolder vh = (ViewOrderHolder) convertView.getTag();
				fillDataOrderInfo(position, vh);
				break;
			case ITEM_ID_SHIPMENT_MAIN:
			case ITEM_ID_SHIPMENT_SECONDARY:
				ViewCartHolder cvh = (ViewCartHolder) convertView.getTag();
				fillDataCartItem(position, cvh);
				break;
			case ITEM_ID_SUMMARY:
				ViewSummaryHolder svh = (ViewSummaryHolder) convertView.getTag();
				fillDataSummary(position, svh);
				break;
			case ITEM_ID_PROMO_CODE:
				ViewPromotionHolder pvh = (ViewPromotionHolder) convertView.getTag();
				fillDataPromotion(position, pvh, viewType);
				break;
			}
		}

		return convertView;
	}

	private void fillDataPromotion(int position, ViewPromotionHolder promotionHolder, int promoCodeTag) {
		switch (promoCodeTag) {
		case ITEM_ID_PROMO_CODE:
			// Sets the cancel icon on the option view even though getView hides that view on this
			// screen.
			promotionHolder.option.setImageResource(R.drawable.ic_action_cancel);
			BXPromoCode code = (BXPromoCode) getItem(position);
			promotionHolder.promotion.setText(code.getCode());
			// endDate is used as milliseconds since the epoch. The " (Expires MM/dd/yyyy)" suffix
			// is added only when it is greater than 0; otherwise the display text appears alone.
			promotionHolder.description.setText(code.getDisplay()
					+ (code.getEndDate() > 0 ? " (Expires " + DateFormat.format("MM/dd/yyyy", new Date(code.getEndDate())) + ")" : ""));
			promotionHolder.description.setVisibility(View.VISIBLE);
			// Two tags are set: the plain tag marks the remove action, and the tag keyed by the
			// view id carries the code string for the click handler.
			promotionHolder.promotion.setTag(TAG_PROMOTION_CODE_REMOVE);
			promotionHolder.promotion.setTag(R.id.promotion_code_list_item_code, code.getCode());
			break;
		default:
			break;
		}
	}

	private void fillDataCartItem(int position, ViewCartHolder cartHolder) {
		// getItem returns null for positions that are not variants. In that case the recycled
		// texts and image stay as they were, and only the background is reset below.
		BXCartVariant item = (BXCartVariant) getItem(position);
		if (item != null) {
			cartHolder.title.setText(item.getVariant().getName());
	
			// Applies only to main-section rows, and only once some express status is DELIVERED.
			// Example: price 2.50, quantity 4 and 3 fulfilled give a total of 3 × 2.50 = 7.50 and
			// a count of "3/4".
			if (getItemViewType(position) == ITEM_ID_SHIPMENT_MAIN && hasDeliveredExpressItems() && item.getQuantity() != item.getFulfilledQuantity()) {
				// express items were delivered but not all fulfilled: price and count use the fulfilled quantity
	
				double price = item.getVariant().getPrice();
				double totalPrice = price * item.getFulfilledQuantity();
	
				cartHolder.price.setText("$" + BXStringUtils.formatDoubleForDisplay(price));
				cartHolder.totalPrice.setText("$" + BXStringUtils.formatDoubleForDisplay(totalPrice));
	
				cartHolder.description.setText(item.getVariant().getExtendedName());
				cartHolder.itemsCount.setText(item.getFulfilledQuantity() + "/" + item.getQuantity());
			} else {
	
				double price = item.getVariant().getPrice();
				// Otherwise the total uses the ordered quantity, and the count shows that quantity
				// alone.
				double totalPrice = price * item.getQuantity();
	
				cartHolder.price.setText("$" + BXStringUtils.formatDoubleForDisplay(price));
				cartHolder.totalPrice.setText("$" + BXStringUtils.formatDoubleForDisplay(totalPrice));
	
				cartHolder.description.setText(item.getVariant().getExtendedName());
				cartHolder.itemsCount.setText(""+ item.getQuantity());
			}
	
			// Height is 0 before the row has been laid out; the fetcher then keeps its previous
			// image size.
			if (cartHolder.image.getHeight() != 0) {
				// change image size on cart holder height
				mImageFetcher.setImageSize(cartHolder.image.getHeight());
			}
			mImageFetcher.loadImage(item.getVariant().getEntityThumbImage(cartHolder.image.getHeight()), cartHolder.image);
		}
		
		// Clears any background so that recycled rows do not carry one over.
		cartHolder.layout.setBackgroundResource(0);
	}

	private boolean hasDeliveredExpressItems() {
		// Scans the whole status history, not just the latest entry, so one DELIVERED entry
		// anywhere makes this true. A null or empty history gives false.
		if (mOrder.getExpressOrderStatus() != null && mOrder.getExpressOrderStatus().size() > 0) {
			for (BXExpressOrderStatus status : mOrder.getExpressOrderStatus()) {
				if (status.getStatus() == BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSDELIVERED) {
					return true;
				}
			}
		}

		return false;
	}

	private void fillDataSummary(int position, ViewSummaryHolder summaryHolder) {
		
		// Every summary row sets visibility in both branches, because the holder's views are
		// reused and would otherwise keep the previous state.
		if (mOrder.getWholesaleOrderVariants() != null && mOrder.getWholesaleOrderVariants().size() > 0) {
			summaryHolder.shippingLayout.setVisibility(View.VISIBLE);
			
			double shippingPrice = mOrder.getPricingInfo().getAdjustedShippingPrice();
			if (shippingPrice > 0) {
				summaryHolder.shipping.setText("$" + BXStringUtils.formatDoubleForDisplay(shippingPrice));
			} else {
				summaryHolder.shipping.setText("FREE");
			}
		} else {
			summaryHolder.shippingLayout.setVisibility(View.GONE);
		}
		
		// Excludes the express subtotal while express is active (neither NONE nor CANCELLED).
		// Example: subtotal 50 with express 20 shows $30.
		double orderTotal = mOrder.getPricingInfo().getVariantsSubtotalPrice();
		if ((mOrder.getCurrentExpressOrderStatus() != BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSNONE)
				&& (mOrder.getCurrentExpressOrderStatus() != BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSCANCELLED)) {
			
			orderTotal -= mOrder.getPricingInfo().getAdjustedSubtotalPriceForStore(BXStore.StoreType.STORETYPEEXPRESS);
		}
		summaryHolder.orderTotal.setText("$" + BXStringUtils.formatDoubleForDisplay(orderTotal));
		
		
		// The wholesale subtotal is shown as a deduction only when the fulfillment status is
		// cancelled (6) and the cancel config does not charge and credit the user.
		if ((mOrder.getFulfillmentStatus() == BXOrder.BXOrderFulfillmentStatus.BXOrderFulfillmentStatusCancelled) 
				&& (mOrder.getBoxedWholesaleCancelConfig() != null)
				&& !mOrder.getBoxedWholesaleCancelConfig().isChargeAndCreditUser()) {
			
			summaryHolder.standardCancelLayout.setVisibility(View.VISIBLE);
			// Parentheses mark the amount as a deduction.
			summaryHolder.standardCancel.setText("(" + "$" + BXStringUtils.formatDoubleForDisplay(mOrder.getPricingInfo().getAdjustedSubtotalPriceForStore(BXStore.StoreType.STORETYPEWHOLESALE)) + ")");
		}
		else {
			summaryHolder.standardCancelLayout.setVisibility(View.GONE);
		}
		
		// The fee row depends only on the cancel config's flag, not on whether the order's
		// fulfillment status is cancelled.
		if ((mOrder.getBoxedWholesaleCancelConfig() != null) && mOrder.getBoxedWholesaleCancelConfig().isChargeUserServiceFee()) {
			
			summaryHolder.standardCancelFeeLayout.setVisibility(View.VISIBLE);
			summaryHolder.standardCancelFee.setText( "$" + BXStringUtils.formatDoubleForDisplay(mOrder.getBoxedWholesaleCancelConfig().getServiceFeeAmount()));
		}
		else {
			summaryHolder.standardCancelFeeLayout.setVisibility(View.GONE);
		}
		
		// Express counterpart of the standard cancel row, keyed on the current express status
		// instead of the fulfillment status.
		if ((mOrder.getCurrentExpressOrderStatus() == BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSCANCELLED)
				&& (mOrder.getExpressCancelConfig() != null)
				&& !mOrder.getExpressCancelConfig().isChargeAndCreditUser()) {
			
			summaryHolder.expressCancelLayout.setVisibility(View.VISIBLE);
			summaryHolder.expressCancel.setText("(" + "$" + BXStringUtils.formatDoubleForDisplay(mOrder.getPricingInfo().getAdjustedSubtotalPriceForStore(BXStore.StoreType.STORETYPEEXPRESS)) + ")");
		}
		else {
			summaryHolder.expressCancelLayout.setVisibility(View.GONE);
		}
		
		if ((mOrder.getExpressCancelConfig() != null) && mOrder.getExpressCancelConfig().isChargeUserServiceFee()) {
			summaryHolder.expressCancelFeeLayout.setVisibility(View.VISIBLE);
			summaryHolder.expressCancelFee.setText( "$" + BXStringUtils.formatDoubleForDisplay(mOrder.getExpressCancelConfig().getServiceFeeAmount()));
		}
		else {
			summaryHolder.expressCancelFeeLayout.setVisibility(View.GONE);
		}
		
		
		
		double salesTax = mOrder.getPricingInfo().getAdjustedTaxAmount();
		summaryHolder.salesTax.setText("$" + BXStringUtils.formatDoubleForDisplay(salesTax));

		// Uses an exact zero test on the double. Example: a discount of 10 with an adjustment of 2
		// shows 8 in parentheses.
		if (this.mOrder.getPricingInfo().getPromoDiscount() == 0) {
			summaryHolder.discountLayout.setVisibility(View.GONE);
		} else {
			double discountValue = this.mOrder.getPricingInfo().getPromoDiscount()
					- this.mOrder.getPricingInfo().getPromoDiscountAdjustment();
			
			summaryHolder.discountLayout.setVisibility(View.VISIBLE);
			summaryHolder.discountTitle.setText("Discount");
			summaryHolder.discount.setText("(" + "$" + BXStringUtils.formatDoubleForDisplay(discountValue) + ")");
		}

		if (this.mOrder.getPricingInfo().getCreditDeduction() == 0) {
			summaryHolder.creditLayout.setVisibility(View.GONE);
		} else {
			// Credit is shown net of refunded credit; for example, 15 deducted with 5 refunded
			// shows 10.
			double creditValue = this.mOrder.getPricingInfo().getCreditDeduction()
					- this.mOrder.getPricingInfo().getRefundCredit();
			
			summaryHolder.creditLayout.setVisibility(View.VISIBLE);
			summaryHolder.creditTitle.setText("Credit");
			summaryHolder.credit.setText("(" + "$" + BXStringUtils.formatDoubleForDisplay(creditValue) + ")");
		}
		
		if (this.mOrder.getPricingInfo().getRewardDeduction() == 0) {
			summaryHolder.rewardLayout.setVisibility(View.GONE);
		} else {
			double rewardValue = this.mOrder.getPricingInfo().getRewardDeduction()
					- this.mOrder.getPricingInfo().getRefundRewards();

			summaryHolder.rewardLayout.setVisibility(View.VISIBLE);
			summaryHolder.reward.setText("(" + "$" + BXStringUtils.formatDoubleForDisplay(rewardValue) + ")");
		}

		// Shown for any express status other than NONE, including cancelled. A price of zero or
		// less reads "FREE".
		if (this.mOrder.getCurrentExpressOrderStatus() != BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSNONE) {
			summaryHolder.deliveryLayout.setVisibility(View.VISIBLE);
			
			double deliveryPrice = mOrder.getPricingInfo().getAdjustedDeliveryPrice();
			if (deliveryPrice > 0) {
				summaryHolder.delivery.setText("$" + BXStringUtils.formatDoubleForDisplay(deliveryPrice));
			} else {
				summaryHolder.delivery.setText("FREE");
			}
			
		} else {
			summaryHolder.deliveryLayout.setVisibility(View.GONE);
		}

		if (this.mOrder.getPricingInfo().getAdjustedTipAmount() == 0) {
			summaryHolder.tipLayout.setVisibility(View.GONE);
		} else {
			summaryHolder.tipLayout.setVisibility(View.VISIBLE);
			summaryHolder.tip.setText("$"
					+ BXStringUtils.formatDoubleForDisplay(this.mOrder.getPricingInfo().getAdjustedTipAmount()));
		}
	
		// When a settlement amount is assigned, it replaces the computed total; the grand-total
		// row is always visible.
		double totalPrice = this.mOrder.getPricingInfo().getTotalPrice();
		if (mOrder.getPricingInfo().isSettlementAmountAssigned()) {
			totalPrice = mOrder.getPricingInfo().getSettlementAmount();
		}
		summaryHolder.grandTotalLayout.setVisibility(View.VISIBLE);
		summaryHolder.grandTotal.setText("$" + BXStringUtils.formatDoubleForDisplay(totalPrice));
		
	}

	private void fillDataOrderInfo(int position, ViewOrderHolder orderHolder) {
		// Info rows are chosen by absolute position. The title is set even when the item is null,
		// and then the three texts keep whatever the recycled view held.
		if (position == 0) {
			orderHolder.title.setText("Shipped");
			
			BXAddress address = (BXAddress) getItem(position);
			if (address != null) {
				orderHolder.firstText.setText(address.getFirstName() + " " + address.getLastName());
				orderHolder.secondText.setText(address.getFormatedAddressLines());
				orderHolder.thirdText.setText(address.getFormatedAddress());
			}
		} else if (position == 1) {
			orderHolder.title.setText("Billed");
			
			BXRootBillingInfo info = (BXRootBillingInfo) getItem(position);
			if (info != null) {
				String firstText = info.getBillingAddress().getFirstName() + " " + info.getBillingAddress().getLastName();
				// Payment method 2 adds the wallet label and skips the expiry line. Method 3 sets
				// neither card line, so the second and third texts stay empty.
				if (this.mOrder.getPaymentMethod() == 2) {
					firstText += " (via Google Wallet)";
				}
				orderHolder.firstText.setText(firstText);
				// Blank both lines first, so lines that this payment method does not fill don't
				// show text from a recycled row.
				orderHolder.secondText.setText("");
				orderHolder.thirdText.setText("");
				if (this.mOrder.getPaymentMethod() != 3) {
					orderHolder.secondText.setText(info.getCard().getCardType() + " XXXX-" + info.getCard().getLast4());
					if (this.mOrder.getPaymentMethod() != 2) {
						orderHolder.thirdText.setText(info.getCard().getExpirationMonth() + "/"
								+ info.getCard().getExpirationYear());
					}
				}
			}
		} else if (position == 2) {
			orderHolder.title.setText("Shipping");

			BXShippingPriceConfig shipping = (BXShippingPriceConfig) getItem(position);
			if (shipping != null) {
				orderHolder.firstText.setText(shipping.getSpeedTypeDisplay());
				// Shows the flat price of the chosen speed; the third line is blanked for a
				// recycled view.
				orderHolder.secondText.setText("$" + BXStringUtils.formatDoubleForDisplay(shipping.getFlatPrice()));
				orderHolder.thirdText.setText("");
			}
		}
	}

	/**
	 * Fills one section header. The header id is the row type, so each branch below corresponds to
	 * one section.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;

		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.checkout_list_section, parent, false);
			holder = new HeaderViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.checkout_list_section_title);
			holder.trackButton = (Button) convertView.findViewById(R.id.checkout_list_section_track_button);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		long viewType = getHeaderId(position);
		if (viewType == ITEM_ID_ORDER_INFO) {
			holder.title.setText("Order #" + mOrder.getGid());
			holder.trackButton.setVisibility(View.GONE);
		} else if (viewType == ITEM_ID_PROMO_CODE) {
			holder.title.setText("Promotions");
			holder.trackButton.setVisibility(View.GONE);
		} else if (viewType == ITEM_ID_SUMMARY) {
			holder.title.setText("Summary");
			holder.trackButton.setVisibility(View.GONE);
		} else if (viewType == ITEM_ID_SHIPMENT_MAIN) {
			// Express header: the button shows the last entry in the status history, taken as the
			// latest, followed by two spaces, and a click goes to onExpressStatusButtonClicked.
			if (mOrder.hasExpressItems()) {
				holder.title.setText("Express Status");
				holder.trackButton.setVisibility(View.VISIBLE);
				if (mOrder.getExpressOrderStatus() != null && mOrder.getExpressOrderStatus().size() > 0) {
					BXExpressOrderStatus latestStatus = mOrder.getExpressOrderStatus().get(
							mOrder.getExpressOrderStatus().size() - 1);
					holder.trackButton.setText(latestStatus.getDisplay() + "  ");
					holder.trackButton.setOnClickListener(onExpressStatusButtonClickListener);
				}
			} else {
				// Non-express main section: the title and tracking URL come from the shipment that
				// holds the variant at this position.
				BXCartVariant item = (BXCartVariant) getItem(position);
				holder.title.setText(getCartShipmentDisplayName(item));
	
				// check to display track button
				String trackingUrl = getCartShipmentTrackingUrl(item);
				if (!BXStringUtils.isNullOrEmpty(trackingUrl)) {
					holder.trackButton.setVisibility(View.VISIBLE);
					// The URL is stored in the button tag, and onTrackButtonClickListener reads it
					// back from there.
					holder.trackButton.setTag(trackingUrl);
				} else {
					holder.trackButton.setVisibility(View.GONE);
				}
				holder.trackButton.setOnClickListener(onTrackButtonClickListener);
			}
		} else if (viewType == ITEM_ID_SHIPMENT_SECONDARY) {
			BXCartVariant item = (BXCartVariant) getItem(position);
			// The unshipped remainder, named "Details", is titled "Standard" in the secondary
			// section. Each call to the name helper rescans the shipments.
			if ((getCartShipmentDisplayName(item) != null) && (getCartShipmentDisplayName(item).equals("Details"))) {
				holder.title.setText("Standard");
			}
			else {
				holder.title.setText(getCartShipmentDisplayName(item));
			}

			// check to display track button
			String trackingUrl = getCartShipmentTrackingUrl(item);
			if (!BXStringUtils.isNullOrEmpty(trackingUrl)) {
				holder.trackButton.setVisibility(View.VISIBLE);
				holder.trackButton.setTag(trackingUrl);
			} else {
				holder.trackButton.setVisibility(View.GONE);
			}
			holder.trackButton.setOnClickListener(onTrackButtonClickListener);
		}

		return convertView;
	}

	/**
	 * Forwards the tag as the tracking URL, but only when a listener is set and the tag is a
	 * String.
	 */
	View.OnClickListener onTrackButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mDetailsAdapterListener != null && v.getTag() instanceof String) {
				mDetailsAdapterListener.onTrackButtonClicked(String.valueOf(v.getTag()));
			}
		}
	};
	
	/**
	 * Needs no tag, because the express status comes from the order itself.
	 */
	View.OnClickListener onExpressStatusButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mDetailsAdapterListener.onExpressStatusButtonClicked();
		}
	};

	@Override
	public long getHeaderId(int position) {
		return getItemViewType(position);
	}

	public void addItems(List<BXCartVariant> list, boolean isFiltering) {
		// With filtering, the new list replaces the collected items; without it, the new list is
		// appended. A null list adds nothing, but the order is still rebuilt and the list
		// refreshed, and that refresh makes the list call getCount again to recompute the section
		// starts.
		if (isFiltering) {
			this.mItems.clear();
		}
		if (list != null) {
			this.mItems.addAll(list);
		}
		this.mOrder.setUpOrderVariants(this.mItems);
		notifyDataSetChanged();
	}

	/**
	 * The order's shipment that holds this very variant object, or -1 for the unshipped remainder
	 * that BXOrderDetailsFragment lists first.
	 */
	private int getCartShipmentIndex(BXCartVariant item) {
		List<BXShipment> shipments = mOrder.getShipments();
		for (int i = 0; shipments != null && i < shipments.size(); i++) {
			List<BXCartVariant> shipmentVariants = shipments.get(i).getShipmentVariants();
			for (int j = 0; shipmentVariants != null && j < shipmentVariants.size(); j++) {
				// Compares object identity, so an equal but separate copy of a variant is not
				// found and is treated as unshipped.
				if (shipmentVariants.get(j) == item) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * "Details" for the unshipped remainder, else the 1-based shipment, e.g. "Shipment 2/3".
	 */
	private String getCartShipmentDisplayName(BXCartVariant item) {
		int index = getCartShipmentIndex(item);
		// The denominator is the order's total number of shipments.
		return index < 0 ? "Details" : String.format("%s %d/%d", "Shipment", index + 1, mOrder.getShipments().size());
	}

	private String getCartShipmentTrackingUrl(BXCartVariant item) {
		int index = getCartShipmentIndex(item);
		// A null result hides the track button in getHeaderView.
		return index < 0 ? null : mOrder.getShipments().get(index).getTrackingUrl();
	}

	/**
	 * Until a listener is set, track-button clicks are ignored.
	 */
	public void setDetailsAdapterListener(BXDetailsAdapterListener listener) {
		this.mDetailsAdapterListener = listener;
	}

	/**
	 * Holds the summary row's views, found once in getView and reused on every bind.
	 */
	class ViewSummaryHolder {
		TextView orderTotal;
		TextView salesTax;
		TextView shipping;
		TextView delivery;
		TextView tip;
		TextView discount;
		TextView credit;
		TextView reward;
		TextView grandTotal;
		View discountContainer;
		TextView discountTitle;
		TextView creditTitle;
		TextView standardCancel;
		TextView expressCancel;
		TextView standardCancelFee;
		TextView expressCancelFee;

		RelativeLayout shippingLayout;
		RelativeLayout deliveryLayout;
		RelativeLayout tipLayout;
		RelativeLayout discountLayout;
		RelativeLayout creditLayout;
		RelativeLayout rewardLayout;
		RelativeLayout grandTotalLayout;
		RelativeLayout standardCancelLayout;
		RelativeLayout standardCancelFeeLayout;
		RelativeLayout expressCancelLayout;
		RelativeLayout expressCancelFeeLayout;
	}

	/**
	 * Holds the title and up to three lines of one order-info row.
	 */
	class ViewOrderHolder {
		TextView title;
		TextView firstText;
		TextView secondText;
		TextView thirdText;
	}

	/**
	 * Holds the code button, the description button and the hidden option icon of a promo row.
	 */
	class ViewPromotionHolder {
		Button promotion;
		Button description;
		ImageView option;
	}

	/**
	 * Holds one variant row's text, thumbnail and quantity container.
	 */
	class ViewCartHolder {
		TextView title;
		TextView price;
		TextView description;
		ImageView image;
		TextView itemsCount;
		TextView totalPrice;
		LinearLayout layout;
	}

	/**
	 * Holds one section header's title and its track or status button.
	 */
	class HeaderViewHolder {
		TextView title;
		Button trackButton;
	}

	/**
	 * Receives header button clicks: a shipment's tracking URL, or a request to show express
	 * status.
	 */
	public interface BXDetailsAdapterListener {
		public void onTrackButtonClicked(String trackingUrl);
		
		public void onExpressStatusButtonClicked();
	}
}
