/*
 * Shows a scrolling landing screen for the pass. It has a header, how-it-works text, either
 * purchasable tiers or a waitlist prompt, partner logos with the largest monthly bonus, benefit
 * details and a FAQ footer. onCreate builds a child Dagger graph, injects the manager and event
 * bus, binds views and fills the fixed-text sections once. It then calls refreshView for the
 * sections that depend on the manager's tiers and bonus, and runs that refresh again whenever one
 * of three update events arrives on the bus. Buttons smooth-scroll to a section, open a web page,
 * start signup with a tier, or send a waitlist request whose outcome appears in a popup.
 */
package com.beltanix.v2.ui.boxedpass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.model.BXError;
import com.beltanix.model.BaseData;
import com.beltanix.model.boxedpass.BXBoxedPassTier;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.Truss;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.home.HomeActivity;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;
import com.beltanix.v2.ui.webview.WebviewActivity;

import dagger.ObjectGraph;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Injected and view fields are package-private because the generated inject adapter and view
 * binder assign them directly.
 */
public class BoxedPassLandingActivity extends BaseActivity {

    /**
     * Supplies the tiers, the maximum bonus and the waitlist request. It is read afresh on every
     * refresh and never cached in this class.
     */
    @Inject
    BoxedPassManager boxedPassManager;

    @Inject
    UserManager userManager;

    /**
     * Assigned by injection, which has to happen before onCreate registers this activity on the
     * bus.
     */
    @Inject
    EventBus bus;

    Toolbar toolbar;

    ScrollView scrollView;

    TextView headerLabel;
    Button headerButton;

    TextView howItWorksTopLabel;
    TextView howItWorksLabel1;
    TextView howItWorksLabel2;
    TextView howItWorksLabel3;
    Button howItWorksButton1;
    Button howItWorksButton2;
    Button howItWorksButton3;

    /**
     * tiersView wraps the whole tier section and is a scroll target. tiersContentView holds only
     * the tier rows and is shown or hidden opposite the waitlist logo and button.
     */
    LinearLayout tiersView;
    TextView tiersTopLabel;
    LinearLayout tiersContentView;
    ImageView waitlistLogo;
    Button waitlistButton;


    TextView partnersHeaderLabel;
    TextView partnersTopLabel;
    LinearLayout partnersLeftView;
    LinearLayout partnersRightView;

    LinearLayout detailsView;
    TextView detailsTopLabel;
    TextView detailsLabel1;
    TextView detailsLabel2;
    TextView detailsLabel3;

    LinearLayout footerView;
    TextView footerTopLabel;
    TextView footerLabel;
    Button footerTermsConditionButton;

    /**
     * Child graph built in onCreate. getSystemService returns it for the name Injector matches; it
     * is null before onCreate and again after onDestroy.
     */
    private ObjectGraph objectGraph;

    /**
     * Latest waitlist request. onDestroy passes it to Observables.unsubscribe and stores whatever
     * that call returns.
     */
    private Subscription waitlistSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // plus extends the application graph with Module, whose injects list covers this activity
        // and BoxedPassTierView.
        objectGraph = Injector.obtain(getApplication()).plus(new Module());
        // Fills boxedPassManager, userManager and bus, so it must come before any of them is used
        // below.
        objectGraph.inject(this);

        // Registering lets the onEventMainThread methods receive update events; onDestroy
        // unregisters to match.
        bus.register(this);

        setContentView(R.layout.boxed_pass_landing_activity);

        // Must follow setContentView because the view binder looks up every required id in the
        // inflated layout and throws if one is missing.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // The toolbar's home action just finishes this screen.
        RunnableBuiltInAction action = RunnableBuiltInAction.home(getSupportActionBar(), new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
        addAction(action);

        // These three sections use only fixed text, so they are built once here. refreshView
        // covers the sections that depend on manager data.
        setupHowItWorksView();
        setupDetailsView();
        setupFooterView();

        refreshView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy; from here on getSystemService returns null for the
        // injector's service name.
        objectGraph = null;
        bus.unregister(this);
        waitlistSubscription = Observables.unsubscribe(waitlistSubscription);
    }

    /**
     * Rebuilds every section driven by boxedPassManager. Each setup method overwrites its text or
     * first removes the views it added, so repeated calls do not duplicate content.
     */
    private void refreshView() {
        setupHeaderView();
        setupTiersView();
        setupPartnersView();
    }

