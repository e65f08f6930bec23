/*
 * Hosts the home screen's tab pager, toolbar, floating action button and a draggable replenish
 * panel. On inflate it injects its fields, binds its views, configures the pager and toolbar logo,
 * and listens for page changes. It sets up the replenish panel after the first layout pass. On
 * attach it hands itself to the presenter and the FAB to FabOwner, and both are dropped on detach.
 * showScreens builds an Adapter over the tab screens. The panel moves between a collapsed spot
 * 64dp above the bottom, an open spot just below the app bar, and a hidden spot just off the
 * bottom, and the toolbar's scroll flags change with it.
 */
package com.beltanix.v2.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.gui.adapter.common.ViewStatePagerAdapter;
import com.beltanix.manager.MembershipManager;
import com.beltanix.v2.express.ExpressNotifier;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.common.FabOwner;
import com.beltanix.v2.ui.home.express.ExpressView;
import com.beltanix.v2.ui.replenish.ReplenishView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import javax.inject.Inject;

final class HomeView extends CoordinatorLayout implements HomeViewPresenter.View {


    private static final boolean RUN_TABS_VALIDATIONS = false;

    /**
     * These are package-private so HomeView$$InjectAdapter can assign them, and they stay null
     * until Injector.inject runs in onFinishInflate.
     */
    @Inject
    HomeViewPresenter presenter;
    @Inject
    FabOwner fabOwner;
    @Inject
    ExpressNotifier expressNotifier;
    @Inject
    MembershipManager membershipManager;

    /**
     * This field and the other five view fields are filled by HomeView$$ViewBinder during
     * ButterKnife.bind.
     */
    AppBarLayout appBarLayout;

    Toolbar toolbar;

    TabLayout tabLayout;
    ViewPager viewPager;
    FloatingActionButton fab;

    ReplenishView replenishView;
    /**
     * Bottom view drag offset
     */
    float replenishTranslatedY;
    /**
     * Becomes true once the finger moves 3.5 px or more from replenishDownRawY; at ACTION_UP it
     * separates a drag, which settles by position and velocity, from a tap, which toggles.
     */
    boolean replenishDidDrag;
    /**
     * Raw finger y at ACTION_DOWN of the current gesture.
     */
    private float replenishDownRawY;
    private View.OnTouchListener replenishTouchListener;
    /**
     * Updated by the ReplenishListener callbacks and false until hasItems fires;
     * refreshReplenishView shows the panel only while it is true.
     */
    private boolean hasReplenishItems;

    // make a private variable to track the VelocityTracker
    private VelocityTracker mVelocityTracker = null;
    /**
     * Only its initializer assigns it, so onTouchEvent and onInterceptTouchEvent always return
     * false without calling super, and this layout never consumes or intercepts touches.
     */
    private boolean isPagingEnabled = false;

