/*
 * Builds the rows of a checkout list as an Android list adapter. The sections are order info (ship
 * to, bill to, shipping speed), one or two shipment sections of cart items, promo codes, an
 * optional rewards row and a price summary. getCount lays out the flat row positions and stores
 * the header position of each section in fields. getItemViewType, getItem, isSection and getView
 * all read those fields, so getCount must run before them after any data change. Checkout info,
 * the user and cart state are read from the application's managers each time a row is drawn.
 * Tapped rows carry a string tag that one shared click listener turns into
 * BXOrderChangeRequestListener calls.
 */
package com.beltanix.gui.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.model.address.BXAddress;
import com.beltanix.model.billing.BXRootBillingInfo;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.cart.BXExpressDeliveryTimes;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.model.checkout.BXPromoCode;
import com.beltanix.model.checkout.BXShippingPriceConfig;
import com.beltanix.model.user.BXUser;
import com.beltanix.network.gallery.ImageFetcher;
import com.beltanix.util.BXLogUtils;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.DateUtil;
import com.google.android.gms.wallet.MaskedWallet;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Example layout for a signed-in, single-shipment, non-express checkout with 2 wholesale items, 1
 * promo code and rewards on: header 0, order rows 1-3, shipment header 4, items 5-6, promo header
 * 7, entry row 8, code 9, rewards header 10, rewards row 11, summary header 12 and summary row 13,
 * for a count of 14.
 */
public class BXCheckoutAdapter extends BaseAdapter {

    /**
     * Action strings stored on tappable views under R.id.item_checkout_type; mOnEditClickListener
     * compares the stored string against these to pick the callback it fires.
     */
    public static final String TAG_SHIP_TO = "TAG_SHIP_TO";
    public static final String TAG_BILL_TO = "TAG_BILL_TO";
    public static final String TAG_SHIP_SPEED = "TAG_SHIP_SPEED";
    public static final String TAG_PROMOTION_CODE_ADD = "TAG_PROMOTION_CODE_ADD";
    public static final String TAG_PROMOTION_CODE_REMOVE = "TAG_PROMOTION_CODE_REMOVE";
    public static final String TAG_EXPRESS_DELIVERY = "TAG_EXPRESS_DELIVERY";
    public static final String TAG_REWARD_ADD = "TAG_REWARD_ADD";
    public static final String TAG_REWARD_REMOVE = "TAG_REWARD_REMOVE";

    public static final String TAG_TRACK_SHIPMENT = "TAG_TRACK_SHIPMENT";

    /**
     * Row view types returned by getItemViewType; section headers share the type of the section
     * they open, and getView tells them apart through isSection.
     */
    private static final int ITEM_TYPE_ORDER_INFO = 0;
    private static final int ITEM_TYPE_SHIPMENT_MAIN = 1;
    private static final int ITEM_TYPE_SHIPMENT_SECONDARY = 2;
    private static final int ITEM_TYPE_PROMO_CODE = 3;
    private static final int ITEM_TYPE_SUMMARY = 4;
    private static final int ITEM_TYPE_PROMO_CODE_REMOVE = 5;
    private static final int ITEM_TYPE_REWARD = 6;

    /**
     * Returned by getViewTypeCount, so it must stay above every ITEM_TYPE value, which currently
     * run from 0 through 6.
     */
    private static final int ITEM_VIEW_TYPE_COUNT = 7;
    private Context mContext;
    private LayoutInflater mInflater;
    private ImageFetcher mImageFetcher;
    private ArrayList<BXCartVariant> mCartVariants;
    /**
     * The wholesale and express lists are taken from the cart manager once, in the constructor;
     * updateAdapter does not reload them, so getCount sizes the shipment sections from these
     * lists.
     */
    private ArrayList<BXCartVariant> mWholesaleVariants;
    private ArrayList<BXCartVariant> mExpressVariants;
    private ArrayList<BXPromoCode> mPromoCodes;
    private BXOrderChangeRequestListener mOrderInfoListener;
    /**
     * Header position of each section, recomputed on every getCount call; -1 marks a section that
     * is absent on that pass (secondary shipment, rewards), and getItemViewType guards those two
     * with a greater-than-zero check so -1 never matches.
     */
    private int mainCartIndex;
    private int secondaryCartIndex;
    private int promoIndex;
    private int summaryIndex;
    private int rewardsIndex;
    private int inputIndex;
    private int orderInfoIndex;
    /**
     * When false, mOnEditClickListener ignores every tap; rows are still drawn as usual.
     */
    private boolean mIsEnabled = true;

    /**
     * Decides which manager supplies checkout info and the user, and forces rewards off.
     */
    private boolean mIsGuestCheckout;
    /**
     * These flags only change how the bill-to row is drawn; Google is checked first, so it takes
     * precedence if both are set.
     */
    private boolean mIsGoogleCheckout;
    private boolean mIsPaypalCheckout;

    public BXCheckoutAdapter(Context context, ArrayList<BXCartVariant> cartVariants, ImageFetcher imageFetcher,
                             boolean isGoogleCheckout, boolean isGuestCheckout,
                             boolean isPaypalCheckout) {
        this.mContext = context;
        this.mCartVariants = cartVariants;
        this.mWholesaleVariants = BXApplication.getInstance().getCartManager().getAllWholesaleVariants();
        this.mExpressVariants = BXApplication.getInstance().getCartManager().getAllExpressVariants();

        this.mInflater = LayoutInflater.from(mContext);
        this.mImageFetcher = imageFetcher;
        this.mIsGoogleCheckout = isGoogleCheckout;
        this.mIsPaypalCheckout = isPaypalCheckout;
        this.mIsGuestCheckout = isGuestCheckout;
        // The applied promo codes are converted here, so checkout info for the chosen mode must
        // already exist when the adapter is created.
        mPromoCodes = BXPromoCode.from(getCheckoutInfo().getAppliedPromoCodes());
    }

