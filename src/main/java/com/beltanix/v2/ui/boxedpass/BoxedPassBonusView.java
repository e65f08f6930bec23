/*
 * Row view for one boxed-pass bonus, with a name label and a check image that shows as complete
 * when the bonus is in the latest cart or was already redeemed by the logged-in user. After
 * inflation it gets CartManager and UserManager through its context's injector and binds its child
 * views, so both setUp methods must be called only after onFinishInflate. setUpWithBonus and
 * setUpWithBonusInDropdown compute the same state, and the dropdown form also rewrites the label
 * to include the bonus's flat credit.
 */
package com.beltanix.v2.ui.boxedpass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.cart.Cart;
import com.beltanix.cart.CartManager;
import com.beltanix.dagger.Injector;
import com.beltanix.model.boxedpass.BXBoxedPass;
import com.beltanix.model.boxedpass.BXBoxedPassBonus;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;

import javax.inject.Inject;

public class BoxedPassBonusView extends LinearLayout {
    ImageView checkImage;
    TextView nameLabel;

    @Inject CartManager cartManager;
    @Inject UserManager userManager;

    private BXBoxedPassBonus boxedPassBonus;

    private LayoutInflater inflater;

    public BoxedPassBonusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        // Injection goes through the context, so the view must be inflated from a context whose
        // injector can supply both managers. ButterKnife.bind then fills checkImage and nameLabel.
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);

        inflater = LayoutInflater.from(getContext());
    }

    public void setUpWithBonus(BXBoxedPassBonus boxedPassBonus) {
        this.nameLabel.setText("Shop " + boxedPassBonus.getDisplayName());

        // The two flags are checked independently, and either one is enough to mark the bonus as
        // done.
        boolean complete = false;
        boolean onCart = false;
        // A null latest cart leaves onCart false.
        Cart cart = cartManager.latestCart();
        if (cart != null) {
            if (cart.hasBoxedPassBonusWithId(boxedPassBonus.getId())) {
                onCart = true;
            }
        }

        // If there is no logged-in user, no boxed pass or no redeemed list, complete stays false;
        // otherwise the redeemed list is matched against the bonus id.
        if (userManager.loggedInUser() != null) {
            if (userManager.loggedInUser().getBoxedPass() != null) {
                BXBoxedPass boxedPass = userManager.loggedInUser().getBoxedPass();
                if (boxedPass.getRedeemedBonuses() != null) {
                    if (boxedPass.getRedeemedBonuses().contains(boxedPassBonus.getId())) {
                        complete = true;
                    }
                }
            }
        }

        if (onCart || complete) {
            this.checkImage.setImageResource(R.drawable.boxed_pass_check_complete);
        } else {
            this.checkImage.setImageResource(R.drawable.boxed_pass_check_incomplete);
        }
    }

    /**
     * Runs the same cart and redemption checks as setUpWithBonus, but replaces the initial "Shop"
     * label in both branches, so only the credit text remains.
     */
    public void setUpWithBonusInDropdown(BXBoxedPassBonus boxedPassBonus) {
        this.nameLabel.setText("Shop " + boxedPassBonus.getDisplayName());

        boolean complete = false;
        boolean onCart = false;
        Cart cart = cartManager.latestCart();
        if (cart != null) {
            if (cart.hasBoxedPassBonusWithId(boxedPassBonus.getId())) {
                onCart = true;
            }
        }

        if (userManager.loggedInUser() != null) {
            if (userManager.loggedInUser().getBoxedPass() != null) {
                BXBoxedPass boxedPass = userManager.loggedInUser().getBoxedPass();
                if (boxedPass.getRedeemedBonuses() != null) {
                    if (boxedPass.getRedeemedBonuses().contains(boxedPassBonus.getId())) {
                        complete = true;
                    }
                }
            }
        }

        if (onCart || complete) {
            this.checkImage.setImageResource(R.drawable.boxed_pass_check_complete);
            // The label reads "item added" when the bonus is in the cart or redeemed and "item"
            // otherwise, followed in parentheses by a plus sign and the flat credit formatted by
            // formatDoubleToCurrency.
            this.nameLabel.setText(boxedPassBonus.getDisplayName() + " item added (+" + BXStringUtils.formatDoubleToCurrency(boxedPassBonus.getFlatCreditAmount()) + ")");
        } else {
            this.checkImage.setImageResource(R.drawable.boxed_pass_check_incomplete);
            this.nameLabel.setText(boxedPassBonus.getDisplayName() + " item (+" + BXStringUtils.formatDoubleToCurrency(boxedPassBonus.getFlatCreditAmount()) + ")");
        }
    }
}