    public HomeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Injection must come before updateHeaderImage reads membershipManager, and
        // ButterKnife.bind must come before viewPager and toolbar are used.
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);
        // Keeps pages up to two positions from the current one alive, so switching to a nearby tab
        // doesn't rebuild it.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.keyline_1));

        // Clears only the left content inset and keeps the toolbar's existing right inset.
        toolbar.setContentInsetsAbsolute(0, toolbar.getContentInsetRight());
        updateHeaderImage();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Position 0 is the featured tab, where the panel collapses to its peek position;
                // on every other tab it slides off screen.
                final boolean isFeatured = position == 0;
                if (replenishView != null) {
                    if (isFeatured) {
                        collapseReplenishView();
                    } else {
                        hideReplenishView();
                    }
                }

                // adapter is null until showScreens runs, so page events before then skip the
                // express check.
                if (adapter != null) {
                    // getItem stores any ExpressView it builds in adapter.expressView along with
                    // its position, so the check below holds on the express tab.
                    if (position == adapter.expressPosition && adapter.expressView != null) {
                        if (expressNotifier != null) {
                            expressNotifier.tryShowingNotification();
                        }
                        adapter.expressView.tryTrackDeliveryData();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });

        // Setup waits for the first layout so getHeight() is non-zero when the panel is first
        // positioned.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes setUpReplenishView run only once, even though
                // layout passes repeat.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setUpReplenishView();
            }
        });
    }

    private void setUpReplenishView() {
        // Snaps the panel to its collapsed y without animation; since hasReplenishItems is still
        // false, the refresh inside also leaves it GONE.
        collapseReplenishDidFinish();
        replenishView.listener = new ReplenishView.ReplenishListener() {
            @Override
            public void noItems() {
                hasReplenishItems = false;
            }

            @Override
            public void hasItems() {
                hasReplenishItems = true;
                refreshReplenishView();
            }

            @Override
            public void closePressed() {
                collapseReplenishView();
            }

            @Override
            public void showReplenishView() {
                // Opens only if items exist and the panel is visible, so a request while it is
                // hidden does nothing.
                if (hasReplenishItems) {
                    if (replenishView != null && replenishView.getVisibility() == View.VISIBLE) {
                        openReplenishView();
                    }
                }
            }
        };

        replenishTouchListener = (view, event) -> {
            if (mVelocityTracker == null) {
                // retrieve a new VelocityTracker object to watch the velocity of a motion.
                mVelocityTracker = VelocityTracker.obtain();
            }

            // add a user's movement to the tracker.
            mVelocityTracker.addMovement(event);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // This is the offset from the finger to the panel's top; for a view at y 1200
                    // touched at raw y 1250 it is -50, and each move then puts y at rawY - 50 so
                    // the grab point stays under the finger.
                    replenishTranslatedY = view.getY() - event.getRawY();
                    replenishDownRawY = event.getRawY();
                    replenishDidDrag = false;
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (!replenishDidDrag) {
                        double diff = event.getRawY() - replenishDownRawY;
                        // The 3.5 px threshold applies in either direction and is measured in raw
                        // screen pixels.
                        if (diff >= 3.5 || diff <= -3.5) {
                            replenishDidDrag = true;
                        }
                    }
                    // A zero duration moves the panel at once, so it tracks the finger.
                    view.animate()
                            .y(event.getRawY() + replenishTranslatedY)
                            .setDuration(0)
                            .start();

                    break;

                case MotionEvent.ACTION_UP:
                    if (replenishDidDrag) {
                        // when the finger is lifted and there is a measurable velocity,
                        // fire off a fling animation to complete the drawer activity
                        // finger could be dragging with zero velocity, result should be to let go-
                        // of drawer in closest state
                        final VelocityTracker velocityTracker = mVelocityTracker;

                        // ( px / second ) velocity will be the number of pixels
                        // the drawer will travel per second in the ending animation
                        velocityTracker.computeCurrentVelocity(1000);
                        // The velocity is scaled to a fifth; for example, 2000 px/s downward
                        // projects the panel 400 px further.
                        final int velocityPixelsPerSecond = (int) (velocityTracker.getYVelocity() * 0.2);

                        boolean shouldClose;

                        // On a 2000 px tall screen the threshold is 1300; a panel at y 1000 flung
                        // down at 2000 px/s gives 1400 and collapses, while the same fling upward
                        // gives 600 and opens.
                        shouldClose = view.getY() + velocityPixelsPerSecond > getContext().getResources().getDisplayMetrics().heightPixels * 0.65;

                        if (shouldClose) {
                            collapseReplenishView();
                        } else {
                            openReplenishView();
                        }

                        // The tracker is recycled and nulled so the next gesture obtains a fresh
                        // one.
                        if (mVelocityTracker != null) {
                            mVelocityTracker.recycle();
                            mVelocityTracker = null;
                        }
                    } else {
                        // A tap without a drag toggles the panel, based on its isCollapsed state.
                        if (replenishView.isCollapsed) {
                            openReplenishView();
                        } else {
                            collapseReplenishView();
                        }
                    }

                    break;
                // Any other action, including ACTION_CANCEL, returns false without moving the
                // panel.
                default:
                    return false;
            }

            return true;
        };
        replenishView.setOnTouchListener(replenishTouchListener);
        refreshReplenishView();
    }

    public void refreshReplenishView() {

        if (hasReplenishItems) {
            replenishView.setVisibility(VISIBLE);
        } else {
            replenishView.setVisibility(GONE);
            // Hiding also resets the panel's own view state.
            replenishView.resetView();
        }
    }

    public void collapseReplenishView() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Before layout, getHeight() is 0, so the display height is used instead. For example,
        // 1920 px at density 3 puts the collapsed top at 1920 - 192 = 1728.
        float height = getHeight() > 0 ? getHeight() : metrics.heightPixels;

        final float fragmentBottom = height - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                64.0F, metrics);
        replenishView.animate()
                .y(fragmentBottom)
                .setDuration(250)
                .withEndAction(() -> collapseReplenishDidFinish())
                .start();
    }

    private void collapseReplenishDidFinish() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        float height = getHeight() > 0 ? getHeight() : metrics.heightPixels;

        final float fragmentBottom = height - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                64.0F, metrics);
        replenishView.setY(fragmentBottom);
        replenishView.showCollapsed(true);
        // In the collapsed state the toolbar gets a non-zero scroll flag mask;
        // openReplenishDidFinish sets 0, which stops it scrolling while the panel is open.
        final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        params.setScrollFlags(0x15);

        // Setting the params again is what makes AppBarLayout apply the changed flags.
        toolbar.setLayoutParams(params);
        refreshReplenishView();
    }

    public void hideReplenishView() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // The panel goes 20 px below the bottom edge, fully out of view; unlike collapse, this
        // leaves the visibility and toolbar flags as they are.
        final float fragmentBottom = (getHeight() > 0 ? getHeight() : metrics.heightPixels) + 20;
        replenishView.animate()
                .y(fragmentBottom).setDuration(250);
    }

    public void openReplenishView() {
        replenishView.animate()
                .y(appBarLayout.getHeight())
                .setDuration(250)
                .withEndAction(() -> openReplenishDidFinish())
                .start();
    }

    public void updateHeaderImage() {
        // Enrolled members see a different logo; other users get a tablet or phone variant.
        if (membershipManager.isEnrolled()) {
            toolbar.setLogo(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_boxedup_logo, null));
        } else {
            toolbar.setLogo(ResourcesCompat.getDrawable(getResources(), BXApplication.getInstance().isTablet() ? R.drawable.logo_padding_tablet : R.drawable.logo_padding, null));
        }
    }

    private void openReplenishDidFinish() {
        replenishView.setY(appBarLayout.getHeight());
        replenishView.showCollapsed(false);

        final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        params.setScrollFlags(0);
        toolbar.setLayoutParams(params);
    }

    private HomeView.Adapter adapter;

    /**
     * Throws on an empty list, and otherwise lets Screen.verifyCanCreateViewFor check each entry
     * in order.
     */
    private static void validateTabs(final List<Object> tabs) {
        if (tabs.isEmpty()) {
            throw new IllegalStateException("Empty tabs list.");
        }
        for (int i = 0; i < tabs.size(); i++) {
            final Object screen = tabs.get(i);
            Screen.verifyCanCreateViewFor(screen);
        }
    }

    @Override
    public void showScreens(final List<Object> screens) {
        // Each call replaces the adapter, and onPageSelected reads this field, so page events
        // always use the newest tab list.
        adapter = new Adapter(viewPager, screens);
        viewPager.setAdapter(adapter);
        // This runs after setAdapter so the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public ViewGroup getContainer() {
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attach and detach pair up takeView and dropView calls, so the presenter and FabOwner
        // only hold this view and its FAB while it is in a window.
        presenter.takeView(this);
        fabOwner.takeView(fab);
    }

    @Override
    public void onDetachedFromWindow() {
        presenter.dropView(this);
        fabOwner.dropView(fab);
        super.onDetachedFromWindow();
    }

    // Disable Layout Click
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isPagingEnabled && super.onInterceptTouchEvent(event);
    }

    /**
     * Creates one page view per tab screen and records which position holds an ExpressView, so
     * HomeView can react when that page is selected.
     */
    static final class Adapter extends ViewStatePagerAdapter {
        private final List<Object> tabs;
        public ExpressView expressView;
        /**
         * Position of expressView; -1 until the express tab is created.
         */
        int expressPosition = -1;

        Adapter(final ViewPager viewPager, final List<Object> tabs) {
            super(viewPager);
            this.tabs = tabs;
        }

        @Override
        protected View getItem(final ViewGroup container, final int position) {
            final Object o = tabs.get(position);
            // If several tabs produce an ExpressView, the last one created wins both fields.
            final View view = Screen.createView(container, o);
            if (view instanceof ExpressView) {
                expressView = (ExpressView) view;
                expressPosition = position;
            }
            return view;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            final Object tab = tabs.get(position);
            // TabLayout uses these titles, resolved through Screen.getTitleOf with the adapter's
            // context.
            return Screen.getTitleOf(tab, getAdapterContext());
        }
    }

}
