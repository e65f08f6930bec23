package com.beltanix.gui.fragments.product;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.MenuItem;
import com.beltanix.R;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.adapter.BXGalleryPagerAdapter;
import com.beltanix.gui.fragments.BXFragment;
import com.beltanix.model.util.BXImage;
import com.beltanix.network.gallery.ImageFetcher;
import com.beltanix.util.BXUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Image gallery, shows the full list of images given as a {@link List} of {@link BXImage} in the
 * arguments.
 */

public class BXGalleryFragment extends BXFragment {

  /** List of urls used in this gallery */
  private List<BXImage> mImageUrls;

  /** ImageFetcher for the loading of the bitmaps */
  private ImageFetcher mImageFetcher;

  /** Pager */
  private ViewPager mPager;

  /** Pager adapter */
  private BXGalleryPagerAdapter mPagerAdapter;

  /** Current position to show in the gallery */
  private int mImagePositon;

  /** Title of the screen to be set in the actionbar */
  private String mScreenTitle;

  /** Id of this fragment */
  public static final String SCREEN_ID = BXGalleryFragment.class.getName();

  /** Extra tag expected in the arguments for the list of images set as a Bundle.Serializable */
  public static final String EXTRA_PHOTO_LIST = SCREEN_ID + ".extra.PHOTO_LIST";

  /** Optional Extra tag for the title to be set in the Actionbar; */
  public static final String EXTRA_TITLE = SCREEN_ID + ".extra.TITLE";

  /** Private static constants */
  private static final String BUNDLE_IMAGE_POSITION = SCREEN_ID + ".extra.IMAGE_POSITION";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    /** Create the parameters used into the View */
    if (getArguments() != null) {
      mImageUrls = (List<BXImage>) getArguments().getSerializable(EXTRA_PHOTO_LIST);
      mScreenTitle = getArguments().getString(EXTRA_TITLE);
    }
    // A missing or empty image list fails fast, before any view is built. The saved position is
    // read only when the list is valid, and it defaults to 0 on a fresh start.
    if (mImageUrls == null || mImageUrls.size() == 0) {
      throw new IllegalArgumentException("Cannot create Gallery without a list of images set as extra");
    } else if (savedInstanceState != null) {
      mImagePositon = savedInstanceState.getInt(BUNDLE_IMAGE_POSITION, 0);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_gallery, null);

    /** Setup ViewPager */
    mPager = (ViewPager) view.findViewById(R.id.viewPager);

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The adapter takes the fetcher in its constructor, so the fetcher has to exist before the
    // adapter is built.
    createImageFetcher();

    /** Create the Pager Adapter */
    mPagerAdapter = new BXGalleryPagerAdapter(mImageUrls, new ArrayList(), mImageFetcher, true, true, false);
    // mPager comes from onCreateView, which runs before onActivityCreated, so it is never null
    // here.
    mPager.setAdapter(mPagerAdapter);

    /** Focus the pager on the restored position */
    mPager.setCurrentItem(mImagePositon, false);

  }

  @Override
  public void onResume() {
    super.onResume();
    // onDestroy clears the fetcher. This recreates it if it is missing; createImageFetcher would
    // return an existing one anyway.
    if (mImageFetcher == null) {
      createImageFetcher();
    }
    mImageFetcher.setExitTasksEarly(false);
    // Rebinds the pages so they load again with the resumed fetcher.
    mPagerAdapter.notifyDataSetChanged();
  }

  @Override
  public void onPause() {
    super.onPause();
    // The fetcher was created in onActivityCreated, which runs before any pause, so it is set
    // here.
    mImageFetcher.flushCache();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mImageFetcher != null) {
      mImageFetcher.closeCache();
      mImageFetcher = null;
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Read back in onCreate under the same key, with 0 as the default.
    outState.putInt(BUNDLE_IMAGE_POSITION, mPager.getCurrentItem());
    super.onSaveInstanceState(outState);
  }

  /**
   * Create Image Fetcher for this gallery
   *
   * @return the existing ImageFetcher, or the new one created
   */
  private ImageFetcher createImageFetcher() {
    if (mImageFetcher != null) {
      return mImageFetcher;
    } else {
      // The fetcher is built with the activity from the navigation listener, so that listener must
      // be set before this runs.
      mImageFetcher = BXUtils.getImageFetcher(mNavigationChangeListener.getActivity(), null);
      mImageFetcher.setLoadingImage(R.drawable.empty_photo_original);
      return mImageFetcher;
    }
  }

  @Override
  public BXActionBarProperties createActionBarProperties() {
    mActionBarProperties = new BXActionBarProperties(mScreenTitle);
    return mActionBarProperties;
  }

  @Override
  protected boolean onActionItemSelected(MenuItem item) {
    boolean isHandled = false;

    if (isActionBarHome(item)) {
      mNavigationChangeListener.goBack();
      isHandled = true;
    }
    return isHandled;
  }

  @Override
  public void onContentChanged(Bundle data) {
  }

  @Override
  public String getScreenId() {
    return SCREEN_ID;
  }

}