    /**
     * Only the promo code list is rebuilt before notifying; order, rewards and summary rows still
     * refresh because they read checkout info at draw time, while the variant lists keep their
     * constructor contents.
     */
    public void updateAdapter() {
        mPromoCodes = BXPromoCode.from(getCheckoutInfo().getAppliedPromoCodes());
        notifyDataSetChanged();
    }

    private BXCheckoutInfo getCheckoutInfo() {
        // Every row fill calls this instead of caching, so a row shows whatever the guest or user
        // manager holds when it is drawn.
        return mIsGuestCheckout ? BXApplication.getInstance().getGuestManager().getCheckoutInfo() : BXApplication.getInstance().getUserManager().getCurrentUserCheckoutData();
    }

    private BXUser getUser() {
        return mIsGuestCheckout ? BXApplication.getInstance().getGuestManager().getUser() : BXApplication.getInstance().getUserManager().getCurrentUser();
    }

    /**
     * Rewards need a non-guest checkout, a client config whose reward flag is on, and a loyalty
     * record on the user; a null client config counts as disabled.
     */
    private boolean isRewardsEnabled() {
        boolean isEnabled = false;
        if (BXApplication.getInstance().getClientConfig() != null)
            isEnabled = BXApplication.getInstance().getClientConfig().isRewardEnabled();
        return !mIsGuestCheckout && isEnabled && getUser().getLoyalty() != null;
    }

    /**
     * True when the balance reaches the configured minimum, or when credit is already applied so
     * it can still be removed; e.g. a 300-point balance, a 500 minimum and nothing applied gives
     * false, and fillDataReward then shows the minimum notice.
     */
    private boolean canApplyRewards() {
        BXUser user = getUser();
        return isRewardsEnabled()
                && (user.getLoyalty().getRewardAmount() >= BXApplication.getInstance().getClientConfig().getMinimumRewardPointsToApply() || isRewardCreditApplied());
    }

    /**
     * Any applied credit above zero counts, but only while rewards are enabled, so a guest
     * checkout always gets false.
     */
    private boolean isRewardCreditApplied() {
        return isRewardsEnabled() && getCheckoutInfo().getAppliedRewardCredit() > 0;
    }

