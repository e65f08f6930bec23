/*
 * Checkout payment screen built as a LinearLayout around a RecyclerView with three kinds of rows:
 * a header row for the payment summary, one row per saved BillingInfo, and a footer row listing
 * the billing methods. CheckoutPaymentPresenter pushes summaries, progress and errors to the view,
 * and PaymentListPresenter pushes billing-info list changes. Both presenters are attached in
 * onAttachedToWindow and dropped in onDetachedFromWindow. Clicks on footer method views go to
 * onClick, card rows report through itemViewCallback, and the save button calls continueCheckout.
 * The footer and the button text read summary, so showSummary has to run before those are shown.
 */
package com.beltanix.v2.ui.checkout.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.v2.account.payment.PaymentListPresenter;
import com.beltanix.v2.checkout.BillingInfo;
import com.beltanix.v2.checkout.BillingMethod;
import com.beltanix.v2.checkout.flow.CheckoutPaymentPresenter;
import com.beltanix.v2.checkout.flow.CheckoutPaymentSummary;
import com.beltanix.v2.ui.account.payment.AddPaymentActivity;
import com.beltanix.v2.ui.account.payment.BillingInfoItemView;
import com.beltanix.v2.ui.account.payment.ThirdPartyItemView;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.common.RecyclerAnimators;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import mk.webfactory.viewbinderadapter.BinderViewHolder;
import mk.webfactory.viewbinderadapter.SupportedTypes;
import mk.webfactory.viewbinderadapter.TypeViewBinder;
import mk.webfactory.viewbinderadapter.ViewBinderAdapter;