    private void setupHeaderView() {

        // AbsoluteSizeSpan with dip set to true sizes text in density-independent pixels. The
        // 14-dip lines holding only a newline act as spacers between the title lines.
        Truss truss = new Truss();
        truss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                .pushSpan(new StyleSpan(Typeface.BOLD))
                .pushSpan(new AbsoluteSizeSpan(15, true))
                .append("PLAN AHEAD. EARN MORE\n").popSpan()
                .pushSpan(new AbsoluteSizeSpan(14, true))
                .append("\n").popSpan()
                .pushSpan(new AbsoluteSizeSpan(42, true))
                .append("Welcome to Boxed Pass\n").popSpan()
                .pushSpan(new AbsoluteSizeSpan(14, true))
                .append("\n").popSpan()
                .popSpan()
                .pushSpan(new AbsoluteSizeSpan(15, true))
                .append("Load up your Boxed Pass with credit to spend each month. The more you load, the more you earn.");
        headerLabel.setText(truss.build());

        // Uses the same test as seePlansPressed: a non-null, non-empty list means plans exist, and
        // anything else, including null, means the waitlist.
        List<BXBoxedPassTier> tiers = boxedPassManager.getTiers();
        if (tiers != null && tiers.size() > 0) {
            headerButton.setText("SEE PLANS");
        } else {
            headerButton.setText("JOIN THE WAITLIST");
        }
    }