    /**
     * The title comes from the view type of the header's own position, which works because
     * getItemViewType gives a header the type of its section; the right-hand title starts hidden
     * and is shown only when an estimated shipping text is non-empty.
     */
    private View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        convertView = mInflater.inflate(R.layout.item_checkout_section, parent, false);
        holder = new HeaderViewHolder();
        holder.title = (TextView) convertView.findViewById(R.id.tv_item_checkout_section_title);
        holder.rightTitle = (TextView) convertView.findViewById(R.id.tv_item_checkout_section_title_right);
        holder.rightTitle.setVisibility(View.GONE);
        convertView.setTag(holder);
        long viewType = getItemViewType(position);
        if (viewType == ITEM_TYPE_ORDER_INFO) {
            holder.title.setText("Order Info");
        } else if (viewType == ITEM_TYPE_PROMO_CODE || viewType == ITEM_TYPE_PROMO_CODE_REMOVE) {
            String titleText = "Promo Codes";
            // Invite codes are mentioned only for a signed-in user with no invite code used yet.
            if (!mIsGuestCheckout && getUser().getInviteCodeUsed() == null)
                titleText = "Promo and Invite Codes";
            holder.title.setText(titleText);
        } else if (viewType == ITEM_TYPE_SUMMARY) {
            holder.title.setText("Summary");
        } else if (viewType == ITEM_TYPE_REWARD) {
            holder.title.setText("Boxed Rewards");
        } else if (viewType == ITEM_TYPE_SHIPMENT_SECONDARY) {
            holder.title.setText("Shipment 1/1");
            BXCheckoutInfo info = getCheckoutInfo();
            if (info.getEstimatedShippingTimeText() != null && !info.getEstimatedShippingTimeText().isEmpty()) {
                holder.rightTitle.setText(info.getEstimatedShippingTimeText());
                holder.rightTitle.setVisibility(View.VISIBLE);
            }
        } else {
            // Main shipment header: with several warehouses this section holds the express items
            // and shows no estimate; a single express shipment also hides the estimate, while a
            // single wholesale shipment shows it.
            if (BXApplication.getInstance().getCartManager().checkingOutMultipleWarehouses()) {
                holder.title.setText("Express Items");
                holder.rightTitle.setVisibility(View.GONE);
            } else {
                holder.title.setText("Shipment 1/1");
                if (BXApplication.getInstance().getCartManager().checkingOutExpressItems()) {
                    holder.rightTitle.setVisibility(View.GONE);
                } else {
                    BXCheckoutInfo info = getCheckoutInfo();
                    if (info.getEstimatedShippingTimeText() != null && !info.getEstimatedShippingTimeText().isEmpty()) {
                        holder.rightTitle.setText(info.getEstimatedShippingTimeText());
                        holder.rightTitle.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Every index is reset first so a section skipped on this pass reads -1 rather than an old
        // position.
        summaryIndex = -1;
        rewardsIndex = -1;
        promoIndex = -1;
        secondaryCartIndex = -1;
        mainCartIndex = -1;
        orderInfoIndex = -1;
        inputIndex = -1;
        int count = 0;
        inputIndex = count;
        orderInfoIndex = count;
        // The header sits at 0 and the order rows follow, so count reaches 3 (or 2 for express),
        // and the +1 moves to the next free row, 4 (or 3).
        count = orderInfoIndex + getOrderInfoCount();
        count += 1;
        mainCartIndex = count;
        // Express puts the delivery-time row at mainCartIndex + 1 and items from mainCartIndex +
        // 2; otherwise items start at mainCartIndex + 1. E.g. mainCartIndex 4 with 2 express items
        // gives 4 + 1 + 2, then +1 makes 8.
        if (BXApplication.getInstance().getCartManager().checkingOutExpressItems()) {
            count = mainCartIndex + 1;
            count += mExpressVariants.size();
        } else {
            count = mainCartIndex + mWholesaleVariants.size();
        }
        count += 1;

        // The secondary header goes at the current count, its shipping-speed row right after it,
        // then the wholesale items, and the final +1 steps past the last item.
        if (BXApplication.getInstance().getCartManager().checkingOutMultipleWarehouses()) {
            secondaryCartIndex = count;
            count = secondaryCartIndex + 1;
            count += mWholesaleVariants.size();
            count += 1;
        }
        promoIndex = count;
        // The header and entry row take promoIndex and promoIndex + 1, and codes follow; e.g.
        // promoIndex 7 with one code puts the code at 9 and count at 10.
        count = promoIndex + mPromoCodes.size();
        count += 2; // Section header and code entry row
        if (isRewardsEnabled()) {
            rewardsIndex = count;
            count += 2; // Rewards input and section header
        }
        summaryIndex = count;
        count = summaryIndex + 1; // summary section header

        // The pre-increment makes the total summaryIndex + 2, covering the summary header and its
        // single row.
        return ++count;
    }

    /**
     * Takes effect on the next tap only; no rows are redrawn.
     */
    public void setIsEnabled(boolean isEnabled) {
        mIsEnabled = isEnabled;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= summaryIndex) {
            return ITEM_TYPE_SUMMARY;
        } else if (position >= rewardsIndex && rewardsIndex > 0) {
            return ITEM_TYPE_REWARD;
        } else if (position >= promoIndex) {
            if (position <= promoIndex + 1)
                return ITEM_TYPE_PROMO_CODE;
            else
                return ITEM_TYPE_PROMO_CODE_REMOVE;
        } else if (position >= secondaryCartIndex && secondaryCartIndex > 0) {
            return ITEM_TYPE_SHIPMENT_SECONDARY;
        } else if (position >= mainCartIndex) {
            return ITEM_TYPE_SHIPMENT_MAIN;
        } else {
            return ITEM_TYPE_ORDER_INFO;
        }
    }

    /**
     * Absent sections hold -1, so they never match a real position.
     */
    private boolean isSection(int position) {
        return (position == orderInfoIndex || position == mainCartIndex || position == secondaryCartIndex
                || position == promoIndex || position == rewardsIndex || position == summaryIndex);
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_VIEW_TYPE_COUNT;
    }

    @Override
    public Object getItem(int position) {
        int type = getItemViewType(position);
        Object o = null;
        BXLogUtils.LOGD("position", "position: " + position + ", type: " + type);
        if (type == ITEM_TYPE_ORDER_INFO) {
            // Order rows start one after the header at 0, so orderInfoPos 0, 1 and 2 are ship-to,
            // bill-to and shipping speed; the speed config stays null when checkout info has no
            // default speed option.
            int orderInfoPos = position - 1;
            if (orderInfoPos == 0)
                o = (Object) getCheckoutInfo().getDefaultAddress();
            else if (orderInfoPos == 1)
                o = (Object) getCheckoutInfo().getDefaultBillingInfo();
            else if (orderInfoPos == 2) {
                BXCheckoutInfo info = getCheckoutInfo();
                if (info != null && info.getDefaultShippingSpeedOption() != null)
                    o = (Object) info.getDefaultShippingSpeedOption().getConfig();
            }
        } else if (type == ITEM_TYPE_SHIPMENT_MAIN) {
            // In express checkout the first content row is the delivery times and the variants are
            // offset by 2 for the header and that row; otherwise main rows are read from
            // mCartVariants, offset by 1 for the header.
            if (BXApplication.getInstance().getCartManager().checkingOutExpressItems())
                o = position == mainCartIndex + 1 ? BXApplication.getInstance().getCartManager().getExpressDeliveryTimes() : (Object) (mExpressVariants.get(position - mainCartIndex - 2));
            else
                o = (Object) mCartVariants.get(position - mainCartIndex - 1);
        } else if (type == ITEM_TYPE_SHIPMENT_SECONDARY) {
            // The first row after the secondary header is the shipping-speed config; the wholesale
            // variants follow, offset by 2.
            if (position == secondaryCartIndex + 1) {
                BXCheckoutInfo info = getCheckoutInfo();
                if (info != null && info.getDefaultShippingSpeedOption() != null)
                    o = (Object) info.getDefaultShippingSpeedOption().getConfig();
            } else {
                o = (Object) mWholesaleVariants.get(position - secondaryCartIndex - 2);
            }
        } else if (type == ITEM_TYPE_PROMO_CODE_REMOVE) {
            // Codes begin two rows after promoIndex, past the header and entry row, so position
            // promoIndex + 2 maps to index 0.
            o = (Object) mPromoCodes.get(position - promoIndex - 2);
        }
        return o;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as IDs, so a row's ID shifts whenever a section above it grows or
        // shrinks.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isSection(position)) {
            return getHeaderView(position, convertView, parent);
        } else {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case ITEM_TYPE_ORDER_INFO:
                    convertView = mInflater.inflate(R.layout.item_checkout_info, null);
                    ViewOrderHolder orderHolder = new ViewOrderHolder();
                    orderHolder.title = (TextView) convertView.findViewById(R.id.tv_item_checkout_title);
                    orderHolder.image = (ImageView) convertView.findViewById(R.id.tv_item_checkout_image);
                    orderHolder.firstText = (TextView) convertView.findViewById(R.id.tv_item_checkout_line1);
                    orderHolder.secondText = (TextView) convertView.findViewById(R.id.tv_item_checkout_line2);
                    orderHolder.thirdText = (TextView) convertView.findViewById(R.id.tv_item_checkout_line3);
                    orderHolder.separatorBottom = convertView.findViewById(R.id.v_item_checkout_separator_bottom);
                    convertView.setOnClickListener(mOnEditClickListener);
                    // The whole row is tappable; fillDataOrderInfo returns TAG_SHIP_TO,
                    // TAG_BILL_TO or TAG_SHIP_SPEED by position, and the listener maps each to an
                    // OrderInfoType.
                    convertView.setTag(R.id.item_checkout_type, fillDataOrderInfo(position, orderHolder));
                    convertView.setTag(orderHolder);
                    break;
                case ITEM_TYPE_SHIPMENT_MAIN:
                case ITEM_TYPE_SHIPMENT_SECONDARY:
                    // Only the express delivery-time row (mainCartIndex + 1 in express checkout)
                    // and the secondary shipping-speed row (secondaryCartIndex + 1) get a tap
                    // action; the other shipment rows show a cart item with no listener.
                    if (BXApplication.getInstance().getCartManager().checkingOutExpressItems() && viewType == ITEM_TYPE_SHIPMENT_MAIN && position == mainCartIndex + 1) {
                        convertView = mInflater.inflate(R.layout.item_checkout_express_delivery, null);
                        ViewExpressDeliveryHolder deliveryHolder = new ViewExpressDeliveryHolder();
                        deliveryHolder.title = (TextView) convertView.findViewById(R.id.tv_item_checkout_express_title);
                        deliveryHolder.deliveryText = (TextView) convertView.findViewById(R.id.tv_item_checkout_express_time);
                        convertView.setOnClickListener(mOnEditClickListener);
                        convertView.setTag(R.id.item_checkout_type, fillExpressDeliveryItem(position, deliveryHolder));
                    } else if (viewType == ITEM_TYPE_SHIPMENT_SECONDARY && position == secondaryCartIndex + 1) {
                        convertView = mInflater.inflate(R.layout.item_checkout_shipping_info, null);
                        ViewShippingInfoHolder shippingHolder = new ViewShippingInfoHolder();
                        shippingHolder.title = (TextView) convertView.findViewById(R.id.tv_item_checkout_shipping_title);
                        shippingHolder.shippingText = (TextView) convertView.findViewById(R.id.tv_item_checkout_shipping_time);
                        convertView.setOnClickListener(mOnEditClickListener);
                        convertView.setTag(R.id.item_checkout_type, fillShippingInfoItem(position, shippingHolder));
                    } else {
                        convertView = mInflater.inflate(R.layout.item_checkout_product, null);
                        ViewCartHolder cartHolder = new ViewCartHolder();
                        cartHolder.title = (TextView) convertView.findViewById(R.id.tv_item_checkout_title);
                        cartHolder.itemPrice = (TextView) convertView.findViewById(R.id.tv_item_checkout_price);
                        cartHolder.description = (TextView) convertView.findViewById(R.id.tv_item_checkout_description);
                        cartHolder.image = (ImageView) convertView.findViewById(R.id.iv_item_checkout_image);
                        cartHolder.itemsCount = (TextView) convertView.findViewById(R.id.tv_item_checkout_quantity);
                        cartHolder.totalPrice = (TextView) convertView.findViewById(R.id.tv_item_checkout_total_price);
                        cartHolder.separatorBottom = convertView.findViewById(R.id.v_item_checkout_separator_bottom);
                        convertView.setTag(cartHolder);
                        fillDataCartItem(position, cartHolder);
                    }
                    break;
                case ITEM_TYPE_PROMO_CODE:
                case ITEM_TYPE_PROMO_CODE_REMOVE:
                    convertView = mInflater.inflate(R.layout.item_checkout_promo, null);
                    ViewPromotionHolder promotionHolder = new ViewPromotionHolder();
                    promotionHolder.promotion = (Button) convertView.findViewById(R.id.bt_item_checkout_title);
                    promotionHolder.description = (TextView) convertView.findViewById(R.id.bt_item_checkout_description);
                    promotionHolder.option = (ImageButton) convertView.findViewById(R.id.iv_item_checkout_option);
                    // Both the icon and the text button carry the tag, so tapping either fires the
                    // same add or remove; for code rows fillDataPromotion also stores the code on
                    // both.
                    if (viewType == ITEM_TYPE_PROMO_CODE_REMOVE) {
                        promotionHolder.option.setTag(R.id.item_checkout_type, TAG_PROMOTION_CODE_REMOVE);
                        promotionHolder.option.setOnClickListener(mOnEditClickListener);
                        promotionHolder.promotion.setTag(R.id.item_checkout_type, TAG_PROMOTION_CODE_REMOVE);
                        promotionHolder.promotion.setOnClickListener(mOnEditClickListener);
                    } else {
                        promotionHolder.option.setTag(R.id.item_checkout_type, TAG_PROMOTION_CODE_ADD);
                        promotionHolder.option.setOnClickListener(mOnEditClickListener);
                        promotionHolder.promotion.setTag(R.id.item_checkout_type, TAG_PROMOTION_CODE_ADD);
                        promotionHolder.promotion.setOnClickListener(mOnEditClickListener);
                    }
                    convertView.setTag(promotionHolder);
                    fillDataPromotion(position, promotionHolder, viewType);
                    break;
                case ITEM_TYPE_REWARD:
                    convertView = mInflater.inflate(R.layout.item_checkout_promo, null);
                    ViewPromotionHolder rewardHolder = new ViewPromotionHolder();
                    rewardHolder.promotion = (Button) convertView.findViewById(R.id.bt_item_checkout_title);
                    rewardHolder.description = (TextView) convertView.findViewById(R.id.bt_item_checkout_description);
                    rewardHolder.option = (ImageButton) convertView.findViewById(R.id.iv_item_checkout_option);
                    // The tag follows the current reward state, so a tap removes credit when some
                    // is applied and adds it otherwise.
                    rewardHolder.option.setTag(R.id.item_checkout_type, isRewardCreditApplied() ? TAG_REWARD_REMOVE : TAG_REWARD_ADD);
                    rewardHolder.option.setOnClickListener(mOnEditClickListener);
                    rewardHolder.promotion.setTag(R.id.item_checkout_type, isRewardCreditApplied() ? TAG_REWARD_REMOVE : TAG_REWARD_ADD);
                    rewardHolder.promotion.setOnClickListener(mOnEditClickListener);
                    convertView.setTag(rewardHolder);
                    fillDataReward(position, rewardHolder);
                    break;
                case ITEM_TYPE_SUMMARY:
                    convertView = mInflater.inflate(R.layout.item_checkout_summary, null);
                    ViewSummaryHolder summaryHolder = new ViewSummaryHolder();
                    summaryHolder.orderTotal = (TextView) convertView.findViewById(R.id.tv_item_checkout_order_total);
                    summaryHolder.salesTax = (TextView) convertView.findViewById(R.id.tv_item_checkout_tax);
                    summaryHolder.shippingContainer = convertView.findViewById(R.id.rl_item_checkout_shipping_container);
                    summaryHolder.shipping = (TextView) convertView.findViewById(R.id.tv_item_checkout_shipping);
                    summaryHolder.discountContainer = convertView.findViewById(R.id.rl_item_checkout_discount_container);
                    summaryHolder.discountTitle = (TextView) convertView.findViewById(R.id.tv_item_checkout_discount_title);
                    summaryHolder.discount = (TextView) convertView.findViewById(R.id.tv_item_checkout_discount);
                    summaryHolder.rewardContainer = convertView.findViewById(R.id.rl_item_checkout_reward_container);
                    summaryHolder.reward = (TextView) convertView.findViewById(R.id.tv_item_checkout_reward);
                    summaryHolder.deliveryContainer = convertView.findViewById(R.id.rl_item_checkout_delivery_container);
                    summaryHolder.delivery = (TextView) convertView.findViewById(R.id.tv_item_checkout_delivery);
                    summaryHolder.tipContainer = convertView.findViewById(R.id.rl_item_checkout_tip_container);
                    summaryHolder.tip = (TextView) convertView.findViewById(R.id.tv_item_checkout_tip);
                    convertView.setTag(summaryHolder);
                    fillDataSummary(position, summaryHolder);
                    break;
            }
            return convertView;
        }
    }

