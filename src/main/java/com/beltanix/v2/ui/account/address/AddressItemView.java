/*
 * Renders one row of the saved-address list and routes taps to a Callback. A row is either a real
 * Address or an "Add new address" row. The bound Address is kept in the view tag: bindTo sets it,
 * bindAsAddAddress clears it, and every handler reads it back through getBoundAddress. The nested
 * ViewBinder plugs the row into a view-binder adapter, attaching the callback when the view is
 * created and calling bindTo for each item.
 */
package com.beltanix.v2.ui.account.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.v2.checkout.Address;

import mk.webfactory.viewbinderadapter.BinderViewHolder;
import mk.webfactory.viewbinderadapter.SupportedTypes;
import mk.webfactory.viewbinderadapter.TypeViewBinder;

public final class AddressItemView extends FrameLayout {

    private static final float ALPHA_OPAQUE = 1f;
    private static final float ALPHA_TRANSPARENT = 0.5f;

    @Bind(R.id.name) TextView name;
    @Bind(R.id.addressLine1) TextView addressLine1;
    @Bind(R.id.addressLine2) TextView addressLine2;
    @Bind(R.id.city_state) TextView cityState;
    @Bind(R.id.isDefault) RadioButton isDefault;
    @Bind(R.id.delete) View delete;
    @Bind(R.id.add_button) ImageView addButton;

    /**
     * shouldShowDeleteOption lets the owner hide delete row by row; onSetAsDefaultSelected returns
     * whether the radio button should end up checked.
     */
    public interface Callback {
        boolean shouldShowDeleteOption(AddressItemView itemView, Address address);

        boolean onSetAsDefaultSelected(AddressItemView itemView, Address address);

        void onDeleteAddressSelected(AddressItemView itemView, Address address);

        void addAddress();
    }

    private Callback callback;
    /**
     * True for the add row, where a row tap means add rather than set as default.
     */
    private boolean isAddAddress;

    public AddressItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        // Checked again here because the callback can arrive after an address is bound; with no
        // address bound, delete stays hidden.
        updateDeleteActionVisibility(getBoundAddress());
    }

    @OnClick
    void setAsDefault() {
        // On the add row a tap asks the owner to add an address. With no callback the code falls
        // through, and the null tag makes the tap do nothing.
        if (isAddAddress && callback != null) {
            callback.addAddress();
            return;
        }

        final Address address = getBoundAddress();
        // Tapping the current default does nothing; otherwise the radio button shows the
        // callback's answer, so a refused change leaves it unchecked.
        if (callback != null && address != null && !address.isDefault) {
            isDefault.setChecked(callback.onSetAsDefaultSelected(this, address));
        }
    }

    @OnClick(R.id.delete)
    void delete() {
        final Address address = getBoundAddress();
        if (callback != null && address != null) {
            callback.onDeleteAddressSelected(this, address);
        }
    }

    public void bindTo(Address address) {
        isAddAddress = false;
        // The tag is the row's only record of its address, and a recycled row has it overwritten
        // here.
        setTag(address);

        final Context context = getContext();
        name.setText(context.getString(R.string.address_first_last_name, address.firstName, address.lastName));

        {
            addressLine1.setVisibility(View.VISIBLE);
            addressLine1.setText(address.addressLine1);
        }

        {
            final boolean hasAddressLine2 = address.addressLine2 != null && !address.addressLine2.isEmpty();
            addressLine2.setVisibility(hasAddressLine2 ? View.VISIBLE : View.GONE);
            if (hasAddressLine2) {
                addressLine2.setText(address.addressLine2);
            }
        }

        {
            cityState.setVisibility(View.VISIBLE);
            cityState.setText(context.getString(R.string.address_city_state, address.city, address.state,
                    address.postalCode));
        }

        // A default address gets a delete view that is disabled, half transparent and hidden.
        // Enabled state and alpha stay as set here, but visibility is decided again by
        // updateDeleteActionVisibility below.
        if (address.isDefault) {
            delete.setEnabled(false);
            delete.setAlpha(ALPHA_TRANSPARENT);
            delete.setVisibility(View.GONE);
        } else {
            delete.setEnabled(true);
            delete.setAlpha(ALPHA_OPAQUE);
            delete.setVisibility(View.VISIBLE);
        }

        isDefault.setChecked(address.isDefault);
        isDefault.setVisibility(View.VISIBLE);

        addButton.setVisibility(View.GONE);

        updateDeleteActionVisibility(address);
    }

    public void bindAsAddAddress() {
        setTag(null);
        isAddAddress = true;

        // The tag is cleared before the row is reshaped, so handlers see no address and only the
        // add icon remains visible.
        name.setText("Add new address");

        addressLine1.setVisibility(View.GONE);
        addressLine2.setVisibility(View.GONE);
        cityState.setVisibility(View.GONE);

        isDefault.setChecked(false);
        isDefault.setVisibility(View.GONE);

        addButton.setVisibility(View.VISIBLE);

        delete.setVisibility(View.GONE);
    }

    private void updateDeleteActionVisibility(Address address) {
        // Delete shows only when an address is bound, a callback is set, the callback allows it
        // and the address is not the default; the callback is asked even for the default address.
        final boolean isVisible = address != null
                && callback != null
                && callback.shouldShowDeleteOption(this, address)
                && !address.isDefault;

        delete.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private Address getBoundAddress() {
        return (Address) getTag();
    }

    public static final class ViewBinder implements TypeViewBinder<BinderViewHolder, Address> {

        private final Callback callback;

        public ViewBinder(Callback callback) {
            this.callback = callback;
        }

        @Override
        public SupportedTypes<? extends Address> getSupportedTypes() {
            // Registers this binder for Address items.
            return SupportedTypes.newBuilder().add(Address.class).build();
        }

        @Override
        public BinderViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater) {
            // The callback is set before any address is bound, so delete starts hidden until
            // bindViewHolder calls bindTo.
            AddressItemView addressItemView = (AddressItemView) inflater.inflate(R.layout.address_itemview, parent, false);
            addressItemView.setCallback(callback);
            return new BinderViewHolder(addressItemView);
        }

        @Override
        public void bindViewHolder(BinderViewHolder viewHolder, Address item) {
            ((AddressItemView) viewHolder.itemView).bindTo(item);
        }
    }
}