    private void setupHowItWorksView() {

        Truss truss = new Truss();
        // Each how-it-works label is built the same way: a bold 18-dip title, a 10-dip spacer
        // line, then 15-dip body text, all in the boxed_black colour.
        truss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                .pushSpan(new StyleSpan(Typeface.BOLD))
                .pushSpan(new AbsoluteSizeSpan(18, true))
                .append("What is Boxed Pass?\n").popSpan()
                .pushSpan(new AbsoluteSizeSpan(10, true))
                .append("\n").popSpan()
                .popSpan()
                .pushSpan(new AbsoluteSizeSpan(15, true))
                .append("It’s an automatic monthly credit to spend at Boxed.");
        howItWorksTopLabel.setText(truss.build());

        Truss truss1 = new Truss();
        truss1.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                .pushSpan(new StyleSpan(Typeface.BOLD))
                .pushSpan(new AbsoluteSizeSpan(18, true))
                .append("Plan Ahead\n").popSpan()
                .pushSpan(new AbsoluteSizeSpan(10, true))
                .append("\n").popSpan()
                .popSpan()
                .pushSpan(new AbsoluteSizeSpan(15, true))
                .append("Choose an amount to spend each month at Boxed. Every 30 days your Boxed Pass will be loaded from your selected payment method.");
        howItWorksLabel1.setText(truss1.build());

        Truss truss2 = new Truss();
        truss2.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                .pushSpan(new StyleSpan(Typeface.BOLD))
                .pushSpan(new AbsoluteSizeSpan(18, true))
                .append("Earn More\n").popSpan()
                .pushSpan(new AbsoluteSizeSpan(10, true))
                .append("\n").popSpan()
                .popSpan()
                .pushSpan(new AbsoluteSizeSpan(15, true))
                .append("The more you choose each month, the more credit is added to your account. You can earn even more by shopping rotated featured products.");
        howItWorksLabel2.setText(truss2.build());

        Truss truss3 = new Truss();
        truss3.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                .pushSpan(new StyleSpan(Typeface.BOLD))
                .pushSpan(new AbsoluteSizeSpan(18, true))
                .append("Shop & Repeat\n").popSpan()
                .pushSpan(new AbsoluteSizeSpan(10, true))
                .append("\n").popSpan()
                .popSpan()
                .pushSpan(new AbsoluteSizeSpan(15, true))
                .append("Come back every 30 days to a fully loaded Boxed Pass and shop. Still got remaining credit from the month before? No worries, that rolls over too.");
        howItWorksLabel3.setText(truss3.build());

        // OR-ing in UNDERLINE_TEXT_FLAG underlines the text and keeps the button's other paint
        // flags.
        howItWorksButton1.setPaintFlags(howItWorksButton1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        howItWorksButton2.setPaintFlags(howItWorksButton2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        howItWorksButton3.setPaintFlags(howItWorksButton3.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Shows either the sorted tier rows or the waitlist prompt, depending on the manager's current
     * tier list.
     */
    private void setupTiersView() {

        // Cleared first so that a refresh does not append a second copy of the rows.
        tiersContentView.removeAllViews();

        List<BXBoxedPassTier> tiers = boxedPassManager.getTiers();

        LayoutInflater inflater = LayoutInflater.from(this);

        // Same emptiness rule as the header: a null or empty list takes the waitlist branch.
        if (tiers != null && tiers.size() > 0) {

            waitlistLogo.setVisibility(View.GONE);
            waitlistButton.setVisibility(View.GONE);
            tiersContentView.setVisibility(View.VISIBLE);

            Truss truss = new Truss();
            truss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                    .pushSpan(new AbsoluteSizeSpan(18, true))
                    .append("Choose How Much to Load Up\n").popSpan()
                    .pushSpan(new AbsoluteSizeSpan(10, true))
                    .append("\n").popSpan()
                    .pushSpan(new AbsoluteSizeSpan(15, true))
                    .append("Choose the amount to have automatically refilled each month onto your Boxed Pass. Earn more when you choose to spend more each month.");
            tiersTopLabel.setText(truss.build());

            // Sorted on a copy so the manager's own list keeps its order.
            ArrayList<BXBoxedPassTier> sortedTiers = new ArrayList<>();
            sortedTiers.addAll(tiers);
            // Orders by price ascending, then by value ascending. For example, tiers priced 50, 25
            // and 50, with values 60 and 55 on the two 50s, come out as 25, then 50/55, then
            // 50/60.
            Collections.sort(sortedTiers, new Comparator<BXBoxedPassTier>() {
                @Override
                public int compare(final BXBoxedPassTier object1, final BXBoxedPassTier object2) {

                    if (object1.getPrice() > object2.getPrice()) {
                        return 1;
                    } else if (object1.getPrice() < object2.getPrice()) {
                        return -1;
                    } else if (object1.getValue() > object2.getValue()) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });

            for (BXBoxedPassTier tier : sortedTiers) {
                // attachToRoot is false, so the row gets layout params from tiersContentView but
                // is added only by the explicit addView below.
                BoxedPassTierView tierView = (BoxedPassTierView) inflater.inflate(R.layout.boxed_pass_tier_view, tiersContentView, false);
                tierView.setUpWithTier(tier);
                tiersContentView.addView(tierView);
                // A press that reports a null tier is ignored; any other tier goes to
                // tierSelected, which opens signup.
                tierView.tierViewCallbackListener = new BoxedPassTierView.BoxedPassTierViewCallbackListener() {
                    @Override
                    public void viewPressed(final BXBoxedPassTier tier) {
                        if (tier != null) {
                            tierSelected(tier);
                        }
                    }
                };
            }
        } else {

            // Waitlist state: the logo and button appear and the tier rows are hidden. The button
            // then calls joinWaitlistPressed through the view binder.
            waitlistLogo.setVisibility(View.VISIBLE);
            waitlistButton.setVisibility(View.VISIBLE);
            tiersContentView.setVisibility(View.GONE);

            Truss truss = new Truss();
            truss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                    .pushSpan(new AbsoluteSizeSpan(18, true))
                    .append("Join the Waitlist\n").popSpan()
                    .pushSpan(new AbsoluteSizeSpan(10, true))
                    .append("\n").popSpan()
                    .pushSpan(new AbsoluteSizeSpan(15, true))
                    .append("Thanks for checking out Boxed Pass. Sign up now and you'll be the first to know when we launch enrollment.");
            tiersTopLabel.setText(truss.build());
        }
    }

    private void setupPartnersView() {

        // Both columns are emptied so that repeated refreshes do not pile up logos.
        partnersLeftView.removeAllViews();
        partnersRightView.removeAllViews();

        Truss truss = new Truss();
        truss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                .pushSpan(new AbsoluteSizeSpan(24, true))
                .append("  Earn More Credit  ");
        partnersHeaderLabel.setText(truss.build());

        // A bonus of zero or less clears the sentence with empty text. A positive amount is
        // formatted by BXStringUtils.formatNoDecimalToCurrency.
        float bonus = boxedPassManager.getMaxPossibleMonthlyBonusAmount();
        if (bonus > 0) {
            Truss truss1 = new Truss();
            truss1.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                    .pushSpan(new AbsoluteSizeSpan(18, true))
                    .append("Earn up to " + BXStringUtils.formatNoDecimalToCurrency(bonus) + " monthly when you shop featured products.");
            partnersTopLabel.setText(truss1.build());
        } else {
            partnersTopLabel.setText("");
        }

        // Drawable resource names, resolved at runtime by name in the loop below.
        String[] partnerLogos = {
                "partner_logo_annies",
                "partner_logo_bubly",
                "partner_logo_cascade",
                "partner_logo_charmin",
                "partner_logo_cheerios",
                "partner_logo_degree",
                "partner_logo_dove",
                "partner_logo_frito_lay",
                "partner_logo_gatorade",
                "partner_logo_kraft_mac_and_cheese",
                "partner_logo_larabar",
                "partner_logo_maxwell_house",
                "partner_logo_mccafe",
                "partner_logo_nature_valley",
                "partner_logo_pampers",
                "partner_logo_planters",
                "partner_logo_quaker",
                "partner_logo_st_ives",
                "partner_logo_tide",
                "partner_logo_tresemme",
        };

        // Logos alternate between the left and right columns
        boolean left = true;
        // With 20 names, the left column gets indexes 0, 2, …, 18 and the right gets 1, 3, …, 19,
        // ten logos each.
        for (int i = 0; i < partnerLogos.length; i++) {

            String partnerLogoImageName = partnerLogos[i];
            ImageView imageView = new ImageView(this);
            // getIdentifier returns 0 when no drawable has that name, and getDrawable then throws.
            // Each name must therefore match a drawable resource.
            int resID = getResources().getIdentifier(partnerLogoImageName, "drawable", getPackageName());
            Drawable drawable = getResources().getDrawable(resID);
            imageView.setImageDrawable(drawable);

            double scale = getResources().getDisplayMetrics().density;
            // Converts 97 by 60 dp to pixels, rounding to nearest. At density 1.5, 97 × 1.5 + 0.5
            // = 146.0 gives 146, and 60 × 1.5 + 0.5 = 90.5 truncates to 90.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (97.0 * scale + 0.5), (int) (60.0 * scale + 0.5));
            imageView.setLayoutParams(lp);

            if (left) {
                partnersLeftView.addView(imageView);
            } else {
                partnersRightView.addView(imageView);
            }

            left = !left;
        }
    }

    /**
     * Fixed benefit text, called once from onCreate; wantToCancelPressed scrolls relative to
     * detailsLabel2 here.
     */
    private void setupDetailsView() {

        Truss truss = new Truss();
        truss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                .pushSpan(new AbsoluteSizeSpan(24, true))
                .append("But wait, there’s more!\n").popSpan()
                .pushSpan(new AbsoluteSizeSpan(10, true))
                .append("\n").popSpan()
                .popSpan()
                .pushSpan(new AbsoluteSizeSpan(18, true))
                .append("More benefits to enjoy with Boxed Pass enrollment.");
        detailsTopLabel.setText(truss.build());

        Truss truss1 = new Truss();
        truss1.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                .pushSpan(new StyleSpan(Typeface.BOLD))
                .pushSpan(new AbsoluteSizeSpan(18, true))
                .append("Free High-Priority Shipping\n").popSpan()
                .pushSpan(new AbsoluteSizeSpan(10, true))
                .append("\n").popSpan()
                .popSpan()
                .pushSpan(new AbsoluteSizeSpan(15, true))
                .append("We’ll make sure to get your order to you as soon as possible.");
        detailsLabel1.setText(truss1.build());

        Truss truss2 = new Truss();
        truss2.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                .pushSpan(new StyleSpan(Typeface.BOLD))
                .pushSpan(new AbsoluteSizeSpan(18, true))
                .append("Premium Customer Service\n").popSpan()
                .pushSpan(new AbsoluteSizeSpan(10, true))
                .append("\n").popSpan()
                .popSpan()
                .pushSpan(new AbsoluteSizeSpan(15, true))
                .append("Questions or concerns about your order? Connect with a Boxed representative.");
        detailsLabel2.setText(truss2.build());

        Truss truss3 = new Truss();
        truss3.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                .pushSpan(new StyleSpan(Typeface.BOLD))
                .pushSpan(new AbsoluteSizeSpan(18, true))
                .append("Cancel Anytime\n").popSpan()
                .pushSpan(new AbsoluteSizeSpan(10, true))
                .append("\n").popSpan()
                .popSpan()
                .pushSpan(new AbsoluteSizeSpan(15, true))
                .append("We hope you don’t but you’re free to cancel anytime. No pressure.");
        detailsLabel3.setText(truss3.build());
    }

    private void setupFooterView() {

        Truss truss = new Truss();
        truss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                .pushSpan(new AbsoluteSizeSpan(24, true))
                .append("Questions about Boxed Pass?");
        footerTopLabel.setText(truss.build());

        Truss truss1 = new Truss();
        // Three question-and-answer pairs: bold 24-dip questions, 4-dip spacer lines and 15-dip
        // answers. bonusCreditPressed scrolls to this label and learnMorePressed to footerTopLabel
        // above it.
        truss1.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                .pushSpan(new StyleSpan(Typeface.BOLD))
                .pushSpan(new AbsoluteSizeSpan(24, true))
                .append("Why Boxed Pass\n").popSpan()
                .popSpan()
                .pushSpan(new AbsoluteSizeSpan(4, true))
                .append("\n").popSpan()
                .pushSpan(new AbsoluteSizeSpan(15, true))
                .append("The newest way to stock up and save. It’s a monthly credit for you to spend at Boxed. You can earn more credit by spending more or shopping featured products.")
                .popSpan()
                .pushSpan(new StyleSpan(Typeface.BOLD))
                .pushSpan(new AbsoluteSizeSpan(24, true))
                .append("\n\nHow does it work?\n").popSpan()
                .popSpan()
                .pushSpan(new AbsoluteSizeSpan(4, true))
                .append("\n").popSpan()
                .pushSpan(new AbsoluteSizeSpan(15, true))
                .append("Like clockwork! Choose the amount you want to have deducted from your selected payment method. Then we’ll load up your Boxed Pass with that amount plus more credit. Every 30 days your Boxed Pass will be automatically loaded for you to come back and shop.")
                .popSpan()
                .pushSpan(new StyleSpan(Typeface.BOLD))
                .pushSpan(new AbsoluteSizeSpan(24, true))
                .append("\n\nHow much credit do I get?\n").popSpan()
                .popSpan()
                .pushSpan(new AbsoluteSizeSpan(4, true))
                .append("\n").popSpan()
                .pushSpan(new AbsoluteSizeSpan(15, true))
                .append("Well, that depends. You’ll earn credit based on the amount you select for each month. You can earn more by shopping a rotating selection of featured products.");
        footerLabel.setText(truss1.build());

        footerTermsConditionButton.setPaintFlags(footerTermsConditionButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    }


    /*
        BUTTON CALLBACKS
     */

    void seePlansPressed() {
        // With tiers loaded this scrolls to the tier list. Without them the header button acts as
        // a waitlist button, matching the label setupHeaderView gave it.
        List<BXBoxedPassTier> tiers = boxedPassManager.getTiers();
        if (tiers != null && tiers.size() > 0) {
            // Posting the scroll lets it run after any pending layout pass, when getTop reports
            // the laid-out position.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, tiersView.getTop());
                }
            });
            // Analytics steps are sent as plain integer codes, and each handler sends its own
            // fixed code.
            BXAnalytics.trackBoxedPassFlow(0);
        } else {
            joinWaitlistPressed();
        }
    }

    void learnMorePressed() {

        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // getTop is relative to the parent, so adding footerView's top to the label's top
                // gives the label's offset in the scroll content, provided the label sits directly
                // in footerView.
                scrollView.smoothScrollTo(0, footerView.getTop() + footerTopLabel.getTop());
            }
        });
        BXAnalytics.trackBoxedPassFlow(1);
    }

