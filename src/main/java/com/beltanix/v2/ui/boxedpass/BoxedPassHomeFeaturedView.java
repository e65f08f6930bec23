/*
 * Featured card that promotes the pass in one of two modes. onFinishInflate injects the manager,
 * binds the child views and applies fixed styling. A caller then picks setupForBoxedPassIntro or
 * setupForBoxedPassSubscribed, which fill the text and record isSubscribed. A tap on the dotted
 * view reaches viewClicked, which uses that flag to choose the screen to open.
 */
package com.beltanix.v2.ui.boxedpass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.Truss;

import javax.inject.Inject;

public class BoxedPassHomeFeaturedView extends ConstraintLayout
{
    @Inject BoxedPassManager boxedPassManager;

    LinearLayout dottedView;
    TextView introducingLabel;
    TextView descriptionLabel;
    TextView linkLabel;

    /**
     * Defaults to false, so a tap before either setup method opens the landing screen.
     */
    private boolean isSubscribed;

    public BoxedPassHomeFeaturedView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Injection and binding must come before the lines below and before both setup methods,
        // which read boxedPassManager and the bound labels.
        Injector.inject(this.getContext(), this);
        ButterKnife.bind(this);

        Truss introTruss = new Truss();
        // Spans are pushed before the text they style: blue, bold and 13dp, since the size span's
        // second argument selects density-independent pixels.
        introTruss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_pass_blue)))
                .pushSpan(new StyleSpan(Typeface.BOLD))
                .pushSpan(new AbsoluteSizeSpan(13, true))
                .append("INTRODUCING");
        introducingLabel.setText(introTruss.build());

        // Draws the dotted view in a software layer instead of with hardware acceleration.
        dottedView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // ORs the underline bit into the existing flags, so the other paint flags are kept.
        linkLabel.setPaintFlags(linkLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public void setupForBoxedPassIntro()
    {
        isSubscribed = false;
        introducingLabel.setVisibility(VISIBLE);

        Float amount = boxedPassManager.getMaxPossibleMonthlyBonusAmount();
        String description;
        // A positive amount gives the earnings line; zero or a negative amount falls back to the
        // fixed bonus text.
        if(amount > 0) {
            description = "Earn up to " + BXStringUtils.formatDoubleToCurrency(amount) + " monthly when you shop featured products.";
        } else {
            description = "Unlock $5 bonus credits by adding feature items.";
        }

        Truss descriptionTruss = new Truss();
        descriptionTruss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_pass_blue)))
                .pushSpan(new AbsoluteSizeSpan(15, true))
                .append(description);
        descriptionLabel.setText(descriptionTruss.build());
        linkLabel.setText("Learn more");
    }

    public void setupForBoxedPassSubscribed()
    {
        isSubscribed = true;
        // GONE takes the label out of layout rather than leaving blank space, as INVISIBLE would.
        introducingLabel.setVisibility(GONE);

        Truss descriptionTruss = new Truss();
        descriptionTruss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_pass_blue)))
                .pushSpan(new AbsoluteSizeSpan(15, true))
                .append("Get more bulk for your buck with our new monthly shopping plan.");
        descriptionLabel.setText(descriptionTruss.build());
        linkLabel.setText("Shop now");
    }

    void viewClicked()
    {
        if(isSubscribed) {
            getContext().startActivity(new Intent(getContext(), BoxedPassBonusActivity.class));
        } else {
            BoxedPassLandingActivity.start(this.getContext());
        }
    }
}
