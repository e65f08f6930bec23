/*
 * Confirmation screen for a boxed-pass tier that has been newly set up or updated. startWithTier
 * passes the tier and an update flag as intent extras. onCreate adds the local module to the
 * application graph, injects the activity, binds its views, and renders a styled tier summary
 * along with a message that differs for new and updated passes. The shop button goes back to home
 * browsing and, for a new pass, also opens BoxedPassBonusActivity. getSystemService returns the
 * activity's graph to any code that looks up the injector service through this context.
 */
package com.beltanix.v2.ui.boxedpass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.model.boxedpass.BXBoxedPassTier;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.Truss;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.home.HomeActivity;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;

import dagger.ObjectGraph;

public class BoxedPassConfirmationActivity extends BaseActivity {
    private static final String EXTRA_TIER = "extra.tier";
    private static final String EXTRA_IS_UPDATE = "extra.is.update";

    Toolbar toolbar;
    TextView tierLabel;
    TextView descriptionLabel;
    private boolean isUpdate;
    private BXBoxedPassTier boxedPassTier;

    private ObjectGraph objectGraph;

    /**
     * onCreate reads the tier back with getSerializableExtra, so it has to be passed through the
     * Serializable overload of putExtra.
     */
    public static void startWithTier(Context context, BXBoxedPassTier tier, boolean isUpdate) {
        context.startActivity(new Intent(context, BoxedPassConfirmationActivity.class).putExtra(EXTRA_TIER, tier)
                                                                                      .putExtra(EXTRA_IS_UPDATE, isUpdate));
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // objectGraph is set before any view is inflated, so getSystemService can already return
        // it when views look up the injector service.
        objectGraph = Injector.obtain(getApplication()).plus(new Module());
        objectGraph.inject(this);

        setContentView(R.layout.boxed_pass_confirmation_activity);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        // The home action restarts browsing from the home screen instead of navigating up.
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), () -> HomeActivity.restartBrowsing(BoxedPassConfirmationActivity.this)));

        isUpdate = getIntent().getBooleanExtra(EXTRA_IS_UPDATE, false);
        // A missing tier gives null, which skips the tier summary and leaves the label as laid
        // out.
        boxedPassTier = (BXBoxedPassTier) getIntent().getSerializableExtra(EXTRA_TIER);

        // Each pushed span covers the text appended until its matching popSpan. Sizes are in dp
        // because the second AbsoluteSizeSpan argument is true, and the 6dp newlines act as small
        // gaps between lines. Bold covers the heading and the tier name and is closed by the
        // second of two consecutive popSpan calls. The colour span and the last size span are left
        // open for build.
        final Truss tierTruss = new Truss();
        if (boxedPassTier != null) {
            tierTruss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                     .pushSpan(new StyleSpan(Typeface.BOLD))
                     .pushSpan(new AbsoluteSizeSpan(13, true))
                     .append("YOUR PLAN\n")
                     .popSpan()
                     .pushSpan(new AbsoluteSizeSpan(6, true))
                     .append("\n")
                     .popSpan()
                     .pushSpan(new AbsoluteSizeSpan(15, true))
                     .append(boxedPassTier.getDisplayName() + "\n")
                     .popSpan()
                     .pushSpan(new AbsoluteSizeSpan(6, true))
                     .append("\n")
                     .popSpan()
                     .popSpan()
                     .pushSpan(new AbsoluteSizeSpan(15, true))
                     .append("Billed monthly. Cancel anytime.\n")
                     .popSpan()
                     .pushSpan(new AbsoluteSizeSpan(6, true))
                     .append("\n")
                     .popSpan()
                     .pushSpan(new AbsoluteSizeSpan(15, true))
                     .append("Pay " + BXStringUtils.formatNoDecimalToCurrency(boxedPassTier.getPrice()) + ", Get " + BXStringUtils.formatNoDecimalToCurrency(boxedPassTier.getValue()) + " per month");

            tierLabel.setText(tierTruss.build());
        }

        // Only these two strings change between the update and new cases; the description layout
        // below is the same for both.
        String description = "";
        String detialDescription = "";
        if (isUpdate) {
            description = "All Updated!";
            detialDescription = "Your Boxed Pass is now updated. Earn even more when you add featured products to your cart. Check back every month to stock up and save.";
        } else {
            description = "All Set!";
            detialDescription = "Your Boxed Pass is now fully loaded with your credit. Earn even more when you add featured products to your cart. Check back every month to stock up and save.";
        }

        final Truss descriptionTruss = new Truss();
        descriptionTruss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                        .pushSpan(new AbsoluteSizeSpan(24, true))
                        .append(description + "\n")
                        .popSpan()
                        .pushSpan(new AbsoluteSizeSpan(6, true))
                        .append("\n")
                        .popSpan()
                        .pushSpan(new AbsoluteSizeSpan(15, true))
                        .append(detialDescription);

        descriptionLabel.setText(descriptionTruss.build());
    }

    /**
     * Both branches return to home browsing. Only a new pass also opens the bonus screen and
     * finishes this one, and the analytics step is recorded in both cases.
     */
    void startShoppingPressed() {
        if (isUpdate) {
            HomeActivity.restartBrowsing(this);
        } else {
            HomeActivity.restartBrowsing(this);
            // With CLEAR_TOP, if a BoxedPassBonusActivity is already in the task, the activities
            // above it are closed instead of a second copy being stacked.
            startActivity(new Intent(this, BoxedPassBonusActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }

        BXAnalytics.trackBoxedPassFlow(10);
    }

    /**
     * Returning the activity graph for the injector's service name lets anything that resolves the
     * injector through this context use the graph that includes the local module.
     */
    @Override public Object getSystemService(String name) {
        if (Injector.matchesService(name)) {
            return objectGraph;
        }
        return super.getSystemService(name);
    }

    /**
     * Empty module that only declares this activity as an injection target on top of BoxedModule;
     * onCreate adds it to the application graph.
     */
    @dagger.Module(addsTo = BoxedModule.class, injects = { BoxedPassConfirmationActivity.class})
    class Module {
    }
}
