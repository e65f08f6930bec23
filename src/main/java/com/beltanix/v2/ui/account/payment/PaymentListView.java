/*
 * Shows the user's saved billing infos in a list with a trailing row for adding a credit card, and
 * implements the presenter's view interface so the presenter drives it. In onFinishInflate the
 * view injects itself from the activity graph, binds its child views and sets up the adapter;
 * attaching to the window hands the view to the presenter and detaching takes it back. The
 * presenter pushes whole lists or single-position changes, loading state and error messages, while
 * the item callback sends user choices back to the presenter or opens the delete popup and the
 * add-payment screen.
 */
package com.beltanix.v2.ui.account.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.Injector;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.manager.MembershipManager;
import com.beltanix.model.membership.BXMembership;
import com.beltanix.v2.account.payment.PaymentListPresenter;
import com.beltanix.v2.checkout.BillingInfo;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.common.RecyclerAnimators;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import mk.webfactory.viewbinderadapter.BinderViewHolder;
import mk.webfactory.viewbinderadapter.ViewBinderAdapter;

import rx.functions.Action0;

public class PaymentListView extends ContentViewAnimator implements PaymentListPresenter.View {

    @Inject PaymentListPresenter presenter;
    @Inject MembershipManager membershipManager;
    RecyclerView recyclerView;
    TextView errorMessage;

    private Adapter adapter;
    private Popup deletePopup;
    private Popup progressPopup;

    public PaymentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Built on first use and then kept, so the message and button are set up once; each delete
     * gets a fresh Actions object from getDeletePopupActions.
     */
    private Popup getDeletePopup() {
        if (deletePopup != null) {
            return deletePopup;
        }

        return deletePopup = Popup.createDescriptor()
                .message(getContext().getString(R.string.payment_delete_message))
                .positiveAction(getContext().getString(R.string.delete))
                .buildPopup();
    }

    /**
     * Captures the chosen item, so confirming the shared popup deletes the info it was opened for.
     */
    private Popup.Actions getDeletePopupActions(final BillingInfo info) {
        return getDeletePopup()
                .createActions()
                .positive(new Action0() {
                    @Override
                    public void call() {
                        presenter.deleteBillingInfo(info);
                    }
                })
                .build();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection must come before ButterKnife and the adapter setup, because the adapter's item
        // callback uses the presenter and membership manager; the graph is found through this
        // view's context.
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);