    /**
     * promoCodeTag is a view type, not a tag string. The entry row gets an add icon and a prompt.
     * A code row gets a cancel icon, the code and its display text, plus an expiry suffix when the
     * end date is positive; that date is read as epoch milliseconds and formatted MM/dd/yyyy.
     */
    private void fillDataPromotion(int position, ViewPromotionHolder promotionHolder, int promoCodeTag) {
        switch (promoCodeTag) {
            case ITEM_TYPE_PROMO_CODE:
                promotionHolder.option.setImageResource(R.drawable.ic_action_new);
                promotionHolder.promotion.setText("Tap here to enter code");
                promotionHolder.description.setVisibility(View.GONE);
                break;
            case ITEM_TYPE_PROMO_CODE_REMOVE:
                promotionHolder.option.setImageResource(R.drawable.ic_action_cancel);
                BXPromoCode code = (BXPromoCode) getItem(position);
                promotionHolder.promotion.setText(code.getCode());
                promotionHolder.description.setText(code.getDisplay() + (code.getEndDate() > 0 ? " (Expires " + DateFormat.format("MM/dd/yyyy", new Date(code.getEndDate())) + ")" : ""));
                promotionHolder.description.setVisibility(View.VISIBLE);
                // The code is stored on both tappable views, so onRemovePromoCode receives it
                // whichever one is tapped.
                promotionHolder.promotion.setTag(R.id.promotion_code_list_item_code, code.getCode());
                promotionHolder.option.setTag(R.id.promotion_code_list_item_code, code.getCode());
                break;
        }
    }

