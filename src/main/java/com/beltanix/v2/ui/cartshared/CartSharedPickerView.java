/*
 * Shows a spinner of cart choices that the presenter supplies: the regular cart label, shared
 * carts, a new-cart label and a manage label. It re-enables itself whenever options arrive. A
 * touch followed by a selection passes the chosen row's tag to the presenter. setActiveOption
 * turns an option into an event-bus request. The presenter is bound to this view from window
 * attach to detach, and its state travels inside the view's saved Bundle.
 */
package com.beltanix.v2.ui.cartshared;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cartshared.CartSharedEvents;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.dagger.Injector;
import com.beltanix.model.cartshared.BXCartSharedItem;
import com.beltanix.util.Objects;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.cartshared.CartSharedPickerPresenter;
import com.beltanix.v2.ui.ViewStateUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public final class CartSharedPickerView extends AppCompatSpinner implements CartSharedPickerPresenter.View {

//--- Properties/Variables

    @Inject CartSharedPickerPresenter presenter;
    @Inject CartSharedManager cartSharedManager;
    @Inject EventBus bus;

    private Adapter adapter;
    /**
     * Set by the touch listener and cleared by the next onItemSelected, so only selections that
     * follow a touch reach the presenter. Programmatic setSelection calls, such as
     * showActiveOption, also fire the listener, and without this flag they would be sent back to
     * the presenter.
     */
    private boolean userSelect = false;

//--- Constructors

    public CartSharedPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection happens here, before onAttachedToWindow, so presenter, cartSharedManager and
        // bus are set before takeView or any listener uses them.
        Injector.inject(getContext(), this);
        setAdapter(adapter = new Adapter(LayoutInflater.from(getContext())));
        setOnTouchListener(this::onTouch);
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (userSelect) {
                    // Clearing first means a second selection event with no new touch is ignored.
                    userSelect = false;
                    if (view != null) {
                        // The tag is the option object stored by Adapter.getView, so the presenter
                        // gets the option itself rather than its displayed text; a null view skips
                        // the call.
                        final Object selectedItem = view.getTag();
                        presenter.setActiveOption(selectedItem);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.takeView(this);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The parent spinner gets its own super state unwrapped from the Bundle built in
        // onSaveInstanceState.
        super.onRestoreInstanceState(ViewStateUtil.getSuperState(state));
        // States that carry no view state leave the presenter untouched.
        if (!ViewStateUtil.hasViewState(state)) return;
        ViewPresenter.load(presenter, this, (Bundle) state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle state = ViewStateUtil.forViewWithSuperState(super.onSaveInstanceState());
        ViewPresenter.save(presenter, this, state);
        return state;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The presenter drops this view before the superclass finishes detaching, so it stops
        // calling into a view that is leaving the window.
        presenter.dropView(this);
        super.onDetachedFromWindow();
    }

//--- Presenter View methods

    @Override
    public void showOptions(List<Object> options) {
        adapter.set(options);
        setDropDownEnabled(true);
    }

    private void setDropDownEnabled(boolean enabled) {
        // Alpha 0 hides the background drawable while the spinner is disabled, and 255 restores it
        // fully.
        setEnabled(enabled);
        //todo: find better way to remove dropdown arrow
        final Drawable background = getBackground();
        if(background != null) {
            background.setAlpha(enabled ? 255 : 0);
        }
    }

    @Override
    public void showLoadingProgress(boolean show) {

    }

    @Override
    public void showActiveOption(Object selectedOption) {
        // Looks up the option by equality in the current adapter list; the lookup returns -1 when
        // the option is not listed.
        setSelection(adapter.findOptionIndex(selectedOption));
    }

    @Override
    public void setActiveOption(Object selectedOption) {
        // Strings are compared with the localized label resources. The cart label posts an exit
        // request only while a shared cart is current. The new label posts a new request and logs
        // the intent with the current shared cart's id, or null. The manage label shows the list.
        // Any other string does nothing.
        if (selectedOption instanceof String) {
            String selectedItem = (String) selectedOption;
            String cartLabel = getContext().getString(R.string.cartshared_picker_cart);
            String newLabel = getContext().getString(R.string.cartshared_picker_new);
            String manageLabel = getContext().getString(R.string.cartshared_picker_manage);
            if (selectedItem.equals(cartLabel)) {
                if (!cartSharedManager.haveCurrentCartShared()){
                    return;
                }
                bus.post(CartSharedEvents.cartSharedExitRequest());
            } else if (selectedItem.equals(newLabel)) {
                bus.post(CartSharedEvents.cartSharedNewRequest());
                String currentCartSharedId = cartSharedManager.haveCurrentCartShared() ? cartSharedManager.getCartShared().getId() : null;
                BXAnalytics.trackCartSharedFlowIntent(BXAnalytics.CartSharedFlowIntentType.CHOOSE_START_CART_SHARED_DROPDOWN, currentCartSharedId, null);
            } else if (selectedItem.equals(manageLabel)) {
                bus.post(CartSharedEvents.cartSharedListDisplay());
            }
        } else if (selectedOption instanceof BXCartSharedItem) {
            final BXCartSharedItem cart = (BXCartSharedItem) selectedOption;
            // Picking the shared cart that is already current posts nothing.
            if (cartSharedManager.isCurrentCartSharedToken(cart.getToken())) {
                return;
            }
            bus.post(CartSharedEvents.cartSharedEnterRequest(cart.getToken()));
        }
    }

    @Override
    public boolean performClick() {
        // Options are refreshed before the dropdown opens, and the expansion is logged with the
        // current shared cart id or null.
        presenter.refreshOptions();
        String currentCartSharedId = cartSharedManager.haveCurrentCartShared() ? cartSharedManager.getCartShared().getId() : null;
        BXAnalytics.trackCartSharedFlowIntent(BXAnalytics.CartSharedFlowIntentType.EXPAND_CART_SHARED_DROPDOWN, currentCartSharedId, null);
        return super.performClick();
    }

    private boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the spinner handle the touch as usual; the listener only marks the
        // next selection as user-made.
        userSelect = true;
        return false;
    }

//--- Classes

    private class Adapter extends BaseAdapter {

        private final LayoutInflater inflater;
        /**
         * Replaced wholesale by set; its starting capacity is 8.
         */
        private ArrayList<Object> items;

        public Adapter(LayoutInflater inflater) {
            this.inflater = inflater;
            items = new ArrayList<>(8);
        }

        void set(List<Object> options) {
            // Replaces the contents rather than appending, then notifies the spinner to redraw.
            items.clear();
            items.addAll(options);
            notifyDataSetChanged();
        }

        int findOptionIndex(Object selectedOption) {
            for (int i = 0; i < items.size(); i++) {
                // The first match wins, so a duplicate option resolves to its lowest index.
                if (com.beltanix.util.Objects.equals(selectedOption, items.get(i))) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they change whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cartshared_picker_itemview, parent, false);
            }
            Object item = getItem(position);
            TextView title = (TextView) convertView.findViewById(R.id.text_main);
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            ImageView checkmark = (ImageView) convertView.findViewById(R.id.image_checkmark);
            View borderView = convertView.findViewById(R.id.border_view);

            String cartLabel = getContext().getString(R.string.cartshared_picker_cart);
            String newLabel = getContext().getString(R.string.cartshared_picker_new);
            String manageLabel = getContext().getString(R.string.cartshared_picker_manage);

            // Every visibility is reset on each call, because recycled rows would otherwise keep a
            // stale border, icon or checkmark from another item.
            borderView.setVisibility(View.INVISIBLE);
            image.setVisibility(View.INVISIBLE);
            checkmark.setVisibility(View.GONE);

            // Row 0 is styled as a header: header colors, no icon and 18-unit text, against 16 for
            // the other rows.
            if (position == 0) {
                convertView.setBackgroundColor(getResources().getColor(R.color.ada_header_background));
                title.setTextColor(getResources().getColor(R.color.ada_text_primary_color));
                image.setVisibility(View.GONE);
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
                title.setTextColor(getResources().getColor(R.color.boxed_black));
            }

            if (item instanceof String) {
                title.setText((String) item);
                if (newLabel.equals(item)) {
                    image.setImageDrawable(getResources().getDrawable(R.drawable.cartshared_plus_sign));
                    image.setVisibility(View.VISIBLE);
                } else if (manageLabel.equals(item)) {
                    image.setImageDrawable(getResources().getDrawable(R.drawable.cartshared_cog));
                    image.setVisibility(View.VISIBLE);
                    borderView.setVisibility(View.VISIBLE);
                } else if (cartLabel.equals(item) && position > 0) {//regular cart is checked when no shared cart is current
                    if (position != getCount()-1) {
                        borderView.setVisibility(View.VISIBLE);
                    }
                    if (!cartSharedManager.haveCurrentCartShared()) {
                        checkmark.setVisibility(View.VISIBLE);
                        title.setTextColor(getResources().getColor(R.color.ada_text_primary_color));
                    }
                }
            } else if (item instanceof BXCartSharedItem) {
                final BXCartSharedItem cart = (BXCartSharedItem) item;
                title.setText(cart.getName());
                // A shared cart row below the header is checked when its token is the current one.
                if (position > 0 && cartSharedManager.isCurrentCartSharedToken(cart.getToken())) {
                    checkmark.setVisibility(VISIBLE);
                    title.setTextColor(getResources().getColor(R.color.ada_text_primary_color));
                }
            } else {
                // Options that are neither strings nor shared carts show an empty title.
                title.setText("");
            }

            if (position == 0) {
                title.setTextSize(18);
            } else {
                title.setTextSize(16);
            }

            // onItemSelected reads this tag to learn which option was picked.
            convertView.setTag(item);

            return convertView;
        }

    }

}