    void bonusCreditPressed() {

        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Same sum, but aimed at the footer's body text instead of its title.
                scrollView.smoothScrollTo(0, footerView.getTop() + footerLabel.getTop());
            }
        });
        BXAnalytics.trackBoxedPassFlow(2);
    }

    void wantToCancelPressed() {

        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Uses detailsLabel2's bottom, so the scroll stops just past the second detail,
                // where the third one begins.
                scrollView.smoothScrollTo(0, detailsView.getTop() + detailsLabel2.getBottom());
            }
        });
        BXAnalytics.trackBoxedPassFlow(3);
    }

    void faqPressed() {

        // Opens the FAQ URL and title from string resources in WebviewActivity; this screen stays
        // open.
        WebviewActivity.start(this, getString(R.string.help_url_faq), getString(R.string.help_title_faq));
        BXAnalytics.trackBoxedPassFlow(12);
    }

    void singUpPressed() {

        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Always scrolls to the tier section, even when it currently shows the waitlist
                // prompt.
                scrollView.smoothScrollTo(0, tiersView.getTop());
            }
        });
        BXAnalytics.trackBoxedPassFlow(13);
    }

    void termsConditionsPressed() {

        WebviewActivity.start(this, getString(R.string.help_url_tos), getString(R.string.help_title_tos));
        BXAnalytics.trackBoxedPassFlow(22);
    }

    void joinWaitlistPressed() {

        // Inside the anonymous observer and popup action, this refers to those objects, so self
        // carries the activity for popup.show and restartBrowsing.
        final BoxedPassLandingActivity self = this;

        // The request runs on an IO thread, and its results arrive on the main thread, where
        // popups and navigation are allowed.
        waitlistSubscription = boxedPassManager.waitlistBoxedPass()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BaseData>() {
                    @Override
                    public void onError(final Throwable e) {
                        // On failure the error is parsed into a message and shown in a cancelable
                        // popup, and the screen stays open.
                        BXError error = BXNetworkUtil.parseErrorMessage(e);
                        Popup popup = Popup.createDescriptor()
                                .message(error.getMessage())
                                .cancelable(true)
                                .showProgress(false)
                                .buildPopup();
                        popup.show(self);
                    }

                    @Override
                    public void onNext(final BaseData response) {
                        // On success the popup cannot be cancelled, so the user must press its
                        // positive button.
                        Popup popup = Popup.createDescriptor()
                                .title("You're on the list")
                                .message("Congrats! Until then, you can still enjoy stocking up by the bulkload at Boxed.")
                                .positiveAction(getString(R.string.ok))
                                .cancelable(false)
                                .buildPopup();

                        Popup.Actions actions = popup.createActions()
                                .positive(new Action0() {
                                    @Override
                                    public void call() {
                                        // The positive action restarts browsing from home, then
                                        // closes this screen.
                                        HomeActivity.restartBrowsing(self);
                                        finish();
                                    }
                                })
                                .build();

                        popup.show(self, actions);
                    }
                });
    }

    private void tierSelected(final BXBoxedPassTier tier) {

        // Starts signup with the chosen tier without finishing this activity, then records a step
        // code together with the tier id.
        BoxedPassSignupActivity.startWithTier(this, tier);
        BXAnalytics.trackBoxedPassFlow(5, tier.getId()); // TIER CHOSEN
    }


    /*
        EVENT BUS CALLBACKS
     */

    public void onEventMainThread(BoxedPassUpdatedEvent boxedPassUpdatedEvent) {

        // EventBus calls onEventMainThread on the main thread, so views can be updated directly.
        // All three update events trigger the same full refresh.
        refreshView();
    }

    public void onEventMainThread(BoxedPassTiersUpdatedEvent boxedPassTiersUpdatedEvent) {

        refreshView();
    }

    public void onEventMainThread(BoxedPassBonusesUpdatedEvent boxedPassBonusesUpdatedEvent) {

        refreshView();
    }


    /*
        START
     */

    public static void start(Context context) {
        // Plain intent with no extras, since everything shown is read from the injected manager.
        Intent intent = new Intent(context, BoxedPassLandingActivity.class);
        context.startActivity(intent);
    }


    /*
        DAGGER
     */

    @Override
    public Object getSystemService(String name) {
        // For the name Injector matches, this returns the activity's child graph instead of the
        // parent graph, so injections listed in Module resolve for code that holds this context.
        if (Injector.matchesService(name)) {
            return objectGraph;
        }

        return super.getSystemService(name);
    }

    /**
     * The child module added in onCreate. addsTo lets it use BoxedModule's bindings, and injects
     * names the two types that are members-injected through this graph.
     */
    @dagger.Module(addsTo = BoxedModule.class, injects = {BoxedPassLandingActivity.class, BoxedPassTierView.class})
    class Module {
    }
}