public class CheckoutPaymentView extends LinearLayout implements CheckoutPaymentPresenter.View, PaymentListPresenter.View,
        View.OnClickListener {

    /**
     * Set by Injector.inject in onFinishInflate, so it is only usable after inflation.
     */
    @Inject CheckoutPaymentPresenter presenter;
    /**
     * Bound by ButterKnife in onFinishInflate; updateButtonText writes its label.
     */
    Button saveButton;
    @Inject PaymentListPresenter billingPresenter;
    private Adapter adapter;
    /**
     * Latest summary from the presenter. It is the header row's item, and the footer and button
     * text read it.
     */
    private CheckoutPaymentSummary summary;
    /**
     * Copies the thirdParty flag of the selected method; while it is true, every billing-info row
     * is drawn as not selected.
     */
    private boolean isThirdPartyPayment;
    /**
     * At most one progress popup is kept here, so it can be dismissed on hide or on detach.
     */
    private Popup progressPopup;
    /**
     * Built once on the first error and then reused for every later error.
     */
    private Popup errorPopup;

    public CheckoutPaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection runs before anything else, so both presenters exist by the time
        // onAttachedToWindow calls takeView.
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // The list size does not change the RecyclerView's own size, so changes to the items can
        // skip a full layout pass.
        recyclerView.setHasFixedSize(true);
        Context context = getContext();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created here, before attachment, because presenter callbacks write
        // straight into it.
        this.adapter = new Adapter(LayoutInflater.from(context));
        recyclerView.setAdapter(adapter);
        // With change animations off, rows updated by notifyItemChanged rebind in place instead of
        // cross-fading.
        recyclerView.setItemAnimator(RecyclerAnimators.defaultWithoutChangeAnimations());

        isThirdPartyPayment = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view registers with both presenters only while it is in a window, so no updates
        // reach a detached view.
        presenter.takeView(this);
        billingPresenter.takeView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The presenters are dropped in the reverse order of takeView.
        billingPresenter.dropView(this);
        presenter.dropView(this);
        // Closes a progress popup that is still showing, so it does not outlive the screen.
        if (progressPopup != null) {
            progressPopup.dismiss();
            progressPopup = null;
        }
    }

    /**
     * Called by the debounced click listener on the save button.
     */
    void onSave() {
        presenter.continueCheckout();
    }

    ////// CheckoutPaymentPresenter.View
    @Override public void showSummary(CheckoutPaymentSummary summary) {
        this.summary = summary;
        // Reads the selected method without a null check, so a summary passed here must have a
        // selected method.
        isThirdPartyPayment = summary.selectedBillingMethod.thirdParty;
        // Rebinds every row, so the footer highlight and the not-selected state of card rows
        // follow the new selection.
        adapter.notifyDataSetChanged();
        updateButtonText();
    }

    private void updateButtonText() {
        BillingMethod selectedMethod = summary.selectedBillingMethod;
        // With no selected method, null is formatted into the button label.
        String method = selectedMethod != null ? selectedMethod.displayName : null;
        saveButton.setText(
            getContext().getString(R.string.add_payment_continue_button, method).toUpperCase());
    }

    //// PaymentListPresenter.View
    @Override public void showBillingInfos(List<BillingInfo> billingInfos) {
        // Replaces the whole list; the header and footer rows are kept around it.
        adapter.set(billingInfos);
    }

    @Override public void updateBillingInfoAt(int position, BillingInfo billingInfo) {
        adapter.update(position, billingInfo);
    }

    @Override public void showBillingInfoAt(int position, BillingInfo billingInfo) {
        adapter.add(position, billingInfo);
    }
    @Override
    public void showLoadingProgress(boolean show) {
        if (show) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void showProgressDialog() {
        // Any earlier progress popup is dismissed first, so repeated calls never stack popups.
        if (progressPopup != null) {
            progressPopup.dismiss();
            progressPopup = null;
        }
        // Not cancelable, so the user cannot close it while loading; only hideProgressDialog or
        // detaching closes it.
        progressPopup = Popup.createDescriptor()
                .message(getContext().getString(R.string.loading))
                .cancelable(false)
                .showProgress(true)
                .buildPopup()
                .show(getContext());
    }

    @Override public void hideProgressDialog() {
        if (progressPopup != null) {
            progressPopup.dismiss();
            progressPopup = null;
        }
    }

    @Override public void showErrorPopup(String message) {
        getPopup(message).show(getContext());
    }

    private Popup getPopup(String message) {
        // After the first call this returns the cached popup, so later calls do not build a popup
        // from their message.
        if (errorPopup != null) return errorPopup;
        return errorPopup = Popup.createDescriptor()
                .message(message)
                .positiveAction(getContext().getString(R.string.ok))
                .buildPopup();
    }

    @Override
    public void removeBillingInfoAt(int position) {

    }

    @Override
    public void showEmptyPaymentsMessage() {

    }

    @Override
    public void showNoPaymentMethodsError() {

    }

    /**
     * Adapter positions are laid out as header, then items, then footer. For example, with 3
     * billing infos getItemCount is 5: position 0 is the summary, positions 1 to 3 are items 0 to
     * 2, and position 4 is the footer.
     */
    private class Adapter extends RecyclerView.Adapter<BinderViewHolder> {
        private final ArrayList<BillingInfo> items;
        private final ViewBinderAdapter binderAdapter;
        private final LayoutInflater inflater;

        public Adapter(LayoutInflater inflater) {
            this.inflater = inflater;
            binderAdapter = new ViewBinderAdapter();
            // The ViewBinderAdapter picks a binder by the class of the item: a
            // CheckoutPaymentSummary goes to the header binder and an Integer to the footer
            // binder.
            binderAdapter.addViewBinder(new BillingInfoItemView.ViewBinder(itemViewCallback));
            binderAdapter.addViewBinder(new HeaderViewBinder());
            binderAdapter.addViewBinder(new FooterViewBinder());
            this.items = new ArrayList<>(4);
        }

        void set(List<BillingInfo> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        void update(int position, BillingInfo item) {
            items.set(position, item);
            notifyItemChanged(position);
        }

        void add(int position, BillingInfo item) {
            items.add(position, item);
            notifyItemInserted(position);
        }

        private Object getItem(int position) {
            // Position 0 is checked first, so with an empty list position 0 is the header and
            // position 1 is the footer.
            if (position == 0) return summary;
            // The footer's item is its own position, boxed as an Integer, which matches the type
            // FooterViewBinder declares.
            if (position == getItemCount() - 1) return position;
            // Subtracting 1 skips the header row.
            return items.get(position - 1);
        }

        @Override public BinderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return binderAdapter.createViewHolder(parent, viewType, inflater);
        }

        @Override public void onBindViewHolder(BinderViewHolder holder, int position) {
            binderAdapter.bindViewHolder(holder, getItem(position));
            // The bounds leave out the header and footer rows, so only billing-info rows are reset
            // while a third-party method is selected.
            if (isThirdPartyPayment && position > 0 && position < getItemCount() - 1 && (holder.itemView instanceof BillingInfoItemView)) {
                ((BillingInfoItemView) holder.itemView).setNotSelected();
            }
        }

        @Override public int getItemViewType(int position) {
            return binderAdapter.getItemViewType(getItem(position));
        }

        @Override public int getItemCount() {
            return items.size() + 2; // 1 for header + 1 for footer
        }

        final class FooterViewBinder implements TypeViewBinder<FooterViewHolder, Integer> {
            @Override public SupportedTypes<? extends Integer> getSupportedTypes() {
                return SupportedTypes.newBuilder().add(Integer.class).build();
            }

            @Override public FooterViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater) {
                return new FooterViewHolder(inflater.inflate(R.layout.checkout_payment_footer_item, parent, false), inflater);
            }

            @Override public void bindViewHolder(FooterViewHolder holder, Integer position) {
                // The Integer position is ignored; the footer draws everything from summary.
                holder.bindTo();
            }
        }

        final class HeaderViewBinder implements TypeViewBinder<HeaderViewHolder, CheckoutPaymentSummary> {
            @Override public SupportedTypes<? extends CheckoutPaymentSummary> getSupportedTypes() {
                return SupportedTypes.newBuilder().add(CheckoutPaymentSummary.class).build();
            }

            @Override public HeaderViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater) {
                return new HeaderViewHolder(inflater.inflate(R.layout.checkout_payment_header_item, parent, false));
            }

            /**
             * Nothing to bind, because the header layout does not depend on the summary.
             */
            @Override public void bindViewHolder(HeaderViewHolder viewHolder, CheckoutPaymentSummary summary) {
            }
        }
    }

    private final BillingInfoItemView.Callback itemViewCallback = new BillingInfoItemView.Callback() {
        @Override public void addCreditCard() {
        }

        // For a row that is already the default, the return is true and nothing else happens,
        // unless a third-party method is active. Otherwise the card becomes the default and the
        // credit card method is activated, for example when switching back from a third-party
        // method.
        @Override public boolean onSetAsDefaultSelected(BillingInfoItemView itemView, BillingInfo billingInfo) {
            if (billingInfo.isDefault() && !isThirdPartyPayment) return true;
            billingPresenter.setBillingInfoAsDefault(billingInfo);
            presenter.activateBillingMethod(BillingMethod.CREDIT_CARD);
            return false;
        }

        @Override public void onDeleteBillingInfoSelected(BillingInfoItemView itemView, BillingInfo billingInfo) {
        }

        @Override public boolean shouldShowDeleteOption(BillingInfoItemView itemView, BillingInfo billingInfo) {
            // Delete is never offered on the checkout screen.
            return false;
        }
    };

    final class HeaderViewHolder extends BinderViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    final class FooterViewHolder extends BinderViewHolder {

        LinearLayout paymentMethodsLayout;
        private final LayoutInflater inflater;
        /**
         * Maps each billing method to its inflated view, so showSelectedBillingMethod can restyle
         * the views without searching the layout.
         */
        private HashMap<BillingMethod, View> billingMethodViews;

        public FooterViewHolder(View itemView, LayoutInflater inflater) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.inflater = inflater;
            this.billingMethodViews = new HashMap<>();
        }

        void bindTo() {
            showBillingMethods();
            // The views are built before selection styling, because the styling loop only visits
            // views already in billingMethodViews.
            showSelectedBillingMethod();
        }

        private void showBillingMethods() {
            // The views are rebuilt only when the number of methods changes; a list of the same
            // size keeps the views it already has.
            if (summary.billingMethods.size() == billingMethodViews.size()) return;
            paymentMethodsLayout.removeAllViews();
            billingMethodViews.clear();
            for (int i = 0; i < summary.billingMethods.size(); i++) {
                addPaymentMethodView(summary.billingMethods.get(i), i != 0);
            }
        }

        private void addPaymentMethodView(BillingMethod billingMethod, boolean addMargin) {
            ThirdPartyItemView methodView = (ThirdPartyItemView) inflater.inflate(R.layout.billing_info_third_party_item_view, paymentMethodsLayout, false);
            methodView.bindTo(billingMethod);
            // The tag holds the method, so the shared onClick handler can tell which method view
            // was tapped.
            methodView.setTag(billingMethod);
            methodView.setClickable(true);
            // Every method view shares the outer view as its click listener.
            methodView.setOnClickListener(CheckoutPaymentView.this);
            paymentMethodsLayout.addView(methodView);
            billingMethodViews.put(billingMethod, methodView);
        }

        private void showSelectedBillingMethod() {
            for (Map.Entry<BillingMethod, View> entry : billingMethodViews.entrySet()) {
                boolean selected = entry.getKey().equals(summary.selectedBillingMethod);
                // Only a selected third-party method gets the teal background. A selected credit
                // card stays white and is marked only through setSelected.
                if (entry.getKey().thirdParty && selected) {
                    entry.getValue().setBackgroundColor(getResources().getColor(R.color.boxed_light_teal));
                } else {
                    entry.getValue().setBackgroundColor(getResources().getColor(R.color.white));
                }
                entry.getValue().setSelected(selected);
            }
        }
    }

    @Override public void onClick(View v) {
        BillingMethod billingMethod = (BillingMethod) v.getTag();
        // Views without a BillingMethod tag are ignored.
        if (billingMethod == null) return;
        if (BillingMethod.CREDIT_CARD.equals(billingMethod)) {
            // Choosing credit card opens the add-payment screen instead of activating the method
            // here.
            AddPaymentActivity.start(getContext());
        } else {
            presenter.activateBillingMethod(billingMethod);
        }
    }
}
