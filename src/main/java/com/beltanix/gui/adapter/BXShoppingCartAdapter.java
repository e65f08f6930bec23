package com.beltanix.gui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.gui.fragments.listeners.BXSummaryChangeListener;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.cart.BXRootCartVariant;
import com.beltanix.model.clientconfig.BXClientWarehouseConfig;
import com.beltanix.model.product.list.BXProductListEntity;
import com.beltanix.model.product.list.BXProductListEntityData;
import com.beltanix.model.warehouse.BXStore;
import com.beltanix.network.gallery.ImageFetcher;
import com.beltanix.network.request.BXCheckoutInfosRequest;
import com.beltanix.util.BXLogUtils;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.BXUtils;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class BXShoppingCartAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * View type ids, also returned as header ids by getHeaderId, so rows of one kind share one
     * section header; getItemViewType gives 1 to every cart row of a single-warehouse cart.
     */
    private static final int ITEM_TYPE_CART_MAIN = 0x00000001;
    private static final int ITEM_TYPE_CART_SECONDARY = 0x00000002;
    private static final int ITEM_TYPE_SUMMARY = 0x00000003;
    private static final int ITEM_TYPE_CONSIDER = 0x00000004;
    private static final int ITEM_TYPE_SHIPPING = 0x00000005;

    /**
     * Number of recommended-items rows, always one, counted in getCount and in every
     * position-from-the-end calculation.
     */
    private static final int CONSIDER = 0x00000001;

    private Context mContext;

    /**
     * Every cart row in list order; the express and wholesale lists below hold the same variants
     * split by store type, and setQuantity swaps updated copies into all three.
     */
    private ArrayList<BXCartVariant> mData;

    /**
     * In a multi-warehouse cart, getItem and the position of the second message row depend on the
     * size of this list.
     */
    private ArrayList<BXCartVariant> mExpressVariants;

    private ArrayList<BXCartVariant> mWholesaleVariants;

    /**
     * Recommended entities whose variant is not already in the cart, at most 10, filled by the
     * request in updateConsiderTheseItems.
     */
    private ArrayList<BXProductListEntity> mConsiderItems;

    /**
     * Variant id mapped to the quantity it had before its first add or reduce in the current edit
     * session; an entry is dropped once the quantity returns to that value, so the size counts net
     * changes.
     */
    private HashMap<String, Integer> changedVariants;

    /**
     * Variants removed in the current edit session; null until enableEditMode(true) creates it,
     * and removeFromCart needs it to exist.
     */
    private ArrayList<BXCartVariant> deletedVariants;

    private LayoutInflater mInflater;

    private BXSummaryChangeListener mSummaryChangeListener;
    private OnItemsUpdateListener mItemsUpdateListener;

    /**
     * Taken from the most recently inflated recommended row; fillConsiderItemsData does nothing
     * while the scroll view is still null.
     */
    private RelativeLayout mConsiderContainer;

    private HorizontalScrollView mConsiderScrollView;

    private boolean isEditMode = false;

    /**
     * True while changedVariants or deletedVariants holds entries; applyChanges resets it.
     */
    private boolean hasChanges;

    private ImageFetcher mImageFetcher;

    public enum ConsiderItemsType {
        CONSIDER_ITEMS_NONE, CONSIDER_ITEMS_LOADING, CONSIDER_ITEMS_LOADED, CONSIDER_ITEMS_SHOWING
    }
    /**
     * Goes from NONE to LOADING when the request starts, to LOADED when it ends, and to SHOWING
     * only when at least one item is left after filtering; only NONE or an explicit refresh starts
     * a new request.
     */
    private ConsiderItemsType considerState = ConsiderItemsType.CONSIDER_ITEMS_NONE;

    /**
     * Set by updateAdapter; when true there are two shipping rows (original amount with its
     * discount, then the estimate) instead of one.
     */
    private boolean isFreeShipping = false;


    /**
     * The express and wholesale lists come from the cart manager instead of being split from data,
     * so in a multi-warehouse cart their sizes must add up to data's size for getCount and getItem
     * to agree.
     */
    public BXShoppingCartAdapter(Context context, ArrayList<BXCartVariant> data, BXSummaryChangeListener listener,
            ImageFetcher imageFetcher) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mData = data;
        mExpressVariants = BXApplication.getInstance().getCartManager().getAllExpressVariants();
        mWholesaleVariants = BXApplication.getInstance().getCartManager().getAllWholesaleVariants();
        mSummaryChangeListener = listener;
        mImageFetcher = imageFetcher;
        hasChanges = false;

        // changedVariants exists from the start, while deletedVariants waits for
        // enableEditMode(true).
        changedVariants = new HashMap<String, Integer>();
    }

    /**
     * Counts only cart variants, unlike getCount, which adds the message, recommended, summary and
     * shipping rows.
     */
    public int getCartCount() {
        return mData.size();
    }

    @Override
    public int getCount() {
        // Example: 3 items in one warehouse, no savings and no free shipping give 3 + 1 + 1 + 1 =
        // 6 rows: positions 0 to 2 are cart rows, 3 is the recommended row, 4 the subtotal and 5
        // the shipping estimate. An empty cart still has 3 rows.
        int count = mData.size() + getSummaryRows() + CONSIDER + getShippingRows();

        if (BXApplication.getInstance().getCartManager().hasMultipleWarehouse()) {
            // The two extra rows are the express and standard message rows, at position 0 and at
            // mExpressVariants.size() + 1.
            count += 2;
        }

        return count;
    }

    @Override
    public BXCartVariant getItem(int position) {
        if (BXApplication.getInstance().getCartManager().hasMultipleWarehouse()) {
            // Position 0 is the express message row, so express items start at 1; with 2 express
            // items and 1 wholesale item, positions 1 and 2 give express indexes 0 and 1.
            int normalizedPosition = position - 1;
            if (normalizedPosition < mExpressVariants.size() && normalizedPosition >= 0) {
                return mExpressVariants.get(normalizedPosition);
            } else {
                // Steps over the standard message row; in that example position 4 becomes 2, and 2
                // minus 2 express items gives wholesale index 0.
                normalizedPosition--;
                if (((normalizedPosition - mExpressVariants.size()) < mWholesaleVariants.size())
                        && (normalizedPosition - mExpressVariants.size() >= 0)) {
                    return mWholesaleVariants.get(normalizedPosition - mExpressVariants.size());
                }
            }
        } else {
            if (position < mData.size() && position >= 0) {
                return mData.get(position);
            }
        }
        // Message, recommended, summary and shipping positions all give null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh view is inflated for every row and convertView is never reused, so each row is
        // filled from scratch.
        int viewType = getItemViewType(position);
        if (viewType == ITEM_TYPE_CART_MAIN || viewType == ITEM_TYPE_CART_SECONDARY) {

            if (BXApplication.getInstance().getCartManager().hasMultipleWarehouse()) {
                // Message row above the express group.
                if (position == 0) {
                    ShippingMessageViewHolder shippingHolder;
                    convertView = mInflater.inflate(R.layout.shopping_cart_main_item_shipping_message, null);
                    shippingHolder = new ShippingMessageViewHolder();
                    shippingHolder.shippingText = (TextView) convertView
                            .findViewById(R.id.shopping_cart_main_shipping_message);
                    fillCartShippingMessage(1, shippingHolder);
                } else if (position == mExpressVariants.size() + 1) {
                    ShippingMessageViewHolder shippingHolder;
                    convertView = mInflater.inflate(R.layout.shopping_cart_main_item_shipping_message, null);
                    shippingHolder = new ShippingMessageViewHolder();
                    shippingHolder.shippingText = (TextView) convertView
                            .findViewById(R.id.shopping_cart_main_shipping_message);
                    fillCartShippingMessage(2, shippingHolder);
                } else {
                    ViewHolder holder;
                    convertView = mInflater.inflate(R.layout.shopping_cart_main_item, null);
                    holder = new ViewHolder();
                    holder.title = (TextView) convertView.findViewById(R.id.shopping_cart_main_item_title);
                    holder.price = (TextView) convertView.findViewById(R.id.shopping_cart_main_item_price);
                    holder.description = (TextView) convertView.findViewById(R.id.shopping_cart_main_item_description);
                    holder.image = (ImageView) convertView.findViewById(R.id.shopping_cart_main_item_icon);
                    holder.touchEditLayout = (LinearLayout) convertView.findViewById(R.id.shopping_cart_touch_edit_layout);
                    holder.itemsCount = (TextView) convertView.findViewById(R.id.shopping_cart_main_item_quantity);
                    holder.addButton = (ImageButton) convertView.findViewById(R.id.shopping_cart_button_add_item);
                    holder.reduceButton = (ImageButton) convertView.findViewById(R.id.shopping_cart_button_reduce_item);
                    holder.deleteButton = (Button) convertView.findViewById(R.id.shopping_cart_main_item_delete_button);
                    holder.countLayout = (LinearLayout) convertView.findViewById(R.id.shopping_cart_main_count_linear_layout);
                    holder.totalPrice = (TextView) convertView.findViewById(R.id.shopping_cart_main_item_total_price);
                    holder.top = convertView.findViewById(R.id.shopping_cart_main_top);
                    holder.bottom = convertView.findViewById(R.id.shopping_cart_main_bottom);
                    convertView.setTag(holder);
                    // fillCartData looks the variant up again through getItem, so it gets the raw
                    // list position.
                    fillCartData(position, holder);
                }
            } else {
                ViewHolder holder;
                convertView = mInflater.inflate(R.layout.shopping_cart_main_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.shopping_cart_main_item_title);
                holder.price = (TextView) convertView.findViewById(R.id.shopping_cart_main_item_price);
                holder.description = (TextView) convertView.findViewById(R.id.shopping_cart_main_item_description);
                holder.image = (ImageView) convertView.findViewById(R.id.shopping_cart_main_item_icon);
                holder.touchEditLayout = (LinearLayout) convertView.findViewById(R.id.shopping_cart_touch_edit_layout);
                holder.itemsCount = (TextView) convertView.findViewById(R.id.shopping_cart_main_item_quantity);
                holder.addButton = (ImageButton) convertView.findViewById(R.id.shopping_cart_button_add_item);
                holder.reduceButton = (ImageButton) convertView.findViewById(R.id.shopping_cart_button_reduce_item);
                holder.deleteButton = (Button) convertView.findViewById(R.id.shopping_cart_main_item_delete_button);
                holder.countLayout = (LinearLayout) convertView.findViewById(R.id.shopping_cart_main_count_linear_layout);
                holder.totalPrice = (TextView) convertView.findViewById(R.id.shopping_cart_main_item_total_price);
                holder.top = convertView.findViewById(R.id.shopping_cart_main_top);
                holder.bottom = convertView.findViewById(R.id.shopping_cart_main_bottom);
                convertView.setTag(holder);
                fillCartData(position, holder);
            }
        } else if (viewType == ITEM_TYPE_SUMMARY) {
            SummaryViewHolder holder;
            convertView = mInflater.inflate(R.layout.shopping_cart_summary_item, null);
            holder = new SummaryViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.shopping_cart_summary_title);
            holder.amount = (TextView) convertView.findViewById(R.id.shopping_cart_summary_amount);
            holder.infoButton = (ImageButton) convertView.findViewById(R.id.shopping_cart_summary_info_button);
            holder.bottom = convertView.findViewById(R.id.shopping_cart_summary_bottom);
            convertView.setOnClickListener(null);
            convertView.setTag(holder);
            fillSummaryData(position, holder);
        } else if (viewType == ITEM_TYPE_CONSIDER) {
            convertView = mInflater.inflate(R.layout.shopping_cart_consider_layout, null);
            // These fields are overwritten each time the row is inflated, so fillConsiderItemsData
            // always draws into the row being built.
            mConsiderContainer = (RelativeLayout) convertView.findViewById(R.id.shopping_cart_consider_container);
            mConsiderScrollView = (HorizontalScrollView) convertView.findViewById(R.id.shopping_cart_consider_scroll_view);
            // Stays hidden until fillConsiderItemsData finds items to show.
            mConsiderContainer.setVisibility(View.GONE);
            convertView.setTag(mConsiderScrollView);
            // While the state is NONE this starts the request; after that it only refills or hides
            // the row.
            updateConsiderTheseItems(false);
        } else if (viewType == ITEM_TYPE_SHIPPING) {
            ShippingViewHolder holder;
            holder = new ShippingViewHolder();
            convertView = mInflater.inflate(R.layout.shopping_cart_shipping_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.shopping_cart_shipping_title);
            holder.amount = (TextView) convertView.findViewById(R.id.shopping_cart_shipping_amount);
            holder.secondLayout = (LinearLayout) convertView.findViewById(R.id.shopping_cart_shipping_second_layout);
            holder.title2 = (TextView) convertView.findViewById(R.id.shopping_cart_shipping_title2);
            holder.amount2 = (TextView) convertView.findViewById(R.id.shopping_cart_shipping_amount2);
            holder.bottom = convertView.findViewById(R.id.shopping_cart_shipping_bottom);
            convertView.setOnClickListener(null);
            convertView.setTag(holder);
            
            // In edit mode the shipping rows stay in the count but are hidden and not filled.
            if (isEditMode) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
                fillShippingData(position, holder);
            }
        }
        return convertView;
    }

    private void fillCartData(int position, ViewHolder holder) {
        BXCartVariant item = getItem(position);
        if (item != null) {
            holder.id = item.getVariant().getId();
            holder.title.setText(item.getVariant().getName());
            // Unit price with an "ea" suffix; the total below is unit price times quantity, e.g.
            // 2.50 × 3 = 7.50.
            holder.price.setText("$" + BXStringUtils.formatDoubleForDisplay(item.getVariant().getPrice()) + " ea");

            double totalPrice = item.getVariant().getPrice() * item.getQuantity();
            holder.totalPrice.setText("$" + BXStringUtils.formatDoubleForDisplay(totalPrice));

            holder.description.setText(item.getVariant().getExtendedName());
            holder.itemsCount.setText(item.getQuantity() + "");
            // The height is 0 before the first layout pass, so the fetcher's size is only updated
            // once the image has been measured.
            if (holder.image.getHeight() != 0 && mImageFetcher != null) {
                mImageFetcher.setImageSize(holder.image.getHeight());
            }
            
            // The top edge shows only on the first row of a single-warehouse list; with multiple
            // warehouses position 0 is the message row.
            if (position == 0 && !BXApplication.getInstance().getCartManager().hasMultipleWarehouse()) {
                holder.top.setVisibility(View.VISIBLE);
            } else {
                holder.top.setVisibility(View.GONE);
            }
            
            // Matches the last cart row, the one just before the recommended row; in the 6-row
            // example that is position 2, which gets the border colour instead of a divider.
            if (position == getCount() - getShippingRows() - getSummaryRows() - CONSIDER - 1) {
                holder.bottom.setBackgroundResource(R.color.list_border);
            } else {
                holder.bottom.setBackgroundResource(R.drawable.list_divider);
            }

            mImageFetcher.loadImage(item.getVariant().getEntityThumbImage(holder.image.getHeight()), holder.image);
        }


        if (isEditMode) {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.reduceButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);

            holder.deleteButton.setOnClickListener(deleteItemListener);
            // deleteItemListener reads the holder back from this tag to find the variant id.
            holder.deleteButton.setTag(holder);

            holder.addButton.setOnClickListener(addOrRemoveItemsListener);
            holder.reduceButton.setOnClickListener(addOrRemoveItemsListener);

            // Each button carries a delta of +1 or -1 and the variant id for
            // addOrRemoveItemsListener.
            holder.addButton.setTag(new Item(1, item.getVariant().getId()));
            holder.reduceButton.setTag(new Item(-1, item.getVariant().getId()));

            holder.countLayout.setBackgroundResource(R.drawable.drop_left_shadow);
            holder.totalPrice.setVisibility(View.GONE);
            // In edit mode a tap on the row does nothing; outside edit mode it asks the listener
            // to start edit mode.
            holder.touchEditLayout.setOnClickListener(null);
            // The float setAlpha needs Honeycomb; the older int overload takes 0 to 255, where 100
            // is about 0.39, close to the 0.4 used above.
            if (BXUtils.hasHoneycomb()) {
                holder.image.setAlpha(0.4f);
            } else {
                holder.image.setAlpha(100);
            }
        } else {
            holder.addButton.setVisibility(View.GONE);
            holder.reduceButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.INVISIBLE);
            holder.deleteButton.setOnClickListener(null);
            holder.addButton.setOnClickListener(null);
            holder.reduceButton.setOnClickListener(null);

            holder.countLayout.setBackgroundResource(R.color.transparent);
            holder.totalPrice.setVisibility(View.VISIBLE);
            holder.touchEditLayout.setOnClickListener(editItemListener);
            if (BXUtils.hasHoneycomb()) {
                holder.image.setAlpha(1.0f);
            } else {
                holder.image.setAlpha(255);
            }
        }
    }

    private void fillSummaryData(int position, SummaryViewHolder holder) {
        // With savings there are two summary rows just before the shipping rows, "You're Saving"
        // at count − shipping − 2 and then Subtotal at count − shipping − 1; without savings only
        // the subtotal row exists.
        if (position == getCount() - getShippingRows() - 1) {
            holder.title.setText("Subtotal");
            holder.title.setTypeface(null, Typeface.BOLD);
            double total = BXApplication.getInstance().getCartManager().getTotalSummary();
            holder.amount.setText("$" + BXStringUtils.formatDoubleForDisplay(total));
            holder.amount.setTextColor(mContext.getResources().getColor(R.color.teal_text_price));
            holder.amount.setTypeface(null, Typeface.BOLD);
            holder.infoButton.setVisibility(View.GONE);
            holder.infoButton.setOnClickListener(null);
            holder.bottom.setBackgroundResource(R.color.list_border);
        } else if (position == getCount() - getShippingRows() - 2) {
            holder.title.setText("You're Saving");
            holder.title.setTypeface(null, Typeface.NORMAL);
            double total = BXApplication.getInstance().getCartManager().getTotalSavings();
            holder.amount.setText("$" + BXStringUtils.formatDoubleForDisplay(total));
            holder.amount.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.amount.setTypeface(null, Typeface.NORMAL);
            holder.infoButton.setVisibility(View.VISIBLE);
            holder.infoButton.setOnClickListener(infoListener);
            holder.bottom.setBackgroundResource(R.drawable.list_divider);
        } 
    }
    
    private void fillShippingData(int position, ShippingViewHolder holder) {
        // "N/A" stays when the user has no first-order offer and the shipping price config is
        // missing or empty.
        String amountText = "N/A";
        String originalText = "N/A";
        if (BXApplication.getInstance().getUserManager()
                .qualifiesForFreeFirstOrderShipping()) {
            // originalText keeps "N/A" in this branch.
            amountText = "FREE";
        } else if (BXApplication.getInstance().getShippingPriceConfig() != null
                && BXApplication.getInstance().getShippingPriceConfig()
                        .getShippingPriceConfigs().size() > 0) {
            double wholesaleShippingAmount = BXApplication.getInstance().getShippingPriceConfig()
                    .getEstimatedShippingPriceFromSubtotal(
                            BXApplication.getInstance().getCartManager().getTotalWholesaleSummary());
            // The estimate for a subtotal of 0 is used as the undiscounted shipping price.
            double originalWholesaleShippingAmount = BXApplication.getInstance().getShippingPriceConfig()
                    .getEstimatedShippingPriceFromSubtotal(0.0);

            double shippingAmount;
            double originalAmount;

            if (BXApplication.getInstance().getCartManager().hasExpressItems()
                    && BXApplication.getInstance().getClientConfig() != null
                    && BXApplication.getInstance().getClientConfig().getExpress() != null) {
                BXClientWarehouseConfig warehouseConfig = BXApplication.getInstance().getClientConfig().getExpress()
                        .getFirstWarehouseConfig();

                double expressDeliveryAmount = 0.0;
                double originalExpressDeliveryAmount = 0.0;
                // Without a warehouse config both express estimates stay 0.
                if (warehouseConfig != null) {
                    expressDeliveryAmount = warehouseConfig.getImmediateShippingInfo()
                            .getEstimatedShippingPriceFromSubtotal(
                                    BXApplication.getInstance().getCartManager().getTotalExpressSummary());
                    originalExpressDeliveryAmount = warehouseConfig.getImmediateShippingInfo()
                            .getEstimatedShippingPriceFromSubtotal(0.0);
                }

                // With both warehouses the two estimates add up, e.g. 5.99 wholesale + 4.00
                // express shows 9.99; an express-only cart shows the express estimate alone.
                if (BXApplication.getInstance().getCartManager().hasMultipleWarehouse()) {
                    shippingAmount = wholesaleShippingAmount + expressDeliveryAmount;
                    originalAmount = originalWholesaleShippingAmount + originalExpressDeliveryAmount;
                } else {
                    shippingAmount = expressDeliveryAmount;
                    originalAmount = originalExpressDeliveryAmount;
                }
            } else {
                shippingAmount = wholesaleShippingAmount;
                originalAmount = originalWholesaleShippingAmount;
            }

            amountText = "$" + BXStringUtils.formatDoubleForDisplay(shippingAmount);
            originalText = "$" + BXStringUtils.formatDoubleForDisplay(originalAmount);
        }

        // The last row is always the estimate; the row before it exists only when isFreeShipping
        // is true.
        if (position == getCount() - 1) {
            holder.title.setText("Est. Shipping");
            holder.title.setTypeface(null, Typeface.BOLD);
            holder.amount.setText(amountText);
            holder.amount.setTextColor(mContext.getResources().getColor(R.color.teal_text_price));
            holder.amount.setTypeface(null, Typeface.BOLD);
            holder.bottom.setBackgroundResource(R.color.list_border);
            holder.secondLayout.setVisibility(View.GONE);
        } else if (position == getCount() - 2) {
            holder.title.setText("Original Shipping");
            holder.title.setTypeface(null, Typeface.NORMAL);
            holder.amount.setText(originalText);
            holder.amount.setTextColor(mContext.getResources().getColor(R.color.gray));
            holder.amount.setTypeface(null, Typeface.NORMAL);
            holder.bottom.setBackgroundResource(R.drawable.list_divider);
            holder.secondLayout.setVisibility(View.VISIBLE);
            holder.title2.setText("Shipping Discount");
            holder.title2.setTypeface(null, Typeface.NORMAL);
            // The discount line shows the original amount with a minus sign.
            holder.amount2.setText("-" + originalText);
            holder.amount2.setTextColor(mContext.getResources().getColor(R.color.button_red));
            holder.amount2.setTypeface(null, Typeface.NORMAL);
        }
    }

    private void fillConsiderItemsData() {
        if (mConsiderScrollView != null) {
            // Hidden while loading, in edit mode, or when filtering left no items.
            if (considerState != ConsiderItemsType.CONSIDER_ITEMS_SHOWING || isEditMode || mConsiderItems == null
                    || mConsiderItems.size() == 0) {
                mConsiderContainer.setVisibility(View.GONE);
                return;
            }

            mConsiderContainer.setVisibility(View.VISIBLE);

            // Clears the items of an earlier fill so repeated calls do not stack rows.
            mConsiderScrollView.removeAllViews();

            final LinearLayout topLinearLayout = new LinearLayout(mContext);
            // 130 dp converted to pixels for the screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130,
                            mContext.getResources().getDisplayMetrics()));
            topLinearLayout.setLayoutParams(params);
            topLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

            int count = mConsiderItems.size();
            for (int i = 0; i < count; i++) {
                BXProductListEntity item = mConsiderItems.get(i);

                ConsiderViewHolder holder;
                holder = new ConsiderViewHolder();
                View considerItem = mInflater.inflate(R.layout.shopping_cart_consider_item, null);
                holder.title = (TextView) considerItem.findViewById(R.id.consider_item_title);
                holder.extended = (TextView) considerItem.findViewById(R.id.consider_item_extended);
                holder.price = (TextView) considerItem.findViewById(R.id.consider_item_price);
                holder.image = (ImageView) considerItem.findViewById(R.id.consider_item_image);
                // The tag lets the touch handler map the touched child back to its entity.
                considerItem.setTag(item);
                fillConsiderItem(item, holder);

                topLinearLayout.addView(considerItem);
            }
            mConsiderScrollView.addView(topLinearLayout);
            // Clicks are detected from raw touch events on the scroll view, not from click
            // listeners on the items.
            mConsiderScrollView.setOnTouchListener(new View.OnTouchListener() {
                
                int startingX = 0;
                int startingY = 0;
                boolean canClick = false;
                boolean touchThrough = false;
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int currentX = Math.round(event.getX());
                    int currentY = Math.round(event.getY());
                    // Adding the scroll offset gives content coordinates; a touch at 50 with
                    // scrollX 200 gives 250, which falls in a child spanning 240 to 380.
                    int x = mConsiderScrollView.getScrollX() + currentX;
                    
                    // A release counts as a click only if no sideways move of more than 10 px
                    // happened since the press.
                    if (event.getAction() == MotionEvent.ACTION_UP && canClick) {
                        
                        for (int i = 0; i < topLinearLayout.getChildCount(); i++) {
                            View view = topLinearLayout.getChildAt(i);
                            if (x > view.getLeft() && x < view.getRight()) {
                                BXProductListEntity selectedEntity = (BXProductListEntity) view.getTag();
                                if (selectedEntity != null) {
                                    mSummaryChangeListener.recommendedItemClicked(selectedEntity.getVariant());
                                }
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        startingX = currentX;
                        startingY = currentY;
                        canClick = true;
                        touchThrough = false;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // More than 10 px sideways is a scroll, so the click is cancelled.
                        if (currentX > startingX + 10 || currentX < startingX - 10) {
                            startingX = 0;
                            canClick = false;
                            
                        } else if (canClick && (currentY > startingY + 15 || currentY < startingY - 15)) {
                            
                            // A vertical move of more than 15 px while still clickable hands the
                            // gesture to the list.
                            touchThrough = true;
                        }
                    }
                    
                    // Passing true keeps the list from taking the gesture so horizontal scrolling
                    // works; after a vertical drag the list may intercept again and scroll.
                    if (touchThrough) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // Returning false lets the scroll view still handle the event and scroll.
                    return false;
                }
            });
        }
    }

    public void updateConsiderTheseItems(boolean updateContent) {

        // Passing true forces a reload from any state.
        if (updateContent || considerState == ConsiderItemsType.CONSIDER_ITEMS_NONE) {

            considerState = ConsiderItemsType.CONSIDER_ITEMS_LOADING;

            BXCheckoutInfosRequest<BXProductListEntityData> request = new BXCheckoutInfosRequest<BXProductListEntityData>(
                    mContext, BXCheckoutInfosRequest.CheckoutInfoRequestType.CONSIDER_ITEMS, null, null,
                    BXProductListEntityData.class);

            RequestListener<BXProductListEntityData> checkoutRequestListener = new RequestListener<BXProductListEntityData>() {

                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    // A failed load is not retried unless updateContent is true, since the state
                    // is no longer NONE.
                    considerState = ConsiderItemsType.CONSIDER_ITEMS_LOADED;
                }

                @Override
                public void onRequestSuccess(BXProductListEntityData data) {
                    considerState = ConsiderItemsType.CONSIDER_ITEMS_LOADED;

                    // A null product list leaves mConsiderItems as it was and the state at LOADED.
                    if (data.getData().getProductListEntities() != null) {
                        mConsiderItems = new ArrayList<BXProductListEntity>();

                        for (BXProductListEntity entity : data.getData().getProductListEntities()) {
                            if (entity.getVariant() != null) {

                                boolean inCart = false;
                                // Skips entities whose variant id already appears in the cart.
                                for (BXCartVariant cartVariant : mData) {
                                    if (cartVariant.getVariant() != null
                                            && cartVariant.getVariant().getId()
                                                    .equals(entity.getVariant().getId())) {
                                        inCart = true;
                                        break;
                                    }
                                }
                                if (!inCart) {
                                    mConsiderItems.add(entity);
                                }
                                // Caps the list at 10; the check runs after each entity that has a
                                // variant, whether or not it was added.
                                if (mConsiderItems.size() >= 10) {
                                    break;
                                }
                            }
                        }

                        // With no items the state stays LOADED, so the row and its header stay
                        // hidden.
                        if (mConsiderItems.size() > 0) {
                            considerState = ConsiderItemsType.CONSIDER_ITEMS_SHOWING;
                            fillConsiderItemsData();
                            // Refreshes the list so the recommended header and row show.
                            updateAdapter();
                        }
                    }
                }
            };

            BXApplication.getInstance().getContentManager().execute(request, checkoutRequestListener);
        } else {
            // Redraws from the cached items, or hides the row when there are none.
            fillConsiderItemsData();
        }
    }

    private void fillConsiderItem(BXProductListEntity item, ConsiderViewHolder holder) {

        if (item != null) {
            holder.id = item.getVariant().getId();
            holder.title.setText(item.getVariant().getName());
            holder.extended.setText(item.getVariant().getExtendedName());
            holder.price.setText("$" + BXStringUtils.formatDoubleForDisplay(item.getVariant().getPrice()));
            if (mImageFetcher != null) {
                // A fixed thumbnail size of 50 is asked for these small tiles.
                mImageFetcher.loadImage(item.getVariant().getEntityThumbImage(50), holder.image);
            }
        }
    }

    /**
     * type 1 fills the express message row and type 2 the standard one; without a client config
     * the text is hidden.
     */
    private void fillCartShippingMessage(int type, ShippingMessageViewHolder holder) {
        boolean hasClientConfig = (BXApplication.getInstance().getClientConfig() != null);
        if (!hasClientConfig) {
            holder.shippingText.setVisibility(View.GONE);
        } else {
            holder.shippingText.setVisibility(View.VISIBLE);
            if (type == 1) {
                // Express
                BXClientWarehouseConfig warehouseConfig = null;
                double expressTotalPrice = BXApplication.getInstance().getCartManager().getTotalExpressSummary();
                double expressDeliveryPrice = 0.0;
                boolean expressHasFreeShipping = false;
                double expressMin = 0.0;
                boolean qualifyForFreeDelivery = false;

                if (BXApplication.getInstance().getClientConfig().getExpress() != null) {
                    warehouseConfig = BXApplication.getInstance().getClientConfig().getExpress().getFirstWarehouseConfig();
                }

                if (warehouseConfig != null) {
                    expressDeliveryPrice = warehouseConfig.getImmediateShippingInfo().getFreeShippingPrice();
                    expressHasFreeShipping = warehouseConfig.doesExpressHaveFreeShipping();
                    expressMin = warehouseConfig.getMinimumSpend();
                    // Free delivery needs the warehouse to offer it and the express subtotal to
                    // reach its free-shipping price.
                    qualifyForFreeDelivery = (expressHasFreeShipping && expressTotalPrice >= expressDeliveryPrice);
                }

                // Checks go in order: minimum spend, first-order offer, free delivery reached,
                // distance to free delivery, plain estimate. With no warehouse config the minimum
                // is 0, so only the first-order message shows or the text is hidden.
                if (expressTotalPrice < expressMin) {
                    holder.shippingText.setBackgroundColor(mContext.getResources().getColor(R.color.ab_message_red));
                    holder.shippingText.setText("A minimum order of $ "
                            + BXStringUtils.formatDoubleForDisplay(expressMin) + " is required!");
                } else {

                    holder.shippingText.setVisibility(View.VISIBLE);
                    if (BXApplication.getInstance().getUserManager().qualifiesForFreeFirstOrderShipping()) {

                        holder.shippingText.setBackgroundColor(mContext.getResources().getColor(
                                R.color.ab_message_green));
                        holder.shippingText.setText("No minimum for free shipping on your first order!");
                    } else if (qualifyForFreeDelivery) {
                        holder.shippingText.setBackgroundColor(mContext.getResources().getColor(
                                R.color.ab_message_green));
                        holder.shippingText.setText("Congrats! These items have no delivery costs!");
                    } else {
                        holder.shippingText.setBackgroundColor(mContext.getResources().getColor(
                                R.color.ab_message_orange));

                        if (expressHasFreeShipping) {
                            // Example: free delivery from 35 with an express subtotal of 27.50
                            // asks for another 7.50.
                            holder.shippingText.setText("Almost there! Add $"
                                    + BXStringUtils.formatDoubleForDisplay(expressDeliveryPrice - expressTotalPrice)
                                    + " to get free delivery!");
                        } else {

                            if (warehouseConfig != null) {
                                // The estimate is joined as a raw double, without the dollar sign
                                // and formatting used elsewhere.
                                holder.shippingText.setText("Estimated delivery cost: "
                                        + warehouseConfig.getImmediateShippingInfo().getEstimatedShippingPriceFromSubtotal(
                                                expressTotalPrice));
                            } else {
                                holder.shippingText.setVisibility(View.GONE);
                            }
                        }

                    }
                }
            } else if (type == 2 && BXApplication.getInstance().getClientConfig().isFreeShippingAvaiable()) {
                // Standard
                double wholesalePrice = BXApplication.getInstance().getCartManager().getTotalWholesaleSummary();
                // Reached only when the config offers free shipping; otherwise nothing is written
                // to the standard message row's text.
                double min = BXApplication.getInstance().getClientConfig().getMinimumSpend();
                double shippingPrice = BXApplication.getInstance().getClientConfig().getFreeGroundShippingPrice();

                // Same order as the express branch: minimum, first-order offer, then distance to
                // the free-shipping price.
                if (wholesalePrice < min) {
                    holder.shippingText.setBackgroundColor(mContext.getResources().getColor(R.color.ab_message_red));
                    holder.shippingText.setText("A minimum order of $ " + BXStringUtils.formatDoubleForDisplay(min)
                            + " is required!");
                } else if (BXApplication.getInstance().getUserManager().qualifiesForFreeFirstOrderShipping()) {
                    holder.shippingText.setBackgroundColor(mContext.getResources().getColor(R.color.ab_message_green));
                    holder.shippingText.setText("No minimum for free shipping on your first order!");
                } else if (hasClientConfig && BXApplication.getInstance().getClientConfig().isFreeShippingAvaiable()) {
                    // Example: free ground shipping from 50 with 42 in the wholesale subtotal asks
                    // for 8 more.
                    if (wholesalePrice < shippingPrice) {
                        holder.shippingText.setBackgroundColor(mContext.getResources().getColor(
                                R.color.ab_message_orange));
                        holder.shippingText.setText("Almost there! Add $"
                                + BXStringUtils.formatDoubleForDisplay(shippingPrice - wholesalePrice)
                                + " to get free shipping!");
                    } else {
                        holder.shippingText.setBackgroundColor(mContext.getResources()
                                .getColor(R.color.ab_message_green));
                        holder.shippingText.setText("Congrats! These items have no shipping costs!");
                    }
                }
            }
        }
    }

    private int getShippingRows() {
        // Two rows when shipping is free: original price with discount, then the estimate.
        return isFreeShipping ? 2 : 1;
    }

    private int getSummaryRows() {
        // Savings above 0 add the "You're Saving" row above the subtotal.
        return BXApplication.getInstance().getCartManager().getTotalSavings() > 0 ? 2 : 1;
    }

    /**
     * Merges by variant id. An existing row gets the quantities summed and the bucket lists are
     * left alone. A new variant goes to mData and to the bucket of its store type, or to wholesale
     * when it has no warehouse or store; one of neither store type lands only in mData.
     */
    public void addToCart(BXCartVariant cartVariant) {
        // The lookup is by variant id, in mData only.
        BXCartVariant currentVariant = BXRootCartVariant.findById(cartVariant.getVariant().getId(), mData);
        int currentQuantity = 0;
        if (currentVariant != null) {
            currentQuantity = currentVariant.getQuantity();
            // setQuantity returns a new object, so the reference is reassigned before the log line
            // reads it.
            currentVariant = setQuantity(currentVariant, cartVariant.getQuantity() + currentQuantity);
            BXLogUtils.LOGV("variant",
                    "currentVariant" + currentVariant + " id: " + currentVariant.getVariant().getId());
        } else {
            // New variants are appended; nothing is refreshed here, and addAll calls updateAdapter
            // once after its loop.
            mData.add(cartVariant);
            List<BXCartVariant> bucket = storeBucket(cartVariant);
            if (bucket != null) {
                bucket.add(cartVariant);
            }
        }

    }

    /**
     * The store bucket of a variant. One without a warehouse or store is treated as wholesale, and
     * one of neither store type has no bucket (null).
     */
    private List<BXCartVariant> storeBucket(BXCartVariant variant) {
        if (variant.getWarehouse() == null || variant.getWarehouse().getStore() == null
                || variant.getWarehouse().getStore().getStoreType() == BXStore.StoreType.STORETYPEWHOLESALE) {
            return mWholesaleVariants;
        }
        return variant.getWarehouse().getStore().getStoreType() == BXStore.StoreType.STORETYPEEXPRESS ? mExpressVariants : null;
    }

    /**
     * BXCartVariant is immutable: puts a copy with the new quantity in place of the variant in
     * mData and in the store buckets, and returns the copy.
     */
    private BXCartVariant setQuantity(BXCartVariant variant, int quantity) {
        final BXCartVariant updated = variant.withQuantity(quantity);
        // Matching is by identity (==), so only the exact instance is swapped, and a null list is
        // skipped by the loop condition.
        for (List<BXCartVariant> list : Arrays.asList(mData, mExpressVariants, mWholesaleVariants)) {
            for (int i = 0; list != null && i < list.size(); i++) {
                if (list.get(i) == variant) {
                    list.set(i, updated);
                }
            }
        }
        return updated;
    }

    public void addAll(List<BXCartVariant> list, boolean emptyCurrentList) {
        // All three lists are cleared together so the store lists stay in step with mData.
        if (emptyCurrentList) {
            mData.clear();
            mWholesaleVariants.clear();
            mExpressVariants.clear();
        }
        if (list != null) {
            for (BXCartVariant bxCartVariant : list) {
                addToCart(bxCartVariant);
            }
        }
        updateAdapter();
    }

    private void addOrRemoveItems(int quantity, String id) {
        BXCartVariant currentVariant = BXRootCartVariant.findById(id, mData);
        int currentQuantity = 0;
        if (currentVariant != null) {
            currentQuantity = currentVariant.getQuantity();
            // Only the first touch in an edit session records the quantity, so the map keeps the
            // value from before the edits.
            Integer storedQuantity = changedVariants.get(currentVariant.getVariant().getId());
            if (storedQuantity == null) {
                changedVariants.put(currentVariant.getVariant().getId(), currentQuantity);
            }

            // A reduce at quantity 1 is ignored, so this path never goes below 1; removing an item
            // is left to the delete button.
            if (currentQuantity > 1) {
                currentVariant = setQuantity(currentVariant, quantity + currentQuantity);
            } else if (currentQuantity == 1 && quantity > 0) {
                currentVariant = setQuantity(currentVariant, quantity + currentQuantity);
            }

            // Drops the entry when the quantity is back where it started: stored 3, +1 gives 4 and
            // keeps the entry, then −1 back to 3 removes it. A reduce at 1 on the first touch
            // changes nothing and removes the entry just added.
            if ((storedQuantity == null && currentQuantity == currentVariant.getQuantity())
                    || (storedQuantity != null && storedQuantity == currentVariant.getQuantity())) {
                changedVariants.remove(currentVariant.getVariant().getId());
            }
            notifyItemsChanged();
        }

        // True when either record holds anything.
        hasChanges = !((changedVariants == null || changedVariants.size() == 0) && (deletedVariants == null || deletedVariants
                .size() == 0));
        updateAdapter();
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void removeFromCart(ViewHolder holder) {
        if (holder != null) {

            // Needs deletedVariants, which only exists after enableEditMode(true).
            BXCartVariant currentVariant = BXRootCartVariant.findById(holder.id, mData);
            if (currentVariant != null) {
                // Recorded before removal so undoValues can put it back.
                deletedVariants.add(currentVariant);
                mData.remove(currentVariant);
                List<BXCartVariant> bucket = storeBucket(currentVariant);
                if (bucket != null) {
                    bucket.remove(currentVariant);
                }
                if (changedVariants != null) {
                    Integer storedQuantity = changedVariants.remove(currentVariant.getVariant().getId());
                    if (storedQuantity != null) {
                        // A variant whose quantity changed before deletion is recorded with its
                        // pre-edit quantity and its change entry is dropped, so undo restores the
                        // original quantity and does not handle it twice.
                        deletedVariants.set(deletedVariants.size() - 1, currentVariant.withQuantity(storedQuantity));
                    }
                }
                notifyItemsChanged();

            }
            hasChanges = !((changedVariants == null || changedVariants.size() == 0) && (deletedVariants == null || deletedVariants
                    .size() == 0));
            // Clears the dimming on the removed row's image.
            if (BXUtils.hasHoneycomb()) {
                holder.image.setAlpha(1.0f);
            } else {
                holder.image.setAlpha(255);
            }
            updateAdapter();
        }
    }

    /**
     * onItemsUpdated receives the number of changed and deleted variants after each edit.
     */
    public interface OnItemsUpdateListener {

        void onItemsUpdated(int changesCount, int deletedItemscount);

        void onForceSave();
    }

    /**
     * Must run after any change to cart contents or totals, since getShippingRows, and so
     * getCount, depend on isFreeShipping.
     */
    public void updateAdapter() {

        // check if free shipping
        if (BXApplication.getInstance().getUserManager().qualifiesForFreeFirstOrderShipping()) {
            // The first-order offer wins over every config check.
            isFreeShipping = true;
        } else if (BXApplication.getInstance().getShippingPriceConfig() != null) {
            // The wholesale check uses the wholesale subtotal from getTotalWholesaleSummary.
            boolean isWholesaleFreeShipping = BXApplication.getInstance().getShippingPriceConfig()
                    .isShippingFree(BXApplication.getInstance().getCartManager().getTotalWholesaleSummary());

            if (BXApplication.getInstance().getCartManager().hasExpressItems()
                    && BXApplication.getInstance().getClientConfig() != null
                    && BXApplication.getInstance().getClientConfig().getExpress() != null) {
                boolean isExpressFreeDelivery = false;
                double expressTotalPrice = BXApplication.getInstance().getCartManager().getTotalExpressSummary();
                BXClientWarehouseConfig warehouseConfig = BXApplication.getInstance().getClientConfig().getExpress()
                        .getFirstWarehouseConfig();

                if (warehouseConfig != null) {
                    double expressDeliveryPrice = warehouseConfig.getImmediateShippingInfo().getFreeShippingPrice();
                    boolean expressHasFreeShipping = warehouseConfig.doesExpressHaveFreeShipping();
                    isExpressFreeDelivery = (expressHasFreeShipping && expressTotalPrice >= expressDeliveryPrice);
                }

                if (BXApplication.getInstance().getCartManager().hasMultipleWarehouse()) {
                    // With both warehouses both parts must be free; an express-only cart needs
                    // only free express delivery.
                    isFreeShipping = isWholesaleFreeShipping && isExpressFreeDelivery;
                } else {
                    isFreeShipping = isExpressFreeDelivery;
                }
            } else {
                isFreeShipping = isWholesaleFreeShipping;
            }
        } else {
            // No shipping price config means one shipping row.
            isFreeShipping = false;
        }

        notifyDataSetChanged();
        // The listener from the constructor is called without a null check.
        mSummaryChangeListener.onSummaryUpdate();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setOnItemUpdateListener(OnItemsUpdateListener l) {
        mItemsUpdateListener = l;
    }

    private View.OnClickListener deleteItemListener = new View.OnClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View view) {
            removeFromCart((ViewHolder) view.getTag());
        }
    };

    private View.OnClickListener addOrRemoveItemsListener = new View.OnClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View view) {
            // The tag was set in fillCartData to an Item holding the delta and variant id.
            Item item = (Item) view.getTag();
            addOrRemoveItems(item.quantity, item.id);
            // addOrRemoveItems already refreshes through updateAdapter; this notifies the list
            // once more.
            notifyDataSetChanged();
        }
    };

    private View.OnClickListener editItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mSummaryChangeListener.startEditMode();
        }
    };

    private View.OnClickListener infoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mSummaryChangeListener.infoButtonPressed();
        }
    };

    /**
     * Holds one cart row's views; id is the variant id that removeFromCart looks up.
     */
    class ViewHolder {
        LinearLayout touchEditLayout;

        ImageView image;
        TextView title;
        TextView price;
        TextView description;
        TextView itemsCount;
        ImageButton reduceButton;
        ImageButton addButton;
        Button deleteButton;
        LinearLayout countLayout;
        TextView totalPrice;
        View top;
        View bottom;

        String id;
    }

    class SummaryViewHolder {
        TextView title;
        TextView amount;
        ImageButton infoButton;
        View bottom;

        String id;
    }

    class ShippingViewHolder {
        TextView title;
        TextView amount;
        LinearLayout secondLayout;
        TextView title2;
        TextView amount2;
        View bottom;

        String id;
    }

    class ConsiderViewHolder {
        TextView title;
        TextView extended;
        TextView price;
        ImageView image;

        String id;
    }

    /**
     * The single text view of a warehouse message row.
     */
    class ShippingMessageViewHolder {
        TextView shippingText;
    }

    /**
     * Views of a section header built by getHeaderView.
     */
    class HeaderViewHolder {
        LinearLayout layout;
        TextView title;
    }

    /**
     * Tag for the add and reduce buttons: quantity is the delta (+1 or −1) and id the variant id.
     */
    class Item {
        int quantity;
        String id;

        public Item(int quantity, String id) {
            this.quantity = quantity;
            this.id = id;
        }
    }

    /**
     * Called after each add, reduce or delete on a found variant so the listener can show pending
     * counts.
     */
    private void notifyItemsChanged() {
        if (mItemsUpdateListener != null) {
            int changedCount = changedVariants == null ? 0 : changedVariants.size();
            int deletedItemsCount = deletedVariants == null ? 0 : deletedVariants.size();
            mItemsUpdateListener.onItemsUpdated(changedCount, deletedItemsCount);
        }
    }

    public boolean isHasChanges() {
        return hasChanges;
    }

    public void setHasChanges(boolean hasChanges) {
        this.hasChanges = hasChanges;
    }

    /**
     * The records are not cleared here; enableEditMode(true) replaces them when the next session
     * starts.
     */
    private void applyChanges(boolean apply) {
        if (apply) {
            applyValues();
        } else {
            undoValues();
        }
        hasChanges = false;
        updateAdapter();
    }

    private void undoValues() {
        if (deletedVariants != null && deletedVariants.size() > 0) {
            // Deleted variants are appended to the end of mData and of their store list, not put
            // back at their former positions.
            for (BXCartVariant variant : deletedVariants) {
                mData.add(variant);
                List<BXCartVariant> bucket = storeBucket(variant);
                if (bucket != null) {
                    bucket.add(variant);
                }
            }
        }

        if (changedVariants != null && changedVariants.size() > 0) {
            // Sets each changed variant back to its stored pre-edit quantity.
            for (Map.Entry<String, Integer> entry : changedVariants.entrySet()) {
                BXCartVariant currentVariant = BXRootCartVariant.findById(entry.getKey(), mData);
                if (currentVariant != null) {
                    setQuantity(currentVariant, entry.getValue());
                }
            }
            BXLogUtils.LOGV("cart", "changes undo");
        }
    }

    private void applyValues() {
        if (deletedVariants != null && deletedVariants.size() > 0) {
            BXLogUtils.LOGV("cart", "deletedVariants size: " + deletedVariants.size());
            // Deletions are sent first; then, if any quantity changed, a copy of mData replaces
            // the cart's items, so later changes to mData do not alter the list handed over.
            BXApplication.getInstance().getCartManager().deleteItemFromCart(deletedVariants);
            BXLogUtils.LOGV("cart", "deleted apply");
        }
        if (changedVariants != null && changedVariants.size() > 0) {
            BXApplication.getInstance().getCartManager().replaceItemsToCart(new ArrayList<BXCartVariant>(mData));
            BXLogUtils.LOGV("cart", "changed apply ");
        }
    }

    public void removeAll() {
        // getCount never drops below 3 (recommended, subtotal and estimate rows), so BaseAdapter's
        // isEmpty, which compares getCount with 0, is false and the lists are always cleared.
        if (!isEmpty()) {
            mData.clear();
            mWholesaleVariants.clear();
            mExpressVariants.clear();
            // Only notifies the list; isFreeShipping and the summary listener are not refreshed
            // here.
            notifyDataSetChanged();
        }
    }

    public void enableEditMode(boolean enableEditMode, boolean applyChanges) {

        // Set first so the refresh in applyChanges already draws the rows in normal mode.
        isEditMode = enableEditMode;

        if (enableEditMode) {
            // Each edit session starts with fresh records, dropping those of the previous one.
            deletedVariants = new ArrayList<BXCartVariant>();
            changedVariants = new HashMap<String, Integer>();
        } else if (!enableEditMode) {
            applyChanges(applyChanges);
        }

        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        // A new header is inflated on every call; convertView is not reused.
        View v = mInflater.inflate(R.layout.list_section_header, parent, false);

        HeaderViewHolder holder;
        holder = new HeaderViewHolder();
        holder.layout = (LinearLayout) v.findViewById(R.id.list_section_layout);
        holder.title = (TextView) v.findViewById(R.id.list_section_title);
        v.setTag(holder);

        // Header ids equal view types: 1 express group, 2 standard group, 3 summary, 4
        // recommended, 5 shipping.
        long viewType = getHeaderId(position);

        if (1 == viewType) {
            // In a single-warehouse cart every cart row is type 1, so this header is hidden.
            if (BXApplication.getInstance().getCartManager().hasMultipleWarehouse()) {
                holder.layout.setVisibility(View.VISIBLE);
                holder.title.setText("Express Delivery Items");
            } else {
                holder.layout.setVisibility(View.GONE);
            }
        } else if (2 == viewType) {

            holder.layout.setVisibility(View.VISIBLE);
            holder.title.setText("Standard Delivery");

        } else if (3 == viewType) {
            holder.layout.setVisibility(View.VISIBLE);
            holder.title.setText("Summary");
        } else if (4 == viewType) {
            // Shown only when there are items to display outside edit mode, matching
            // fillConsiderItemsData.
            if (considerState != ConsiderItemsType.CONSIDER_ITEMS_SHOWING || isEditMode) {
                holder.layout.setVisibility(View.GONE);
            } else {
                holder.layout.setVisibility(View.VISIBLE);
                holder.title.setText("More Items To Consider");
            }
        } else if (5 == viewType) {
            if (isEditMode) {
                holder.layout.setVisibility(View.GONE);
            } else {
                holder.layout.setVisibility(View.VISIBLE);
                holder.title.setText("Shipping");
            }
        }
        v.setFocusable(false);
        return v;
    }

    @Override
    public long getHeaderId(int position) {
        return getItemViewType(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The default covers all cart rows of a single-warehouse list and the express group,
        // including its message row at 0.
        int viewType = 1;

        // Checks go back from the end of the list: shipping rows, summary rows, the recommended
        // row, then cart rows.
        if (position >= getCount() - getShippingRows()) {
            viewType = ITEM_TYPE_SHIPPING;
        } else if (position >= getCount() - getShippingRows() - getSummaryRows()) {
            viewType = ITEM_TYPE_SUMMARY;
        } else if (position == getCount() - getShippingRows() - getSummaryRows() - CONSIDER) {
            viewType = ITEM_TYPE_CONSIDER;
        } else {
            if (BXApplication.getInstance().getCartManager().hasMultipleWarehouse()) {
                // Position 0 and the express items get type 1; the standard message row at
                // mExpressVariants.size() + 1 and the wholesale items get type 2.
                if (position < mExpressVariants.size() + 1) {
                    viewType = ITEM_TYPE_CART_MAIN;
                } else {
                    viewType = ITEM_TYPE_CART_SECONDARY;
                }
            }
        }
        return viewType;
    }
}
