/*
 * Full-screen image pager for a product's photos. start packs a photo list, title, starting index
 * and variant into an Intent. onCreate builds a child object graph holding this activity's
 * ThumborHelper, injects the fields, binds the views, reads the extras and restores any saved
 * page, then setupUi fills the pager. getSystemService hands that graph to views that ask for it.
 * The current page is saved across recreation, and each swipe is reported to analytics when a
 * variant was passed.
 */
package com.beltanix.v2.ui.product.pdp.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.data.prefs.BooleanPreference;
import com.beltanix.gui.widget.BXViewPager;
import com.beltanix.model.util.BXImage;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;

import dagger.ObjectGraph;
import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

public class GalleryActivity extends BaseActivity {

    /**
     * Key for the saved-state Bundle only, separate from the Intent extras below.
     */
    private static final String BUNDLE_IMAGE_POSITION = "gallery.extra.IMAGE_POSITION";
    private static final String EXTRA_PHOTO_LIST = "gallery.extra.PHOTO_LIST";
    private static final String EXTRA_TITLE = "gallery.extra.TITLE";
    private static final String EXTRA_POSITION = "gallery.extra.POSITION";
    private static final String EXTRA_VARIANT = "gallery.extra.VARIANT";

    private List<BXImage> images;

    BXViewPager pager;

    private String title;

    private BXVariant variant;
    private BXGalleryPagerAdapter pagerAdapter;
    private int imagePosition;
    private ObjectGraph objectGraph;

    @Inject
    @Named("VideoAutoPlay")
    BooleanPreference autoPlay;

    @Inject
    ThumborHelper thumborHelper;

    /**
     * photos is an ArrayList so that it can be stored as a Serializable extra. A null or empty
     * list makes onCreate throw.
     */
    public static void start(Context context, ArrayList<BXImage> photos, String title, int positon, BXVariant variant) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(EXTRA_PHOTO_LIST, photos);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_POSITION, positon);
        intent.putExtra(EXTRA_VARIANT, variant);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The graph has to exist before inject and before setContentView, so that views inflated
        // from the layout can reach it through getSystemService.
        objectGraph = Injector.obtain(getApplication()).plus(new Module());
        objectGraph.inject(this);

        setContentView(R.layout.gallery_activity);
        // Bound after setContentView, because the viewPager view only exists once the layout is
        // inflated.
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));

        Bundle extras = null;
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
        }

        if (extras != null) {
            images = (List<BXImage>) extras.getSerializable(EXTRA_PHOTO_LIST);
            title = extras.getString(EXTRA_TITLE);
            imagePosition = extras.getInt(EXTRA_POSITION);
            variant = (BXVariant) extras.getSerializable(EXTRA_VARIANT);
        }

        // An Intent with no extras also ends up here, because images stays null.
        if (images == null || images.size() == 0) {
            throw new IllegalArgumentException("Cannot create Gallery without a list of images set as extra");
        }

        // A saved page overrides the Intent's position, for example 3 after a rotation even if the
        // gallery opened at 0.
        if (savedInstanceState != null) {
            imagePosition = savedInstanceState.getInt(BUNDLE_IMAGE_POSITION, 0);
        }

        setupUi();
    }

    @Override
    public Object getSystemService(String name) {
        if (Injector.matchesService(name)) {
            return objectGraph;
        }
        return super.getSystemService(name);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(BUNDLE_IMAGE_POSITION, pager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    private void setupUi() {
        if (title != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
        // autoPlay is read once here, so a change to the preference later does not reach an
        // adapter that already exists.
        pagerAdapter = new BXGalleryPagerAdapter(images, new ArrayList<>(), thumborHelper, autoPlay.get(), true, true, false);
        pager.setAdapter(pagerAdapter);
        // false jumps straight to the page without scrolling animation.
        pager.setCurrentItem(imagePosition, false);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position is the index of the newly selected image.
                if (variant != null) {
                    BXAnalytics.trackPdpImageZoomSwiped(variant, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every page on each resume, including the first one after onCreate.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Adds to BoxedModule, so each GalleryActivity's graph gets its own singleton ThumborHelper on
     * top of the application bindings.
     */
    @dagger.Module(
            addsTo = BoxedModule.class,
            injects = GalleryActivity.class
    )
    class Module {
        @Provides
        @Singleton
        ThumborHelper provideThumborHelper() {
            return new ThumborHelper();
        }
    }

}
