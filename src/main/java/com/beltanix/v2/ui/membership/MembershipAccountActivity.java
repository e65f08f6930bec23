/*
 * Hosts a two-page membership screen, a details page and a cash rewards page, switched by tabs
 * tied to a ViewPager. onCreate extends the application's Dagger graph with a local module,
 * injects the activity, then inflates the layout. getSystemService hands that graph out for the
 * injector service name until onDestroy drops it. The rewards page's listener can open one fixed
 * soft category's products or jump back to the details page. Each tab label gets a font loaded
 * from assets.
 */
package com.beltanix.v2.ui.membership;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.gui.adapter.common.ViewPagerAdapter;
import com.beltanix.model.category.BXRootSoftCategory;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.ui.category.CategoryProductsActivity;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;
import com.google.android.material.tabs.TabLayout;

import dagger.ObjectGraph;

import javax.inject.Inject;

public class MembershipAccountActivity extends BaseActivity {

    @Inject CategoryManager categoryManager;

    Toolbar toolbar;
    TabLayout tabs;
    ViewPager viewPager;

    private ObjectGraph objectGraph;

    /**
     * Added to BoxedModule's graph, so the membership views listed here can be injected from it.
     */
    @dagger.Module(injects = {
            MembershipAccountActivity.class,
            MembershipDetailsView.class,
            MembershipInfoView.class,
            MembershipRewardsView.class,
            MembershipDetailsBrandView.class
    }, addsTo = BoxedModule.class)
    class Module {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //dependency injection
        objectGraph = Injector.obtain(getApplication()).plus(new Module());
        // The graph is built and injected before setContentView, so views created during inflation
        // find a live graph through getSystemService rather than null.
        objectGraph.inject(this);
        setContentView(R.layout.membership_account_activity);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));

        setupUi();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MembershipAccountActivity.class);
        context.startActivity(intent);
    }

    private void setupUi() {
        // With only two pages, a limit of 2 keeps both pages alive once they are created.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new Adapter(this, LayoutInflater.from(this)));
        // The "showSecondTab" extra opens on the rewards page. start() leaves it unset, so that
        // path opens on details.
        boolean shouldGoToSecondTab = getIntent().getBooleanExtra("showSecondTab", false);
        if (shouldGoToSecondTab) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }

        // Tab labels come from getPageTitle.
        tabs.setupWithViewPager(viewPager);

        // The TabLayout's first child is taken as the container of the tab views. If it is missing
        // or not a ViewGroup, the tabs keep their default font.
        final View tabLayout = tabs.getChildAt(0);
        if (tabLayout != null && tabLayout instanceof ViewGroup) {
            final ViewGroup tabs = (ViewGroup) tabLayout;
            applySofiaFont(tabs);
        }
    }

    /**
     * Walks the tree depth-first and sets the typeface on every TextView at any depth, skipping
     * other leaf views. Each recursive call loads the typeface from assets again.
     */
    protected void applySofiaFont(ViewGroup tabLayout) {
        final Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.font_sofia_bold));
        for (int j = 0; j < tabLayout.getChildCount(); j++) {
            View tabViewChild = tabLayout.getChildAt(j);
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(font);
            } else if(tabViewChild instanceof ViewGroup) {
                applySofiaFont((ViewGroup) tabViewChild);
            }
        }
    }

    // tabs

    private class Adapter extends ViewPagerAdapter {

        private final Context context;
        private final LayoutInflater inflater;

        Adapter(Context context, LayoutInflater inflater) {
            this.context = context;
            this.inflater = inflater;
        }

        @Override
        protected View getItem(ViewGroup container, final int position) {
            // Any position other than 0 builds the rewards page.
            if (position == 0) { // boxed up details
                return (MembershipDetailsView) inflater.inflate(R.layout.membership_details_view, container, false);

            } else {  // rewards
                MembershipRewardsView rewardsView = (MembershipRewardsView) inflater.inflate(R.layout.membership_rewards_view, container, false);
                rewardsView.setListener(new MembershipRewardsView.MembershipRewardsListener() {
                    @Override
                    public void startShopping() {
                        // Looks up the soft category with gid "2". If the category manager has
                        // none, the shopping button does nothing.
                        BXRootSoftCategory softCategoryWithGid = categoryManager.getSoftCategoryWithGid("2");
                        if(softCategoryWithGid != null) {
                            CategoryProductsActivity.showProductsFrom(context, Category.childlessSoftCategory(softCategoryWithGid.getId(), softCategoryWithGid.getDisplayName(), softCategoryWithGid.getBannerResizeableBannerImage(), softCategoryWithGid.getSubtitle()));
                        }
                    }

                    @Override
                    public void learnMore() {
                        // Scrolls back to the details page with animation.
                        viewPager.setCurrentItem(0, true);
                    }
                });
                // Runs once, when the page is built.
                rewardsView.updateUI();
                return rewardsView;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Same split as getItem: 0 is details, and any other position is rewards.
            if (position == 0) {
                return "BOXED UP";
            }

            return "CASH REWARDS";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, getSystemService returns null for the injector service name.
        objectGraph = null;
    }

    @Override
    public Object getSystemService(String name) {
        // Answers the injector lookup with this activity's extended graph, not the application's;
        // other names go to the platform.
        if (Injector.matchesService(name)) {
            return objectGraph;
        }
        return super.getSystemService(name);
    }

}
