/*
 * Renders one shared cart as a swipeable list row and turns taps into actions on the hosting list
 * activity. After inflation the row gets its managers injected and its child views bound, and only
 * then can bindTo or a click handler run. bindTo stores the item and builds a styled multi-line
 * title from the cart's name, counts, status and description. It enables swiping and sets the
 * action labels according to what the manager reports about ownership, finished state and whether
 * the cart is operational or editable. The click handlers read those same manager checks again to
 * choose which launch method to call.
 */
package com.beltanix.v2.ui.cartshared;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.dagger.Injector;
import com.beltanix.model.cartshared.BXCartSharedItem;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.Truss;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;

import javax.inject.Inject;

final class CartSharedListItemView extends FrameLayout {

    @Inject
    CartSharedManager cartSharedManager;

    @Inject
    UserManager userManager;
    @Bind(R.id.swipe)
    SwipeLayout swipeLayout;
    @Bind(R.id.flMain)
    FrameLayout container;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.tvEdit)
    TextView tvEdit;
    @Bind(R.id.borderView)
    View borderView;
    @Bind(R.id.right_wrapper)
    LinearLayout rightWrapper;
    @Bind(R.id.right_button)
    Button rightButton;
    @Bind(R.id.right_button2)
    Button rightButton2;
    /**
     * The item last passed to bindTo; null until the first non-null bind, and every click handler
     * checks for that.
     */
    private BXCartSharedItem cartShared;
    private boolean isUpdated;
    private int editOption;
    /**
     * Divider colour applied to borderView on every bind, replacing any colour set earlier through
     * setBorderColor.
     */
    private static String lightDividerColor = "#dddddd";

    public CartSharedListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection runs before view binding, and both must finish before bindTo or a click
        // handler runs, because those use the managers and the bound views.
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.right_button})
    void rightButtonClick() {
        // A missing item or an empty token makes the click do nothing, as does an item the manager
        // reports as not operational.
        if (cartShared != null && !BXStringUtils.isNullOrEmpty(cartShared.getToken())) {
            if (!cartSharedManager.isCartSharedOperational(cartShared)) {
                return;
            }
            // The cast assumes the row is hosted directly by CartSharedListActivity; any other
            // context throws ClassCastException.
            CartSharedListActivity context = (CartSharedListActivity) getContext();
            if (cartSharedManager.isCartSharedOwner(cartShared)) {
                context.launchCartSharedEdit(cartShared);
            } else {
                // Non-owners toggle their own finished state: a finished member is sent to
                // unfinish, anyone else to finish.
                if (cartSharedManager.isCartSharedFinished(cartShared)) {
                    context.launchCartSharedUnfinish(cartShared);
                } else {
                    context.launchCartSharedFinish(cartShared);
                }
            }

        }
    }

    @OnClick({R.id.right_button2})
    void rightButton2Click() {
        if (cartShared != null && !BXStringUtils.isNullOrEmpty(cartShared.getToken())) {
            if (!cartSharedManager.isCartSharedOperational(cartShared)) {
                return;
            }
            CartSharedListActivity context = (CartSharedListActivity) getContext();
            // Owners get delete and other members get leave, matching the rightButton2 label
            // chosen in setEditOptions.
            if (cartSharedManager.isCartSharedOwner(cartShared)) {
                context.launchCartSharedDelete(cartShared);
            } else {
                context.launchCartSharedLeave(cartShared);
            }
        }
    }

    /**
     * Same routing as rightButtonClick, reached through the inline edit label instead of the swipe
     * button.
     */
    @OnClick({R.id.tvEdit})
    void editClick() {
        if (cartShared != null && !BXStringUtils.isNullOrEmpty(cartShared.getToken())) {
            if (!cartSharedManager.isCartSharedOperational(cartShared)) {
                return;
            }
            CartSharedListActivity context = (CartSharedListActivity) getContext();
            if (cartSharedManager.isCartSharedOwner(cartShared)) {
                context.launchCartSharedEdit(cartShared);
            } else {
                if (cartSharedManager.isCartSharedFinished(cartShared)) {
                    context.launchCartSharedUnfinish(cartShared);
                } else {
                    context.launchCartSharedFinish(cartShared);
                }
            }

        }
    }

    @OnClick(R.id.flMain)
    void containerClick() {
        if (cartShared != null && !BXStringUtils.isNullOrEmpty(cartShared.getToken())) {
            // Tapping the row body enters the cart only when it is editable; the operational state
            // is not checked here.
            if (!cartSharedManager.isCartSharedEditable(cartShared)) {
                return;
            }

            CartSharedListActivity context = (CartSharedListActivity) getContext();
            context.launchCartSharedEnter(cartShared);
        }
    }

    public void bindTo(BXCartSharedItem cartShared) {
        // A null item leaves the row showing whatever it was last bound to.
        if (cartShared == null) {
            return;
        }
        isUpdated = false;
        this.cartShared = cartShared;
        tvTitle.setVisibility(View.VISIBLE);
        String title = cartShared.getName();
        int primaryColor;
        // The current cart is drawn in the darker primary colour and later gets a check icon;
        // every other cart uses black.
        if (cartSharedManager.isCurrentCartSharedToken(cartShared.getToken())) {
            primaryColor = getResources().getColor(R.color.ada_primary_dark);
        } else {
            primaryColor = getResources().getColor(R.color.boxed_black);
        }
        int sub_header_font_size = getResources().getDimensionPixelSize(R.dimen.text_size_s);

        Truss truss = new Truss();
        // Each pushed span covers the text appended until it is popped, so the bold, colour and
        // size spans wrap only the name.
        truss.pushSpan(new StyleSpan(Typeface.BOLD)).pushSpan(new ForegroundColorSpan(primaryColor)).pushSpan(new AbsoluteSizeSpan(sub_header_font_size)).append(title).popSpan().popSpan().popSpan();
        if (cartSharedManager.isCurrentCartSharedToken(cartShared.getToken())) {
            Drawable d = getResources().getDrawable(R.drawable.ic_check);
            // The icon is sized to the title's line height so it sits in the text like a
            // character.
            d.setBounds(0, 0, tvTitle.getLineHeight(), tvTitle.getLineHeight());
            ImageSpan is = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            // The image span covers the placeholder character "i", so the icon is drawn after a
            // space in place of that letter.
            truss.append(" ").pushSpan(is)
                    .append("i")
                    .popSpan();
        }
        if (cartSharedManager.isCartSharedOwner(cartShared)) {
            truss.pushSpan(new AbsoluteSizeSpan(sub_header_font_size)).append(" (Owner)").popSpan();
        }
        ArrayList<String> subInfos = new ArrayList<>(0);
        // Exactly one variant uses the singular string; zero or several use the plural string
        // formatted with the count, for example 3 variants gives the plural text filled with 3.
        if (cartShared.getCartVariants().size() == 1) {
            subInfos.add(getResources().getString(R.string.cartshared_list_item_count_singular));
        } else {
            subInfos.add(getResources().getString(R.string.cartshared_list_item_count_plural, cartShared.getCartVariants().size()));
        }
        if (cartShared.getActorList().size() == 1) {
            subInfos.add(getResources().getString(R.string.cartshared_list_item_actor_singular));
        } else {
            subInfos.add(getResources().getString(R.string.cartshared_list_item_actor_plural, cartShared.getActorList().size()));
        }
        // Ordered takes precedence, so a cart that is both ordered and locked shows only the
        // ordered note.
        if (cartSharedManager.isCartSharedOrdered(cartShared)) {
            subInfos.add(getResources().getString(R.string.cartshared_list_item_ordered));
        } else if (cartSharedManager.isCartSharedLocked(cartShared)) {
            subInfos.add(getResources().getString(R.string.cartshared_list_item_checkout));
        }

        // The parts are joined with a spaced middle dot, giving item count · member count ·
        // optional status.
        String subtitle = TextUtils.join(" \u00b7 ", subInfos);

        int sub_title_font_size = getResources().getDimensionPixelSize(R.dimen.text_size_ms);
        truss.append("\n");
        truss.pushSpan(new AbsoluteSizeSpan(sub_title_font_size)).pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.ada_text_primary_color))).append(subtitle).popSpan().popSpan();

        // The description line is added only when it is non-empty, in smaller gray italics.
        if (!BXStringUtils.isNullOrEmpty(cartShared.getDescription())) {
            int sub_description_font_size = getResources().getDimensionPixelSize(R.dimen.text_size_xxs);
            truss.append("\n");
            truss.pushSpan(new StyleSpan(Typeface.ITALIC))
                    .pushSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.boxed_gray)))
                    .pushSpan(new AbsoluteSizeSpan(sub_description_font_size)).append(cartShared.getDescription()).popSpan().popSpan().popSpan();
        }

        CharSequence message = truss.build();

        tvTitle.setText(message);

        // Only operational carts can be swiped right to reveal rightWrapper, which holds the two
        // action buttons and lies beneath the row.
        if (cartSharedManager.isCartSharedOperational(cartShared)) {
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, rightWrapper);
            swipeLayout.setRightSwipeEnabled(true);
        } else {
            swipeLayout.setRightSwipeEnabled(false);
        }

        setEditOptions();
        borderView.setVisibility(View.VISIBLE);
        borderView.setBackgroundColor(Color.parseColor(lightDividerColor));
        // Non-editable carts are dimmed to 40% opacity; otherwise alpha is reset to full so a row
        // bound earlier to a dimmed item does not stay dim.
        if (!cartSharedManager.isCartSharedEditable(cartShared)) {
            this.setAlpha(0.4f);
        } else {
            this.setAlpha(1.0f);
        }
    }

    /**
     * The string goes through Color.parseColor, which throws IllegalArgumentException for a value
     * it cannot parse; the next bindTo replaces it with the light divider colour.
     */
    public void setBorderColor(String color) {
        borderView.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Labels mirror the click routing: owners see edit, edit info and delete, while members see
     * hop when finished or finish when not, plus leave. Unless the cart is both operational and
     * editable, all three controls are hidden. Labels are uppercased with the default locale.
     */
    private void setEditOptions() {
        tvEdit.setVisibility(GONE);
        if (cartSharedManager.isCartSharedOperational(cartShared) && cartSharedManager.isCartSharedEditable(cartShared)) {
            tvEdit.setVisibility(VISIBLE);
            rightButton.setVisibility(VISIBLE);
            rightButton2.setVisibility(VISIBLE);
            if (cartSharedManager.isCartSharedOwner(cartShared)) {
                tvEdit.setText(getContext().getString(R.string.cartshared_list_item_cta_edit).toUpperCase());
                rightButton.setText(getContext().getString(R.string.cartshared_list_item_cta_edit_info).toUpperCase());
                rightButton2.setText(getContext().getString(R.string.cartshared_list_item_cta_delete).toUpperCase());
            } else {
                if (cartSharedManager.isCartSharedFinished(cartShared)) {
                    tvEdit.setText(getContext().getString(R.string.cartshared_list_item_cta_hop).toUpperCase());
                    rightButton.setText(getContext().getString(R.string.cartshared_list_item_cta_hop).toUpperCase());
                } else {
                    tvEdit.setText(getContext().getString(R.string.cartshared_list_item_cta_finish).toUpperCase());
                    rightButton.setText(getContext().getString(R.string.cartshared_list_item_cta_finish).toUpperCase());
                }
                rightButton2.setText(getContext().getString(R.string.cartshared_list_item_cta_leave).toUpperCase());
            }
        } else {
            tvEdit.setVisibility(GONE);
            rightButton.setVisibility(GONE);
            rightButton2.setVisibility(GONE);
        }
    }
}
