/*
 * Card showing one pass tier: its price, its value and the gap between them. onFinishInflate
 * injects, binds and makes the whole card clickable. setUpWithTier then stores the tier and builds
 * both labels. A tap on the card or on the tier button hands the stored tier to
 * tierViewCallbackListener when one is set.
 */
package com.beltanix.v2.ui.boxedpass;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.model.boxedpass.BXBoxedPassTier;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.Truss;

import javax.inject.Inject;

public class BoxedPassTierView extends FrameLayout
{
    @Inject BoxedPassManager boxedPassManager;

    LinearLayout dottedView;
    TextView tierLabel;
    LinearLayout tierBadgeView;
    TextView tierBadgeLabel;

    private LayoutInflater inflater;
    /**
     * Holds the tier last given to setUpWithTier. It stays null until then, and clicks pass that
     * null on.
     */
    private BXBoxedPassTier boxedPassTier;

    /**
     * The owner sets this to receive taps; while it is null, taps do nothing.
     */
    public BoxedPassTierViewCallbackListener tierViewCallbackListener;

    public BoxedPassTierView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        Injector.inject(this.getContext(), this);
        ButterKnife.bind(this);

        inflater = LayoutInflater.from(this.getContext());
        dottedView.setLayerType(LinearLayout.LAYER_TYPE_SOFTWARE, null);
        // The card itself is a second tap target beside the tier button, and both report the same
        // tier.
        this.setOnClickListener(new OnClickListener() {
            private void handleClick(View v) {
                if(tierViewCallbackListener != null) {
                    tierViewCallbackListener.viewPressed(boxedPassTier);
                }
            }

            @Override
            public void onClick(View v) {
                handleClick(v);
            }
        });
    }

    public void setUpWithTier(BXBoxedPassTier tier)
    {
        boxedPassTier = tier;
        Truss tierLabelTruss = new Truss();
        // Builds one label in stacked lines: bold PAY at 30dp, an 8dp blank line, the price at
        // 90dp, another 8dp blank line, then bold GET and the value at 24dp in light blue. The
        // blue pushed first stays under the inner pushes and pops and is popped just before the
        // light blue is pushed.
        tierLabelTruss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_pass_blue)))
                .pushSpan(new StyleSpan(Typeface.BOLD))
                .pushSpan(new AbsoluteSizeSpan(30, true))
                .append("PAY\n")
                .popSpan()
                .popSpan()
                .pushSpan(new AbsoluteSizeSpan(8, true))
                .append("\n")
                .popSpan()
                .pushSpan(new StyleSpan(Typeface.BOLD))
                .pushSpan(new AbsoluteSizeSpan(90, true))
                .append(BXStringUtils.formatNoDecimalToCurrency(tier.getPrice()) + "\n")
                .popSpan()
                .popSpan()
                .pushSpan(new AbsoluteSizeSpan(8, true))
                .append("\n")
                .popSpan()
                .popSpan()
                .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_pass_light_blue)))
                .pushSpan(new StyleSpan(Typeface.BOLD))
                .pushSpan(new AbsoluteSizeSpan(24, true))
                .append("GET " + BXStringUtils.formatNoDecimalToCurrency(tier.getValue()));
        tierLabel.setText(tierLabelTruss.build());

        // The badge amount is value minus price; a tier priced 100 with value 120 formats 20 into
        // GET ... MORE.
        float getAmount = tier.getValue() - tier.getPrice();
        Truss tierBadgeTruss = new Truss();
        tierBadgeTruss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)))
                .pushSpan(new StyleSpan(Typeface.BOLD))
                .pushSpan(new AbsoluteSizeSpan(15, true))
                .append("GET " + BXStringUtils.formatNoDecimalToCurrency(getAmount) + " MORE");
        tierBadgeLabel.setText(tierBadgeTruss.build());
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    public interface BoxedPassTierViewCallbackListener
    {
        void viewPressed(BXBoxedPassTier tier);
    }

    /**
     * Takes the same path as the card's own click listener.
     */
    void buttonPressed()
    {
        if(tierViewCallbackListener != null) {
            tierViewCallbackListener.viewPressed(boxedPassTier);
        }
    }
}
