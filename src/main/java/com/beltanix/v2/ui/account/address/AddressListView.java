/*
 * Shows the user's saved addresses in a RecyclerView with a trailing add-address row, switching
 * between progress, content and an empty state through ContentViewAnimator. After inflation it
 * injects its dependencies and sets up the list. While attached to a window it is registered with
 * AddressListPresenter, which drives it through the View methods that set, insert, update and
 * remove rows or show dialogs. Row actions go back to the presenter, except adding, which goes to
 * AddressListViewer; a reported address change is forwarded to the optional listener.
 */
package com.beltanix.v2.ui.account.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.user.UserManager;
import com.beltanix.v2.account.address.AddressListPresenter;
import com.beltanix.v2.account.address.AddressListViewer;
import com.beltanix.v2.checkout.Address;
import com.beltanix.v2.checkout.ZipCode;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.common.RecyclerAnimators;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import mk.webfactory.viewbinderadapter.BinderViewHolder;
import mk.webfactory.viewbinderadapter.ViewBinderAdapter;

public class AddressListView extends ContentViewAnimator implements AddressListPresenter.View {
    /**
     * Created in onFinishInflate; the presenter callbacks use it, so they must not arrive before
     * inflation finishes.
     */
    private Adapter adapter;
    @Inject AddressListPresenter presenter;
    @Inject UserManager userManager;
    @Inject ZipCode zipCode;
    @Inject AddressListViewer addressListViewer;
    private Popup progressPopup;
    private AddressChangeListener listener;

    public AddressListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAddressChangeListener(AddressChangeListener listener) {
        this.listener = listener;
    }

    private final AddressItemView.Callback itemViewCallback = new AddressItemView.Callback() {

        @Override public boolean onSetAsDefaultSelected(AddressItemView view, Address address) {
            presenter.setAddressAsDefault(address);
            return false;
        }

        @Override public boolean shouldShowDeleteOption(AddressItemView view, Address address) {
            // A default address shows no delete option, so this list cannot delete it.
            return !address.isDefault;
        }

        @Override public void onDeleteAddressSelected(AddressItemView view, Address address) {
            // Confirmation comes first; the address is deleted only if the user picks the positive
            // action.
            getDeletePopup().show(getContext(), getDeletePopupActions(address));
        }

        @Override public void addAddress() {
            addressListViewer.addAddress();
        }
    };

    private Popup deletePopup;

    /**
     * The popup descriptor is built once and reused; only the actions, which capture the specific
     * address, are rebuilt per delete request.
     */
    private Popup getDeletePopup() {
        if (deletePopup != null) {
            return deletePopup;
        }
        deletePopup = Popup.createDescriptor()
                .message(getContext().getString(R.string.address_delete_message))
                .positiveAction(getContext().getString(R.string.delete))
                .buildPopup();
        return deletePopup;
    }

    private Popup.Actions getDeletePopupActions(final Address address) {
        return getDeletePopup().createActions().positive(() -> {
            presenter.deleteAddress(address);
        }).build();
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection happens here, before onAttachedToWindow reads presenter.
        Injector.inject(getContext(), this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        Context context = getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerView.setAdapter(adapter = new Adapter(LayoutInflater.from(context)));
        recyclerView.setItemAnimator(RecyclerAnimators.defaultWithoutChangeAnimations());
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // takeView and dropView are paired with attach and detach, so each takeView has a matching
        // dropView with the same instance.
        presenter.takeView(this);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.dropView(this);
    }

    @Override public void showAddresses(List<Address> addresses) {
        adapter.set(addresses);
    }

    @Override public void updateAddressAt(int position, Address address) {
        adapter.update(position, address);
    }

    @Override public void removeAddressAt(int position) {
        adapter.remove(position);
    }

    @Override public void showAddressAt(int position, Address address) {
        adapter.add(position, address);
    }

    @Override public void showLoadingProgress(boolean show) {
        if (show) {
            showProgress();
        } else {
            showContent();
        }
    }

    @Override public void showNoAddressesError() {
        showSecondary();
    }

    @Override public void showProgressDialog() {
        // Any dialog still open is dismissed first, so two progress dialogs never stack.
        if (progressPopup != null) {
            progressPopup.dismiss();
            progressPopup = null;
        }
        // Not cancelable, so the user cannot dismiss it; only hideProgressDialog or a later
        // showProgressDialog closes it.
        progressPopup = Popup.createDescriptor()
                .message(getContext().getString(R.string.change_address))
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

    @Override
    public void addressChanged(Address address) {
        if (listener != null) {
            listener.onAddressChanged(address);
        }
    }

    /**
     * Holds its own list of addresses: set replaces the contents, while update, remove and add
     * change one row and send the matching fine-grained notification so RecyclerView can animate
     * it.
     */
    private class Adapter extends RecyclerView.Adapter<BinderViewHolder> {
        private final ViewBinderAdapter binderAdapter;
        private final ArrayList<Address> items;
        private final LayoutInflater inflater;

        public Adapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.binderAdapter = new ViewBinderAdapter();
            binderAdapter.addViewBinder(new AddressItemView.ViewBinder(itemViewCallback));
            this.items = new ArrayList<>(4);
        }

        /**
         * Copies into items rather than keeping the caller's list, so later changes to that list
         * do not affect the rows.
         */
        void set(List<Address> addresses) {
            items.clear();
            items.addAll(addresses);
            notifyDataSetChanged();
        }

        void update(int position, Address address) {
            // position must be below items.size(), or ArrayList throws IndexOutOfBoundsException;
            // the add row cannot be updated this way.
            items.set(position, address);
            notifyItemChanged(position);
        }

        void remove(int position) {
            items.remove(position);
            notifyItemRemoved(position);
        }

        void add(int position, Address address) {
            items.add(position, address);
            notifyItemInserted(position);
        }

        @Override public BinderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return binderAdapter.createViewHolder(parent, viewType, inflater);
        }

        @Override public void onBindViewHolder(BinderViewHolder holder, int position) {
            // The last row is the "add address" entry
            if (position == items.size()) {
                AddressItemView view = (AddressItemView) holder.itemView;
                view.bindAsAddAddress();
            } else {
                Address item = items.get(position);
                binderAdapter.bindViewHolder(holder, item);
            }
        }

        @Override public int getItemCount() {
            // An empty address list still yields one row, so the add entry is always present.
            return items.size() + 1;
        }

        @Override public int getItemViewType(int position) {
            // Address rows and the add row share one view type and one AddressItemView layout,
            // which is why onBindViewHolder can cast the add row's itemView to AddressItemView.
            return 0;
        }
    }

    public interface AddressChangeListener {
        void onAddressChanged(Address address);
    }
}
