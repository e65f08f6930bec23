/*
 * Shows one applied promo code as its code and display text, and forwards remove taps to a
 * Callback. The bound PromoCode is kept in the view's tag, which lets remove() report exactly what
 * is shown and lets bindTo skip an unchanged code.
 */
package com.beltanix.v2.ui.checkout.review;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.model.checkout.PromoCode;

final class PromoItemView extends FrameLayout {
    @Bind(R.id.code)
    TextView code;
    @Bind(R.id.display)
    TextView display;

    private Callback callback;

    public PromoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The callback is dropped on detach, so remove taps do nothing until setCallback is called
        // again.
        callback = null;
        super.onDetachedFromWindow();
    }

    @OnClick(R.id.remove)
    void remove() {
        PromoCode promoCodeToRemove = getBoundPromoCode();
        // Nothing happens if no callback is set or no code has been bound yet.
        if (callback != null && promoCodeToRemove != null) {
            callback.removePromoCode(this, promoCodeToRemove);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private PromoCode getBoundPromoCode() {
        return (PromoCode) getTag();
    }

    public void bindTo(PromoCode promoCode) {
        PromoCode boundPromoCode = getBoundPromoCode();
        // If an equal code is already bound, the texts are left untouched; a null promoCode
        // reaches the lines below and fails on promoCode.code.
        if (boundPromoCode != null && boundPromoCode.equals(promoCode)) {
            return;
        }

        code.setText(promoCode.code);
        display.setText(promoCode.display);
        // The tag is updated last, so it always matches the texts that were just set.
        setTag(promoCode);
    }

    public interface Callback {
        void removePromoCode(PromoItemView promoItemView, PromoCode promoCode);
    }
}