    /**
     * Three states: credit applied (cancel icon, applied points, remaining balance), enough points
     * to apply (add icon and balance), or below the minimum (icon hidden, text tap cleared,
     * minimum shown).
     */
    private void fillDataReward(int position, ViewPromotionHolder rewardHolder) {
        if (isRewardCreditApplied()) {
            rewardHolder.option.setImageResource(R.drawable.ic_action_cancel);
            rewardHolder.promotion.setText((int) getCheckoutInfo().getAppliedRewardCredit() + " Points are applied");
            // Both amounts are truncated to int before subtracting; e.g. a 1250.7 balance with
            // 500.0 applied shows 750.
            rewardHolder.description.setText("Balance Remaining: " + ((int) getUser().getLoyalty().getRewardAmount() - (int) getCheckoutInfo().getAppliedRewardCredit()) + " Points");
            rewardHolder.description.setVisibility(View.VISIBLE);
        } else if (canApplyRewards()) {
            rewardHolder.option.setImageResource(R.drawable.ic_action_new);
            rewardHolder.promotion.setText("Points Available: " + (int) getUser().getLoyalty().getRewardAmount());
            rewardHolder.description.setText("Tap here to apply your points");
            rewardHolder.description.setVisibility(View.VISIBLE);
        } else {
            // Hiding the icon and clearing the text button's listener leaves this row with no tap
            // action, even though it still carries TAG_REWARD_ADD.
            rewardHolder.option.setVisibility(View.GONE);
            rewardHolder.promotion.setText("A minimum of " + (int) BXApplication.getInstance().getClientConfig().getMinimumRewardPointsToApply() + " points needed to apply");
            rewardHolder.promotion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            rewardHolder.description.setText("Current Balance: " + (int) getUser().getLoyalty().getRewardAmount() + " Points");
            rewardHolder.description.setVisibility(View.VISIBLE);
            rewardHolder.promotion.setOnClickListener(null);
        }
    }