        // Tells RecyclerView that item changes do not change the list's own size, so it can skip
        // that relayout.
        recyclerView.setHasFixedSize(true);
        Context context = getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new Adapter(LayoutInflater.from(context));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(RecyclerAnimators.defaultWithoutChangeAnimations());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The presenter gets this view on each attach and loses it on detach, so its view calls
        // belong between these two points.
        presenter.takeView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses any open progress popup first so it does not outlive the window.
        hideProgressDialog();
        presenter.dropView(this);
    }

    @Override
    public void showBillingInfos(List<BillingInfo> billingInfos) {
        // Replaces every item; the add-card row stays at the end because the count is always the
        // items plus one.
        adapter.set(billingInfos);
    }

    @Override
    public void updateBillingInfoAt(int position, BillingInfo info) {
        adapter.update(position, info);
    }

    @Override
    public void removeBillingInfoAt(int position) {
        // The position indexes billing infos only and must be within the current items, or
        // ArrayList.remove throws.
        adapter.remove(position);
    }

    @Override
    public void showBillingInfoAt(int position, BillingInfo info) {
        // A position equal to the current size appends the info just before the add-card row.
        adapter.add(position, info);
    }

    @Override
    public void showLoadingProgress(boolean show) {
        if (show) {
            showProgress();
        } else {
            showContent();
        }
    }

    @Override
    public void showNoPaymentMethodsError() {
        // Both error messages show the secondary child and reuse the same text view, differing
        // only in the message.
        showSecondary();
        errorMessage.setText(R.string.error_generic);
    }

    @Override
    public void showEmptyPaymentsMessage() {
        showSecondary();
        errorMessage.setText(R.string.payment_list_empty_error);
    }

    @Override
    public void showProgressDialog() {
        // Dismisses a popup that is already showing, so only one is open at a time and none is
        // left without a reference.
        if (progressPopup != null) {
            progressPopup.dismiss();
            progressPopup = null;
        }

        // Not cancelable, so the user cannot close it; it stays until hideProgressDialog runs or
        // the view detaches.
        progressPopup = Popup.createDescriptor()
                .message(getContext().getString(R.string.change_payment_method))
                .cancelable(false)
                .showProgress(true)
                .buildPopup()
                .show(getContext());
    }

    @Override
    public void hideProgressDialog() {
        if (progressPopup != null) {
            progressPopup.dismiss();
            progressPopup = null;
        }
    }

    /**
     * Shared by every row through the adapter's view binder; rows are bound only after
     * onFinishInflate, so the injected presenter is set by then.
     */
    private final BillingInfoItemView.Callback itemViewCallback = new BillingInfoItemView.Callback() {
        @Override
        public boolean onSetAsDefaultSelected(BillingInfoItemView itemView, BillingInfo info) {
            presenter.setBillingInfoAsDefault(info);
            return false;
        }

        @Override
        public boolean shouldShowDeleteOption(BillingInfoItemView itemView, BillingInfo info) {
            // The default billing info never offers a delete option.
            return !info.isDefault();
        }

        @Override
        public void onDeleteBillingInfoSelected(BillingInfoItemView itemView, BillingInfo info) {
            // Opens the shared popup with actions tied to this info; deletion happens only when
            // the positive button is pressed.
            getDeletePopup().show(getContext(), getDeletePopupActions(info));
        }

        @Override
        public void addCreditCard() {
            // Opens the add-payment screen with the same source as this list, checked in the order
            // membership, boxed pass, then standard.
            if (presenter.isFromMembership()) {
                AddPaymentActivity.startFromMembership(getContext());
            } else if (presenter.isFromBoxedPass()) {
                AddPaymentActivity.startFromBoxedPass(getContext());
            } else {
                AddPaymentActivity.start(getContext());
            }

            // Analytics follow the same source checks, and the standard source tracks nothing; the
            // membership event reads the latest membership's status and auto-renew flag.
            if (presenter.isFromMembership()) {
                BXMembership latestMembership = membershipManager.getLatestMembership();
                BXAnalytics.trackMembershipFlow(1, latestMembership.getMemberStatus(), latestMembership.isWillAutoRenew());
            } else if (presenter.isFromBoxedPass()) {
                BXAnalytics.trackBoxedPassFlow(7);
            }
        }
    };

    /**
     * Keeps its own copy of the billing infos and shows one extra row after them; every row uses
     * view type 0 and the single view binder, which lets the last row be created like the others.
     */
    private class Adapter extends RecyclerView.Adapter<BinderViewHolder> {

        private final LayoutInflater inflater;

        private final ViewBinderAdapter binderAdapter;
        private final ArrayList<BillingInfo> items;

        public Adapter(LayoutInflater inflater) {
            this.inflater = inflater;

            binderAdapter = new ViewBinderAdapter();
            binderAdapter.addViewBinder(new BillingInfoItemView.ViewBinder(itemViewCallback));

            items = new ArrayList<>(4);
        }

        void set(List<BillingInfo> infos) {
            items.clear();
            // Copies the given list, so later changes to the caller's list do not reach the
            // adapter without a notify call.
            items.addAll(infos);
            notifyDataSetChanged();
        }

        void add(int position, BillingInfo info) {
            items.add(position, info);
            // Single-item notifications let RecyclerView animate inserts, changes and removals
            // instead of redrawing the whole list.
            notifyItemInserted(position);
        }

        void update(int position, BillingInfo info) {
            items.set(position, info);
            notifyItemChanged(position);
        }

        void remove(int position) {
            items.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public BinderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row, the add-card row too, comes from the one BillingInfoItemView binder,
            // since the view type is always 0.
            return binderAdapter.createViewHolder(parent, viewType, inflater);
        }

        @Override
        public void onBindViewHolder(BinderViewHolder holder, int position) {
            // The extra last row is the "add credit card" entry
            if (position == items.size()) {
                ((BillingInfoItemView)holder.itemView).bindAsAddCreditCard();
            } else {
                binderAdapter.bindViewHolder(holder, items.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // One more than the items, so with no billing infos there is still the add-card row;
            // with 2 items, positions 0 and 1 are billing infos and position 2 is the add-card
            // entry.
            return items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }
    }
}
