/*
 * A row in a list of payment methods, showing either a saved BillingInfo or an "Add new payment"
 * entry. The nested ViewBinder plugs into a view-binder adapter: it inflates the row, hands it the
 * shared Callback, and calls bindTo for each BillingInfo item. The bound BillingInfo is kept as
 * the view's tag, which setAsDefault, delete and the delete-visibility rule read back. Clicks are
 * passed to the Callback, which decides the default selection, handles deletion, says whether
 * delete may be offered and starts adding a card.
 */
package com.beltanix.v2.ui.account.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.v2.checkout.BillingInfo;

import mk.webfactory.viewbinderadapter.BinderViewHolder;
import mk.webfactory.viewbinderadapter.SupportedTypes;
import mk.webfactory.viewbinderadapter.TypeViewBinder;

public final class BillingInfoItemView extends FrameLayout {

    /**
     * These two alpha constants are not read by any code shown here.
     */
    private static final float ALPHA_OPAQUE = 1.0f;
    private static final float ALPHA_TRANSPARENT = 0.5f;

    TextView name;
    TextView last4;
    RadioButton isDefault;
    View delete;
    ImageView addButton;


    /**
     * Adapter glue that supports only BillingInfo items; every row it creates shares the single
     * callback given to its constructor.
     */
    public static final class ViewBinder implements TypeViewBinder<BinderViewHolder, BillingInfo> {

        private final Callback callback;

        public ViewBinder(Callback callback) {
            this.callback = callback;
        }

        @Override
        public SupportedTypes<? extends BillingInfo> getSupportedTypes() {
            return SupportedTypes.newBuilder()
                    .add(BillingInfo.class)
                    .build();
        }

        @Override
        public BinderViewHolder createViewHolder(ViewGroup viewGroup, LayoutInflater layoutInflater) {
            // The layout's root must be a BillingInfoItemView, or this cast fails.
            BillingInfoItemView itemView = (BillingInfoItemView) layoutInflater.inflate(R.layout.billing_info_item_view,
                                                                                        viewGroup,
                                                                                        false);
            itemView.setCallback(callback);

            return new BinderViewHolder(itemView);
        }

        @Override
        public void bindViewHolder(BinderViewHolder binderViewHolder, BillingInfo billingInfo) {
            // The holder's view is always a row made by createViewHolder, so the cast holds.
            BillingInfoItemView itemView = (BillingInfoItemView) binderViewHolder.itemView;
            itemView.bindTo(billingInfo);
        }

    }

    /**
     * Row events go out through this; the two boolean methods let the owner accept or refuse a
     * default change and decide whether delete is offered.
     */
    public interface Callback {
        boolean onSetAsDefaultSelected(BillingInfoItemView view, BillingInfo billingInfo);

        void onDeleteBillingInfoSelected(BillingInfoItemView view, BillingInfo billingInfo);

        boolean shouldShowDeleteOption(BillingInfoItemView billingInfoItemView, BillingInfo billingInfo);

        void addCreditCard();
    }

    private Callback callback;
    private boolean isAddCreditCard;

    public BillingInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        // Delete visibility also depends on the callback, so it is recomputed here in case a
        // BillingInfo was bound before the callback was set.
        updateDeleteActionVisibility(getBoundBillingInfo());
    }

    void setAsDefault() {
        // The "add new payment" row has no bound billing info; a click starts adding a card
        if (isAddCreditCard && callback != null) {
            callback.addCreditCard();

            return;
        }

        BillingInfo billingInfo = getBoundBillingInfo();
        if (callback != null && billingInfo != null) {
            // The radio shows whatever the callback returns, so a callback that refuses the change
            // leaves it unchecked.
            isDefault.setChecked(callback.onSetAsDefaultSelected(this, billingInfo));
        }
    }

    void delete() {
        // On the add-new row the tag is null, so this does nothing there.
        BillingInfo billingInfo = getBoundBillingInfo();
        if (callback != null && billingInfo != null) {
            callback.onDeleteBillingInfoSelected(this, billingInfo);
        }
    }

    public void bindTo(BillingInfo billingInfo) {
        isAddCreditCard = false;

        // The tag is the single record of which BillingInfo this row shows.
        setTag(billingInfo);

        Context context = getContext();
        name.setText(context.getString(R.string.address_first_last_name, billingInfo.getBillingAddress().firstName,
                                       billingInfo.getBillingAddress().lastName));
        // The card line is made visible and filled only when a card is present.
        if (billingInfo.getCard() != null) {
            last4.setVisibility(VISIBLE);
            last4.setText(context.getString(R.string.order_details_payment_card, billingInfo.getCard().getCardType(),
                                            billingInfo.getCard().getLast4()));
        }

        isDefault.setChecked(billingInfo.isDefault());
        isDefault.setVisibility(View.VISIBLE);

        addButton.setVisibility(View.GONE);
        updateDeleteActionVisibility(billingInfo);
    }

    public void bindAsAddCreditCard() {
        // Clearing the tag means setAsDefault and delete find no bound info and skip their
        // callbacks.
        setTag(null);
        isAddCreditCard = true;

        name.setText("Add new payment");
        last4.setVisibility(View.GONE);
        isDefault.setChecked(false);
        isDefault.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        delete.setVisibility(View.GONE);
    }

    public void setNotSelected() {
        isDefault.setChecked(false);
    }

    private void updateDeleteActionVisibility(BillingInfo billingInfo) {
        // Delete shows only if an item is bound, a callback exists, the callback allows it and the
        // item is not the default, so the default method is never offered for deletion.
        boolean shouldShowDelete = billingInfo != null && callback != null && callback.shouldShowDeleteOption(this, billingInfo)
                && !billingInfo.isDefault();
        delete.setVisibility(shouldShowDelete ? VISIBLE : GONE);
    }

    private BillingInfo getBoundBillingInfo() {
        // Returns null for an unbound or add-new row.
        return (BillingInfo) getTag();
    }
}