    /**
     * Shows the line total as unit price times quantity, e.g. 4.50 × 3 = 13.50, next to the unit
     * price, both formatted by BXStringUtils with a "$ " prefix.
     */
    private void fillDataCartItem(int position, ViewCartHolder cartHolder) {
        BXCartVariant item = (BXCartVariant) getItem(position);
        if (item != null) {
            cartHolder.title.setText(item.getVariant().getName());
            double price = item.getVariant().getPrice() * item.getQuantity();
            cartHolder.totalPrice.setText("$ " + BXStringUtils.formatDoubleForDisplay(price));
            cartHolder.itemPrice.setText("$ " + BXStringUtils.formatDoubleForDisplay(item.getVariant().getPrice()) + " ea");
            cartHolder.description.setText(item.getVariant().getExtendedName());
            cartHolder.itemsCount.setText("" + item.getQuantity());
            // The fetcher's image size is updated only when the view already has a height; the
            // thumbnail is requested with the current height either way.
            if (cartHolder.image.getHeight() != 0)
                mImageFetcher.setImageSize(cartHolder.image.getHeight());
            mImageFetcher.loadImage(item.getVariant().getEntityThumbImage(cartHolder.image.getHeight()), cartHolder.image);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cartHolder.separatorBottom.getLayoutParams();
            // The bottom separator is inset except on the row whose variant id equals that of the
            // last entry in mCartVariants; that row's separator runs full width and closes the
            // section.
            if (!item.getVariantId().equals(mCartVariants.get(mCartVariants.size() - 1).getVariantId())) {
                lp.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.box_separator_margin_left);
            } else {
                lp.leftMargin = 0;
            }
            cartHolder.separatorBottom.setLayoutParams(lp);
        }
    }

    /**
     * Returns 0 while checkout info has no pricing info.
     */
    public double getTotalSum() {
        return getCheckoutInfo().getPricingInfo() == null ? 0 : getCheckoutInfo().getPricingInfo().getTotalPrice();
    }

    /**
     * Shipping shows only when wholesale items are checked out and delivery only when express
     * items are; either reads FREE when its price is zero or less. Pricing info is read here
     * without a null check, so it must be present before the summary row is drawn.
     */
    private void fillDataSummary(int position, ViewSummaryHolder summaryHolder) {
        if (BXApplication.getInstance().getCartManager().checkingOutWholesaleItems()) {
            summaryHolder.shippingContainer.setVisibility(View.VISIBLE);
            double shippingPrice = getCheckoutInfo().getPricingInfo().getShippingPrice();
            if (shippingPrice > 0.00) {
                summaryHolder.shipping.setText("$ " + BXStringUtils.formatDoubleForDisplay(shippingPrice));
            } else {
                summaryHolder.shipping.setText("FREE");
            }
        } else {
            summaryHolder.shippingContainer.setVisibility(View.GONE);
        }
        if (BXApplication.getInstance().getCartManager().checkingOutExpressItems()) {
            summaryHolder.deliveryContainer.setVisibility(View.VISIBLE);
            double deliveryPrice = getCheckoutInfo().getPricingInfo().getExpressDeliveryPrice();
            if (deliveryPrice > 0.00) {
                summaryHolder.delivery.setText("$ " + BXStringUtils.formatDoubleForDisplay(deliveryPrice));
            } else {
                summaryHolder.delivery.setText("FREE");
            }
        } else {
            summaryHolder.deliveryContainer.setVisibility(View.GONE);
        }


        // The "order total" line shows the variants subtotal, not the full total that getTotalSum
        // returns.
        double orderTotal = getCheckoutInfo().getPricingInfo().getVariantsSubtotalPrice();
        summaryHolder.orderTotal.setText("$ " + BXStringUtils.formatDoubleForDisplay(orderTotal));
        double salesTax = getCheckoutInfo().getPricingInfo().getTaxAmount();
        summaryHolder.salesTax.setText("$ " + BXStringUtils.formatDoubleForDisplay(salesTax));


        if (getCheckoutInfo() != null && getCheckoutInfo().getPricingInfo().getTipAmount() > 0) {
            double tip = getCheckoutInfo().getPricingInfo().getTipAmount();
            summaryHolder.tip.setText("$ " + BXStringUtils.formatDoubleForDisplay(tip));
            summaryHolder.tipContainer.setVisibility(View.VISIBLE);
        } else {
            summaryHolder.tipContainer.setVisibility(View.GONE);
        }

        // The promo discount takes precedence: the credit deduction fills the same slot only when
        // there is no promo discount, and the title changes to match.
        if (getCheckoutInfo() != null && getCheckoutInfo().getPricingInfo().getPromoDiscount() > 0) {
            double promoDiscount = getCheckoutInfo().getPricingInfo().getPromoDiscount();
            summaryHolder.discount.setText("($ " + BXStringUtils.formatDoubleForDisplay(promoDiscount) + ")");
            summaryHolder.discountTitle.setText("Discount");
            summaryHolder.discountContainer.setVisibility(View.VISIBLE);
        } else if (getCheckoutInfo() != null && getCheckoutInfo().getPricingInfo().getCreditDeduction() > 0) {
            double credit = getCheckoutInfo().getPricingInfo().getCreditDeduction();
            summaryHolder.discount.setText("($ " + BXStringUtils.formatDoubleForDisplay(credit) + ")");
            summaryHolder.discountTitle.setText("Credit");
            summaryHolder.discountContainer.setVisibility(View.VISIBLE);
        } else {
            summaryHolder.discountContainer.setVisibility(View.GONE);
        }

        // The reward deduction appears, in parentheses, only while credit is applied.
        if (isRewardCreditApplied()) {
            double rewardDiscount = getCheckoutInfo().getPricingInfo().getRewardDeduction();
            summaryHolder.reward.setText("($ " + BXStringUtils.formatDoubleForDisplay(rewardDiscount) + ")");
            summaryHolder.rewardContainer.setVisibility(View.VISIBLE);
        } else {
            summaryHolder.rewardContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Positions 1 to 3 are fixed because the order section always starts at 0; in express checkout
     * only rows 1 and 2 exist, so the shipping branch is never reached there. The returned tag is
     * null for any other position.
     */
    private String fillDataOrderInfo(int position, ViewOrderHolder orderHolder) {
        String tag = null;
        if (position == 1) {
            orderHolder.title.setText("Ship to");
            BXAddress address = (BXAddress) getItem(position);
            if (address != null) {
                orderHolder.firstText.setText(address.getFirstName() + " " + address.getLastName());
                orderHolder.secondText.setText(address.getFormatedAddressLines());
                orderHolder.thirdText.setText((address.getFormatedAddress()));
            }
            tag = TAG_SHIP_TO;
        } else if (position == 2) {
            orderHolder.title.setText("Bill to");
            BXRootBillingInfo info = ((BXRootBillingInfo) getItem(position));
            // Google Wallet takes precedence over PayPal and the saved card; without a masked
            // wallet only the "Google Wallet" label is shown.
            if (mIsGoogleCheckout) {
                orderHolder.image.setVisibility(View.VISIBLE);
                orderHolder.image.setBackgroundResource(R.drawable.wallet_logo);
                MaskedWallet maskedWallet = BXApplication.getInstance().getCartManager().getMaskedWallet();
                if (maskedWallet == null) {
                    orderHolder.firstText.setText("Google Wallet");
                } else {
                    orderHolder.firstText.setText(maskedWallet.getBillingAddress().getName());
                    orderHolder.secondText.setText(maskedWallet.getEmail());
                    if (maskedWallet.getPaymentDescriptions().length > 0) {
                        // The first payment description is split on "-" and needs at least two
                        // parts; the first two parts, trimmed, are shown around " XXXX-", so "Visa
                        // - 1234" becomes "Visa XXXX-1234".
                        String[] splitDesc = maskedWallet.getPaymentDescriptions()[0].split("-");
                        if (splitDesc.length >= 2)
                            orderHolder.thirdText.setText(splitDesc[0].trim() + " XXXX-" + splitDesc[1].trim());
                    }
                }
            } else if(mIsPaypalCheckout) {
                orderHolder.image.setVisibility(View.VISIBLE);
                orderHolder.image.setBackgroundResource(R.drawable.bt_logo_paypal);
            } else if (info != null) {
                orderHolder.firstText.setText(info.getBillingAddress().getFirstName() + " " + info.getBillingAddress().getLastName());
                orderHolder.secondText.setText(info.getCard().getCardType() + " XXXX-" + info.getCard().getLast4());
                orderHolder.thirdText.setText(info.getCard().getExpirationMonth() + "/" + info.getCard().getExpirationYear());
            }
            tag = TAG_BILL_TO;
        } else if (position == 3) {
            orderHolder.image.setVisibility(View.GONE);
            orderHolder.thirdText.setVisibility(View.VISIBLE);
            orderHolder.title.setText("Shipping");
            BXShippingPriceConfig shipping = (BXShippingPriceConfig) getItem(position);
            if (shipping != null) {
                orderHolder.firstText.setText(shipping.getSpeedTypeDisplay());
                orderHolder.secondText.setText("$ " + BXStringUtils.formatDoubleForDisplay(shipping.getFlatPrice()));
                orderHolder.thirdText.setText("");
            }
            tag = TAG_SHIP_SPEED;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) orderHolder.separatorBottom.getLayoutParams();
        // The last order row, position 3 (or 2 in express), gets a full-width separator; earlier
        // rows are inset.
        if (position != getOrderInfoCount()) {
            lp.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.box_separator_margin_left);
        } else {
            lp.leftMargin = 0;
        }
        orderHolder.separatorBottom.setLayoutParams(lp);
        return tag;
    }

    /**
     * The start time is read again from the cart manager, parsed from an ISO string, and shown as
     * an M/d/yy date or "Today", then the time in h:mm a form, e.g. "Today 3:30 PM", using
     * SimpleDateFormat's default locale and time zone.
     */
    private String fillExpressDeliveryItem(int position, ViewExpressDeliveryHolder deliveryHolder) {
        deliveryHolder.title.setText("Delivery");
        BXExpressDeliveryTimes deliveryTime = (BXExpressDeliveryTimes) getItem(position);
        if (deliveryTime != null) {
            java.util.Date startTime = DateUtil.convertIsoStringToDate(BXApplication.getInstance().getCartManager().getExpressDeliveryTimes().getStartTime());
            SimpleDateFormat df = new SimpleDateFormat("M/d/yy");
            String dayStr = df.format(startTime);
            if (DateUtils.isToday(startTime.getTime()))
                dayStr = "Today";
            df = new SimpleDateFormat("h:mm a");
            String hourStr = df.format(startTime);
            deliveryHolder.deliveryText.setText(dayStr + " " + hourStr);
        }

        return TAG_EXPRESS_DELIVERY;
    }

    /**
     * Shows the speed name and flat price separated by two spaces; returning TAG_SHIP_SPEED makes
     * a tap fire the same shipping-speed change as the order section's row.
     */
    private String fillShippingInfoItem(int position, ViewShippingInfoHolder shippingHolder) {
        shippingHolder.title.setText("Shipping");
        BXShippingPriceConfig shipping = (BXShippingPriceConfig) getItem(position);
        if (shipping != null) {
            shippingHolder.shippingText.setText(shipping.getSpeedTypeDisplay() + "  $" + BXStringUtils.formatDoubleForDisplay(shipping.getFlatPrice()));
        }
        return TAG_SHIP_SPEED;
    }

    /**
     * Ship-to, bill-to and shipping speed; express checkout drops the shipping-speed row, which
     * also moves every later section up by one.
     */
    private int getOrderInfoCount() {
        int count = 3;
        if (BXApplication.getInstance().getCartManager().checkingOutExpressItems()) {
            count -= 1;
        }
        return count;
    }

    /**
     * Appends to the same list object passed to the constructor, so the caller's list grows too; a
     * null argument still triggers a refresh.
     */
    public void addAll(List<BXCartVariant> cartVariants) {
        if (cartVariants != null) {
            mCartVariants.addAll(cartVariants);
        }
        notifyDataSetChanged();
    }

    public BXOrderChangeRequestListener getOrderInfoListener() {
        return mOrderInfoListener;
    }

    public void setOrderInfoListener(BXOrderChangeRequestListener l) {
        this.mOrderInfoListener = l;
    }

    /**
     * Dispatches on the string tag of the tapped view; a missing or empty tag, or one not listed
     * below, does nothing, and so does any tap while disabled or with no listener set.
     */
    private View.OnClickListener mOnEditClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mOrderInfoListener != null && mIsEnabled) {
                String tag = (String) v.getTag(R.id.item_checkout_type);
                if (!BXStringUtils.isNullOrEmpty(tag)) {
                    if (TAG_SHIP_TO.equals(tag)) {
                        mOrderInfoListener.onChangeOrderInfo(BXOrderChangeRequestListener.OrderInfoType.SHIP_TO);
                    } else if (TAG_BILL_TO.equals(tag)) {
                        mOrderInfoListener.onChangeOrderInfo(BXOrderChangeRequestListener.OrderInfoType.BILL_TO);
                    } else if (TAG_SHIP_SPEED.equals(tag)) {
                        mOrderInfoListener.onChangeOrderInfo(BXOrderChangeRequestListener.OrderInfoType.SHIPPING_SPEED);
                    } else if (TAG_PROMOTION_CODE_ADD.equals(tag)) {
                        mOrderInfoListener.onAddPromoCode();
                    } else if (TAG_PROMOTION_CODE_REMOVE.equals(tag)) {
                        mOrderInfoListener.onRemovePromoCode((String) v.getTag(R.id.promotion_code_list_item_code));
                    } else if (TAG_REWARD_ADD.equals(tag)) {
                        mOrderInfoListener.onAddReward();
                    } else if (TAG_REWARD_REMOVE.equals(tag)) {
                        mOrderInfoListener.onRemoveReward();
                    } else if (TAG_EXPRESS_DELIVERY.equals(tag)) {
                        mOrderInfoListener.onDeliveryChange();
                    }
                }
            }
        }
    };

    class HeaderViewHolder {
        TextView title;
        TextView rightTitle;
    }

    class ViewSummaryHolder {
        TextView orderTotal;
        TextView salesTax;
        TextView shipping;
        TextView discountTitle;
        TextView discount;
        TextView reward;
        TextView delivery;
        TextView tip;
        View shippingContainer;
        View discountContainer;
        View rewardContainer;
        View deliveryContainer;
        View tipContainer;
    }

    class ViewCartHolder {
        TextView title;
        TextView itemPrice;
        TextView description;
        TextView itemsCount;
        TextView totalPrice;
        View separatorBottom;
        ImageView image;
    }

    class ViewPromotionHolder {
        Button promotion;
        TextView description;
        ImageButton option;
    }

    class ViewOrderHolder {
        TextView title;
        TextView firstText;
        TextView secondText;
        TextView thirdText;
        View separatorBottom;
        ImageView image;
    }

    class ViewExpressDeliveryHolder {
        TextView title;
        TextView deliveryText;
        View separatorBottom;
    }

    class ViewShippingInfoHolder {
        TextView title;
        TextView shippingText;
        View separatorBottom;
    }


    public boolean isIsPaypalCheckout() {
        return mIsPaypalCheckout;
    }

    /**
     * Affects only the bill-to row, and only once the list redraws.
     */
    public void setIsPaypalCheckout(boolean mIsPaypalCheckout) {
        this.mIsPaypalCheckout = mIsPaypalCheckout;
    }



    /**
     * Callbacks fired by mOnEditClickListener; the adapter only reports the tap and leaves the
     * change itself to the implementer.
     */
    public interface BXOrderChangeRequestListener {

        public enum OrderInfoType {
            SHIP_TO,
            BILL_TO,
            SHIPPING_SPEED
        }

        public void onChangeOrderInfo(OrderInfoType type);

        /**
         * Receives the code stored on the tapped view under R.id.promotion_code_list_item_code.
         */
        public void onRemovePromoCode(String code);

        public void onAddPromoCode();

        public void onAddReward();

        public void onRemoveReward();

        /**
         * Fired when the express delivery-time row is tapped.
         */
        public void onDeliveryChange();
    }
}
