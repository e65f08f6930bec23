/*
 * Shows a home-screen card for one order: a four-step status line for either the standard or the
 * express part of the order, a sentence for the current step, a progress bar, a horizontal strip
 * of the order's items, and buttons for tracking and for all orders. Fields are filled by
 * injection and view binding in onFinishInflate, and the order arrives through
 * setupOrderViewWithOrder. Rendering waits until both the order and the first layout pass are in,
 * because the progress bar is sized from the laid-out card width and icon positions. Whichever
 * arrives second calls loadOrderShipments, which runs setupViewAndRecycler and then picks the
 * tracking URL used by trackOrderButton. The inner Adapter and MyOnClickListener share one variant
 * list, so a tapped item opens its product through ProductViewer.
 */
package com.beltanix.v2.ui.home.category.featured;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.order.BXExpressOrderStatus;
import com.beltanix.model.order.BXOrder;
import com.beltanix.model.order.BXOrderDeliveryInformation;
import com.beltanix.model.shipment.BXShipment;
import com.beltanix.user.UserManager;
import com.beltanix.util.PriceTemplate;
import com.beltanix.util.ResourceFetcher;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.product.ProductViewer;
import com.beltanix.v2.ui.account.order.details.OrderDetailsActivity;
import com.beltanix.v2.ui.account.order.details.OrderDetailsSummary;
import com.beltanix.v2.ui.home.HomeActivity;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import mk.webfactory.viewbinderadapter.BinderViewHolder;
import mk.webfactory.viewbinderadapter.ViewBinderAdapter;

public final class HomeFeaturedWhereIsMyOrder extends ConstraintLayout {
    /**
     * Package-private so the view binder in this package can assign it; every view field is null
     * until onFinishInflate binds the layout.
     */
    TextView orderNumberTextView;
    TextView orderStatusTextView;
    ImageView statusOrderImageView1;
    TextView statusOrderTextView1;
    ImageView statusOrderImageView2;
    TextView statusOrderTextView2;
    ImageView statusOrderImageView3;
    TextView statusOrderTextView3;
    ImageView statusOrderImageView4;
    TextView statusOrderTextView4;
    TextView viewAllOrderTextView;
    Button trackYourOrderButton;
    RecyclerView orderProductsRecyclerView;
    ProgressBar statusLineProgressBar;


    /**
     * Step labels for the standard line: value is shown as is under each of the four icons and
     * lower-cased inside the status sentence.
     */
    private enum StandardOrderStatusText {
        STANDARD_ORDER_STATUS_TEXT_OPEN("OPEN"),
        STANDARD_ORDER_STATUS_TEXT_PROCESSED("PROCESSED"),
        STANDARD_ORDER_STATUS_TEXT_SHIPPED("SHIPPED"),
        STANDARD_ORDER_STATUS_TEXT_DELIVERED("DELIVERED");
        private final String value;

        StandardOrderStatusText(String value) {
            this.value = value;
        }
    }

    /**
     * Labels for the same four slots when the express line is shown; only the last label matches
     * its standard counterpart.
     */
    private enum ExpressOrderStatusText {
        EXPRESS_ORDER_STATUS_TEXT_OPEN("CONFIRMED"),
        EXPRESS_ORDER_STATUS_TEXT_PROCESSED("SHOPPING"),
        EXPRESS_ORDER_STATUS_TEXT_SHIPPED("IN TRANSIT"),
        EXPRESS_ORDER_STATUS_TEXT_DELIVERED("DELIVERED");
        private final String value;

        ExpressOrderStatusText(String value) {
            this.value = value;
        }
    }

    /**
     * Injected fields are set by Injector.inject in onFinishInflate and are null before it runs.
     */
    @Inject
    ResourceFetcher resourceFetcher;

    @Inject
    UserManager userManager;

    @Inject
    StringFetcher stringFetcher;

    @Inject
    PriceTemplate priceTemplate;

    @Inject
    ProductViewer productViewer;

    private BXOrder order;
    /**
     * Set from the first shipment in loadOrderShipments; while null, trackOrderButton opens the
     * order details screen instead of a link.
     */
    private String trackingURL;
    private Adapter adapter;
    /**
     * The two flags gate rendering: setupOrderViewWithOrder and the first-layout listener each set
     * their own flag and render only if the other is already set.
     */
    private boolean isOrderFetched = false;
    private boolean isLayoutFetched = false;
    /**
     * Built on the first load and kept for later loads.
     */
    private OrderDetailsSummary summary;

    public HomeFeaturedWhereIsMyOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Injection and binding come first, since the recycler setup below and every later method
        // read the injected and bound fields.
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);
        // The adapter starts with an empty list; its items and click listener are only set once
        // setupViewAndRecycler has an order.
        adapter = new Adapter(new ViewBinderAdapter(), LayoutInflater.from(getContext()));

        orderProductsRecyclerView.setHasFixedSize(true);
        orderProductsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // Rendering needs a laid-out view: setupViewAndRecycler reads getWidth and icon positions
        // on screen, which are zero before the first layout pass.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // runs once after the first layout pass
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                isLayoutFetched = true;
                // isLayoutFetched was just set, so this only checks whether the order has already
                // arrived.
                if(isLayoutFetched && isOrderFetched) {
                    loadOrderShipments();
                }
            }
        });
    }

    /**
     * Stores the order and renders it now if layout is done; otherwise the layout listener renders
     * it later.
     */
    public void setupOrderViewWithOrder(BXOrder order) {
        this.order = order;
        isOrderFetched = true;

        if(isOrderFetched && isLayoutFetched) {
            loadOrderShipments();
        }
    }

    /**
     * Looks up the application's current activity instead of this view's context, and yields null
     * unless it is a HomeActivity.
     */
    private HomeActivity getHomeActivity() {

        Activity currentActivityObject = BXApplication.getInstance().getCurrentActivity();

        if (currentActivityObject instanceof HomeActivity) {
            return (HomeActivity) currentActivityObject;
        }
        else {
            return null;
        }
    }

    /**
     * Bound to viewAllOrderTextView; does nothing when the current activity is not a HomeActivity.
     */
    public void viewAllOrders() {
        final HomeActivity homeActivity = getHomeActivity();
        if (homeActivity != null) {
            homeActivity.navigateToOrders();
        }
    }

    /**
     * Bound to trackYourOrderButton: opens trackingURL with any app that handles ACTION_VIEW, or
     * the order details screen when no URL was found.
     */
    public void trackOrderButton() {
        if (trackingURL != null) {
            try {
                Uri url = Uri.parse(trackingURL);

                Intent intent = new Intent(Intent.ACTION_VIEW, url);
                // Whatever startActivity throws, such as no app handling the link, is caught
                // below.
                getContext().startActivity(intent);
            } catch (Exception exception) {
                // A failure is only printed; the button then does nothing and does not fall back
                // to the details screen.
                exception.printStackTrace();
            }
        }
        else {
            OrderDetailsActivity.start(getContext(), this.order);
        }
    }

    /**
     * Draws the status line and item strip, then picks the tracking link. Since
     * setupViewAndRecycler clears both flags, another render needs both to be set again.
     */
    private void loadOrderShipments(){

        setupViewAndRecycler();

        // Created only on the first load, so a later order does not rebuild it.
        if(this.summary == null) {
            this.summary = new OrderDetailsSummary(order, userManager, stringFetcher, resourceFetcher, priceTemplate);
        }

        // A null or empty shipment list leaves trackingURL unchanged.
        if(order.getShipments() != null && order.getShipments().size() > 0){

            // only the first shipment provides the tracking link
            for (BXShipment shipment : order.getShipments()){
                // A shipment's tracking URL is preferred over its public tracking details URL; if
                // it has neither, trackingURL keeps its previous value.
                if(shipment.getTrackingUrl() != null){
                    trackingURL = shipment.getTrackingUrl();
                }
                else if(shipment.getTrackingDetailsPublicUrl() != null){
                    trackingURL = shipment.getTrackingDetailsPublicUrl();
                }

                break;
            }
        }
    }

    /**
     * Click listener shared by all item views in the strip; it maps the clicked view back to its
     * variant by layout position.
     */
    private class MyOnClickListener implements View.OnClickListener {
        /**
         * onClick compares this constant with getClassId to decide whether to run the click hook.
         */
        static final long classId = 3793478793L;
        private ArrayList<BXCartVariant> variantList;

        public MyOnClickListener(ArrayList<BXCartVariant> list) {
            variantList = list;
        }
        /**
         * variantList is the same list the adapter binds from, so the clicked item's layout
         * position indexes the variant shown in that view.
         */
        private void handleClick (View view) {
            int itemPosition = orderProductsRecyclerView.getChildLayoutPosition(view);
            BXCartVariant bxCartVariant = variantList.get(itemPosition);
            // Null entries in the list are ignored rather than opened.
            if (bxCartVariant != null) {
                productViewer.openProductDetailsWithVariant(bxCartVariant.getVariant(), null);
            }
        }

        public long getClassId () {
            return classId;
        }

        @Override
        public void onClick (View view) {
            if (getClassId() != classId) {
                // subclasses handle the click without the click hook
                handleClick(view);
                return;
            }
            ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
            handleClick(view);
        }
    }

    /**
     * Backs the horizontal item strip; setupViewAndRecycler swaps its list and listener on each
     * render and reattaches it to the recycler.
     */
    private class Adapter extends RecyclerView.Adapter<BinderViewHolder> {
        private ArrayList<BXCartVariant> variantList;
        private MyOnClickListener mOnClickListener;
        private final ViewBinderAdapter binderAdapter;
        private final LayoutInflater inflater;

        public Adapter(ViewBinderAdapter binderAdapter, LayoutInflater inflater) {
            this.binderAdapter = binderAdapter;
            this.inflater = inflater;
            // Starts empty, so getItemCount is 0 and the strip shows nothing until
            // setupAdapterLists is called.
            this.variantList = new ArrayList<>(16);
        }

        /**
         * Replaces the list by reference and makes a new click listener over that same list, so
         * clicks and binding read one list. It must run before the strip creates item views, since
         * onCreateViewHolder hands out the listener current at that time.
         */
        public void setupAdapterLists(ArrayList<BXCartVariant> list) {
            variantList = list;
            mOnClickListener = new MyOnClickListener(list);
        }

        @Override
        public BinderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from home_featured_categories without attaching it; its root
            // must be a HomeFeaturedCategories, since onBindViewHolder casts itemView to that
            // type.
            final View itemView = inflater.inflate(R.layout.home_featured_categories, parent, false);
            itemView.requestLayout();
            // Width and height are forced to wrap content, replacing the sizes the layout file
            // gives the root, so items size to their content in the horizontal strip.
            itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // A view created before setupAdapterLists gets a null listener and does not respond to
            // clicks.
            itemView.setOnClickListener(mOnClickListener);
            return new BinderViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(BinderViewHolder viewHolder, int position) {
            BXCartVariant bxCartVariant = variantList.get(position);
            ((HomeFeaturedCategories) viewHolder.itemView).setupViewForVariant(bxCartVariant);
        }

        @Override
        public int getItemCount() {
            return variantList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every item its own view type, so RecyclerView never
            // reuses a holder from one position for another.
            return position;
        }
    }

    /**
     * Returns the whole days elapsed from local midnight of a yyyy-MM-dd date to now, or -1 if the
     * string cannot be parsed. Callers treat any value outside 0 to 2 as no longer recent, so -1
     * hides the delivered state.
     */
    public int getCountOfDays(String createdDateString) {

        int dateOfDays = -1;

        try{
        // Parsing uses the default locale and time zone, so the date is read as that day's local
        // midnight.
        Date previousDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(createdDateString);

        Calendar cal = Calendar.getInstance();
        cal.setTime(previousDate);

        // Example: a date two days ago with the clock at 15:00 gives 2 days 15 hours, which toDays
        // turns into 2.
        long difference = Calendar.getInstance().getTimeInMillis() - cal.getTimeInMillis();

        // toDays truncates toward zero, so a date less than a full day in the future also gives 0
        // instead of a negative count.
        dateOfDays = (int) TimeUnit.MILLISECONDS.toDays(difference);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }

        return dateOfDays;
    }

    /**
     * Draws the status line, status sentence, item strip and progress bar for order. Positions run
     * 1 to 4 for the four steps and 0 for none; one position is kept for the standard fulfillment
     * and one for the express part, and together they decide which line is shown.
     */
    private void setupViewAndRecycler() {

        if(order == null) {
            return;
        }

        // The button is made visible on every render, whether or not a tracking link will be
        // found.
        trackYourOrderButton.setVisibility(VISIBLE);

        // Clearing both flags means a later render waits for both setupOrderViewWithOrder and the
        // layout listener to set them again.
        isOrderFetched = false;
        isLayoutFetched = false;

        orderNumberTextView.setText(String.format("Your Order #%s", order.getGid()));

        // Receives the on-screen x and y of the last checked icon, for sizing the progress bar.
        int[] loc = new int[2];
        boolean shouldExpressLineShow = false;
        int standardOrderStatusPosition = 0;
        int expressOrderStatusPosition = 0;

        // Without a fulfillment status only the express position can be set; the standard position
        // stays 0.
        if( order.getFulfillmentStatus() == null) {
            // The express position is only taken when the order has express items and a current
            // express status.
            if(order.getCurrentExpressOrderStatus() != null && order.hasExpressItems()) {
                switch (order.getCurrentExpressOrderStatus()) {
                    case EXPRESSORDERSTATUSNONE:
                    case EXPRESSORDERSTATUSNEW:
                    case EXPRESSORDERSTATUSCONFIRMED:
                    case EXPRESSORDERSTATUSRECEIVED:
                        expressOrderStatusPosition = 1;
                        break;

                    case EXPRESSORDERSTATUSSHOPPING:
                    case EXPRESSORDERSTATUSCOMPLETESHOPPING:
                        expressOrderStatusPosition = 2;
                        break;

                    case EXPRESSORDERSTATUSINTRANSIT:
                        expressOrderStatusPosition = 3;
                        break;

                    case EXPRESSORDERSTATUSDELIVERED:
                        expressOrderStatusPosition = 4;
                        break;
                }
            }
        }
        else {
            // Open and all queue or fraud-check states count as step 1 of the standard line; a
            // status not listed here leaves the standard position at 0.
            switch (order.getFulfillmentStatus()) {
                case BXOrderFulfillmentStatusOpen:
                case BXOrderFulfillmentStatusQueue:
                case BXOrderFulfillmentStatusFraudQueue:
                case BXOrderFulfillmentStatusCheckingFraud:
                case BXOrderFulfillmentStatusFulfillmentQueue:
                    standardOrderStatusPosition = 1;
                    break;

                case BXOrderFulfillmentStatusProcessing:
                    standardOrderStatusPosition = 2;
                    break;

                case BXOrderFulfillmentStatusShipped:
                    standardOrderStatusPosition = 3;
                    break;

                case BXOrderFulfillmentStatusDelivered:
                    standardOrderStatusPosition = 4;
                    break;
            }

            // Same express mapping as above, taken alongside the standard position.
            if(order.getCurrentExpressOrderStatus() != null && order.hasExpressItems()) {
                switch (order.getCurrentExpressOrderStatus()) {
                    case EXPRESSORDERSTATUSNONE:
                    case EXPRESSORDERSTATUSNEW:
                    case EXPRESSORDERSTATUSCONFIRMED:
                    case EXPRESSORDERSTATUSRECEIVED:
                        expressOrderStatusPosition = 1;
                        break;

                    case EXPRESSORDERSTATUSSHOPPING:
                    case EXPRESSORDERSTATUSCOMPLETESHOPPING:
                        expressOrderStatusPosition = 2;
                        break;

                    case EXPRESSORDERSTATUSINTRANSIT:
                        expressOrderStatusPosition = 3;
                        break;

                    case EXPRESSORDERSTATUSDELIVERED:
                        expressOrderStatusPosition = 4;
                        break;
                }
            }
        }

        if(standardOrderStatusPosition == 4){
            // a delivered order is only shown as delivered for up to two days after its delivery date
            String deliveryDateStr = null;
            // The delivered step needs delivery information with a delivery date; missing either
            // resets the standard position to 0.
            if(order.getDeliveryInformation() != null) {
                BXOrderDeliveryInformation deliveryInformation = order.getDeliveryInformation();

                if(deliveryInformation.getEasypostDeliveryDate() != null) {
                    deliveryDateStr = deliveryInformation.getEasypostDeliveryDate();
                }

                if(deliveryDateStr != null) {
                    int noOfDays = getCountOfDays(deliveryDateStr);
                    // A -1 from a failed parse or a date more than a day ahead falls below 0, and
                    // a date three or more days back exceeds 2; both hide the delivered state.
                    if(noOfDays < 0 || noOfDays > 2)
                        standardOrderStatusPosition = 0;
                }
                else
                    standardOrderStatusPosition = 0;
            }
            else
                standardOrderStatusPosition = 0;
        }
        // Express delivered is kept only when the last entry of the express status history is
        // itself the delivered status and equals the current status; the day count starts from
        // that entry's update time.
        if (expressOrderStatusPosition == 4) {
            if(order.getExpressOrderStatus() != null && order.getExpressOrderStatus().size() > 0) {
                final BXExpressOrderStatus expressOrderStatus = order.getExpressOrderStatus().get(order.getExpressOrderStatus().size() - 1);

                if(expressOrderStatus.getStatus() == order.getCurrentExpressOrderStatus() && expressOrderStatus.getStatus() == BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSDELIVERED) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    // updatedAt is formatted to a bare date and parsed again, so the time of day
                    // is dropped and the count starts at local midnight of that day.
                    String createdDateString = simpleDateFormat.format(expressOrderStatus.getUpdatedAt());

                    int noOfDays = getCountOfDays(createdDateString);
                    if(noOfDays < 0 || noOfDays > 2)
                        expressOrderStatusPosition = 0;
                }
                else
                    expressOrderStatusPosition = 0;
                }
                else
                    expressOrderStatusPosition = 0;
        }

        // With no standard step, any express step shows the express line. Otherwise the express
        // line shows only when it is at steps 1 to 3 and is either ahead of the standard step or
        // the standard part is delivered.
        if(standardOrderStatusPosition == 0) {
            if(expressOrderStatusPosition > 0) {
                shouldExpressLineShow = true;
            }
        }
        else {
            if(expressOrderStatusPosition > 0 && expressOrderStatusPosition < 4) {
                // The empty branch keeps the standard line when it is not delivered and at least
                // as far along as express. Example: standard 2 with express 3 shows express,
                // standard 3 with express 2 shows standard, and standard 4 with express 2 shows
                // express.
                if(standardOrderStatusPosition < 4 && standardOrderStatusPosition >= expressOrderStatusPosition) {

                }
                else {
                    shouldExpressLineShow = true;
                }
            }
        }

        // All four labels are reset to one colour before the reached steps are recoloured below.
        statusOrderTextView1.setTextColor(getResources().getColor(R.color.boxed_ltblack));
        statusOrderTextView2.setTextColor(getResources().getColor(R.color.boxed_ltblack));
        statusOrderTextView3.setTextColor(getResources().getColor(R.color.boxed_ltblack));
        statusOrderTextView4.setTextColor(getResources().getColor(R.color.boxed_ltblack));
        // The standard line lists the wholesale variants; the express line further down lists the
        // express variants.
        if(!shouldExpressLineShow){
            statusOrderTextView1.setText(StandardOrderStatusText.STANDARD_ORDER_STATUS_TEXT_OPEN.value);
            statusOrderTextView2.setText(StandardOrderStatusText.STANDARD_ORDER_STATUS_TEXT_PROCESSED.value);
            statusOrderTextView3.setText(StandardOrderStatusText.STANDARD_ORDER_STATUS_TEXT_SHIPPED.value);
            statusOrderTextView4.setText(StandardOrderStatusText.STANDARD_ORDER_STATUS_TEXT_DELIVERED.value);

            // The adapter gets its own copy of the list; ArrayList's copy constructor needs a
            // non-null collection, so getWholesaleOrderVariants must not return null here.
            adapter.setupAdapterLists(new ArrayList<>(order.getWholesaleOrderVariants()));
            orderProductsRecyclerView.setAdapter(adapter);
            // Step n fills icons 1 to n, recolours labels 1 to n and records icon n's position for
            // the progress bar; the sentence uses that step's label in lower case.
            switch (standardOrderStatusPosition) {
                case 1:
                    statusOrderImageView1.setImageDrawable(getResources().getDrawable(R.drawable.new_checkmark_filled));
                    statusOrderImageView1.getLocationOnScreen(loc);
                    statusOrderTextView1.setTextColor(Color.parseColor("#367f99"));
                    orderStatusTextView.setText(String.format("Your Boxed order has been %s!", StandardOrderStatusText.STANDARD_ORDER_STATUS_TEXT_OPEN.value.toLowerCase()));
                    break;

                case 2:
                    statusOrderImageView1.setImageDrawable(getResources().getDrawable(R.drawable.new_checkmark_filled));
                    statusOrderImageView2.setImageDrawable(getResources().getDrawable(R.drawable.new_checkmark_filled));
                    statusOrderImageView2.getLocationOnScreen(loc);
                    statusOrderTextView1.setTextColor(Color.parseColor("#367f99"));
                    statusOrderTextView2.setTextColor(Color.parseColor("#367f99"));
                    orderStatusTextView.setText(String.format("Your Boxed order has been %s!", StandardOrderStatusText.STANDARD_ORDER_STATUS_TEXT_PROCESSED.value.toLowerCase()));
                    break;

                case 3:
                    statusOrderImageView1.setImageDrawable(getResources().getDrawable(R.drawable.new_checkmark_filled));
                    statusOrderImageView2.setImageDrawable(getResources().getDrawable(R.drawable.new_checkmark_filled));
                    statusOrderImageView3.setImageDrawable(getResources().getDrawable(R.drawable.new_checkmark_filled));
                    statusOrderImageView3.getLocationOnScreen(loc);
                    statusOrderTextView1.setTextColor(Color.parseColor("#367f99"));
                    statusOrderTextView2.setTextColor(Color.parseColor("#367f99"));
                    statusOrderTextView3.setTextColor(Color.parseColor("#367f99"));
                    orderStatusTextView.setText(String.format("Your Boxed order has been %s!", StandardOrderStatusText.STANDARD_ORDER_STATUS_TEXT_SHIPPED.value.toLowerCase()));
                    break;

                case 4:
                    statusOrderImageView1.setImageDrawable(getResources().getDrawable(R.drawable.new_checkmark_filled));
                    statusOrderImageView2.setImageDrawable(getResources().getDrawable(R.drawable.new_checkmark_filled));
                    statusOrderImageView3.setImageDrawable(getResources().getDrawable(R.drawable.new_checkmark_filled));
                    statusOrderImageView4.setImageDrawable(getResources().getDrawable(R.drawable.new_checkmark_filled));
                    statusOrderImageView4.getLocationOnScreen(loc);
                    statusOrderTextView1.setTextColor(Color.parseColor("#367f99"));
                    statusOrderTextView2.setTextColor(Color.parseColor("#367f99"));
                    statusOrderTextView3.setTextColor(Color.parseColor("#367f99"));
                    statusOrderTextView4.setTextColor(Color.parseColor("#367f99"));
                    orderStatusTextView.setText(String.format("Your Boxed order has been %s!", StandardOrderStatusText.STANDARD_ORDER_STATUS_TEXT_DELIVERED.value.toLowerCase()));
                    break;

                // Position 0 checks only the first icon and leaves loc at 0, 0, so the progress
                // bar gets 1.
                default:
                    statusOrderImageView1.setImageDrawable(getResources().getDrawable(R.drawable.new_checkmark_filled));
                    orderStatusTextView.setText(String.format("Your Boxed order has been %s!", StandardOrderStatusText.STANDARD_ORDER_STATUS_TEXT_OPEN.value));
                    break;
            }
        }
        else {
            statusOrderTextView1.setText(ExpressOrderStatusText.EXPRESS_ORDER_STATUS_TEXT_OPEN.value);
            statusOrderTextView2.setText(ExpressOrderStatusText.EXPRESS_ORDER_STATUS_TEXT_PROCESSED.value);
            statusOrderTextView3.setText(ExpressOrderStatusText.EXPRESS_ORDER_STATUS_TEXT_SHIPPED.value);
            statusOrderTextView4.setText(ExpressOrderStatusText.EXPRESS_ORDER_STATUS_TEXT_DELIVERED.value);

            adapter.setupAdapterLists(new ArrayList<>(order.getExpressOrderVariants()));
            orderProductsRecyclerView.setAdapter(adapter);
            // Same step rules as the standard line, with express labels and express sentences.
            switch (expressOrderStatusPosition) {
                case 1:
                    statusOrderImageView1.setImageDrawable(getResources().getDrawable(R.drawable.new_checkmark_filled));
                    statusOrderImageView1.getLocationOnScreen(loc);
                    statusOrderTextView1.setTextColor(Color.parseColor("#367f99"));
                    orderStatusTextView.setText(String.format("Your Express Boxed order has been %s!", ExpressOrderStatusText.EXPRESS_ORDER_STATUS_TEXT_OPEN.value.toLowerCase()));
                    break;

                case 2:
                    statusOrderImageView1.setImageDrawable(getResources().getDrawable(R.drawable.new_checkmark_filled));
                    statusOrderImageView2.setImageDrawable(getResources().getDrawable(R.drawable.new_checkmark_filled));
                    statusOrderImageView2.getLocationOnScreen(loc);
                    statusOrderTextView1.setTextColor(Color.parseColor("#367f99"));
                    statusOrderTextView2.setTextColor(Color.parseColor("#367f99"));
                    // Step 2 comes only from the shopping and completed-shopping statuses, so one
                    // of these two sentences is always set.
                    if(order.getCurrentExpressOrderStatus() == BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSSHOPPING) {
                        orderStatusTextView.setText(String.format("Your Express Boxed order is in %s!", ExpressOrderStatusText.EXPRESS_ORDER_STATUS_TEXT_PROCESSED.value.toLowerCase()));
                    }
                    else if(order.getCurrentExpressOrderStatus() == BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSCOMPLETESHOPPING) {
                        orderStatusTextView.setText(String.format("Your shopper completed %s!", ExpressOrderStatusText.EXPRESS_ORDER_STATUS_TEXT_PROCESSED.value.toLowerCase()));
                    }
                    break;

                case 3:
                    statusOrderImageView1.setImageDrawable(getResources().getDrawable(R.drawable.new_checkmark_filled));
                    statusOrderImageView2.setImageDrawable(getResources().getDrawable(R.drawable.new_checkmark_filled));
                    statusOrderImageView3.setImageDrawable(getResources().getDrawable(R.drawable.new_checkmark_filled));
                    statusOrderImageView3.getLocationOnScreen(loc);
                    statusOrderTextView1.setTextColor(Color.parseColor("#367f99"));
                    statusOrderTextView2.setTextColor(Color.parseColor("#367f99"));
                    statusOrderTextView3.setTextColor(Color.parseColor("#367f99"));
                    orderStatusTextView.setText(String.format("Your Express Boxed order is %s!", ExpressOrderStatusText.EXPRESS_ORDER_STATUS_TEXT_SHIPPED.value.toLowerCase()));
                    break;

                case 4:
                    statusOrderImageView1.setImageDrawable(getResources().getDrawable(R.drawable.new_checkmark_filled));
                    statusOrderImageView2.setImageDrawable(getResources().getDrawable(R.drawable.new_checkmark_filled));
                    statusOrderImageView3.setImageDrawable(getResources().getDrawable(R.drawable.new_checkmark_filled));
                    statusOrderImageView4.setImageDrawable(getResources().getDrawable(R.drawable.new_checkmark_filled));
                    statusOrderImageView4.getLocationOnScreen(loc);
                    statusOrderTextView1.setTextColor(Color.parseColor("#367f99"));
                    statusOrderTextView2.setTextColor(Color.parseColor("#367f99"));
                    statusOrderTextView3.setTextColor(Color.parseColor("#367f99"));
                    statusOrderTextView4.setTextColor(Color.parseColor("#367f99"));
                    orderStatusTextView.setText(String.format("Your Express Boxed order has been %s!", ExpressOrderStatusText.EXPRESS_ORDER_STATUS_TEXT_DELIVERED.value.toLowerCase()));
                    break;

                default:
                    statusOrderImageView1.setImageDrawable(getResources().getDrawable(R.drawable.new_checkmark_filled));
                    orderStatusTextView.setText(String.format("Your Express Boxed order has been %s!", ExpressOrderStatusText.EXPRESS_ORDER_STATUS_TEXT_OPEN.value));
                    break;
            }
        }

        // getWidth is this card's laid-out width; a zero width is replaced by 1 so the division
        // below cannot divide by zero.
        int compareMargin = getWidth();
        if(compareMargin <= 0)
            compareMargin = 1;

        // Progress is the checked icon's screen x as a percentage of the card width, plus one
        // while under 100. Example: x of 270 on a 1080 px card gives 25, shown as 26.
        int progress = (int)(((double)loc[0]/compareMargin) * 100);
        if(progress < 100)
            progress++;

        // The bar fills completely when the shown line is delivered and the other part has no
        // step, or when both parts are delivered; otherwise it stops at the last checked icon.
        if(!shouldExpressLineShow && standardOrderStatusPosition == 4 && expressOrderStatusPosition == 0)
            statusLineProgressBar.setProgress(100);
        else if(shouldExpressLineShow && expressOrderStatusPosition == 4 && standardOrderStatusPosition == 0)
            statusLineProgressBar.setProgress(100);
        else if(standardOrderStatusPosition == 4 && expressOrderStatusPosition == standardOrderStatusPosition)
            statusLineProgressBar.setProgress(100);
        else
            statusLineProgressBar.setProgress(progress);
    }

}
