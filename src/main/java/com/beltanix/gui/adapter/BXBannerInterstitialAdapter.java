/*
 * Pages through the banner interstitials held by the application's banner manager, one fragment
 * per interstitial. When there are two or more, the positions wrap around so swiping has no end.
 * The adapter keeps no list of its own; each call reads the current list from the manager.
 * getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page. Each page is
 * a BannerFragment built from the interstitial serialized into its arguments. It shows the text,
 * an optional image and optional colours, and posts events on the application event bus when its
 * close button or selectable text is tapped.
 */
package com.beltanix.gui.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.model.app.BXBundle;
import com.beltanix.model.banner.BXBannerInterstitial;
import com.beltanix.network.gallery.ImageFetcher;
import com.beltanix.util.BXUtils;

public class BXBannerInterstitialAdapter extends FragmentStatePagerAdapter {

    public BXBannerInterstitialAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Maps the virtual position back into the real list. For example, with 3 interstitials,
        // position 7 becomes 7 % 3 = 1.
        position %= getRealCount();
        return BXBannerInterstitialAdapter.BannerFragment
                .newInstance(BXApplication.getInstance().getBannerManager().getInterstitials().get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and recreate every page on notifyDataSetChanged,
        // so a refreshed interstitial list is picked up.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // More than one interstitial gives Integer.MAX_VALUE pages for endless swiping, exactly
        // one gives a single page, and no list gives zero.
        return (BXApplication.getInstance().getBannerManager().getInterstitials() != null) ?
                (BXApplication.getInstance().getBannerManager().getInterstitials().size() > 1 ? Integer.MAX_VALUE : 1) : 0;
    }

    /**
     * The size of the actual list, used only to wrap virtual positions.
     */
    private int getRealCount() {
        return BXApplication.getInstance().getBannerManager().getInterstitials() != null ? BXApplication.getInstance()
                .getBannerManager().getInterstitials().size() : 0;
    }

    public static class BannerFragment extends SherlockFragment implements View.OnClickListener {

        private static final String EXTRA_INTERSTITIAL = "INTERSTITIAL";
        private BXBannerInterstitial mInterstitial;
        private TextView mText;
        private ImageView mImage;
        private ImageButton mCloseButton;
        private ImageFetcher mImageFetcher;

        public static BannerFragment newInstance(BXBannerInterstitial interstitial) {
            final BannerFragment fr = new BannerFragment();
            final Bundle args = new Bundle();
            // The interstitial travels as a Serializable argument so the fragment manager can
            // rebuild the page later through the no-argument constructor.
            args.putSerializable(EXTRA_INTERSTITIAL, interstitial);
            fr.setArguments(args);
            return fr;
        }

        /**
         * The framework recreates fragments with this constructor; all state comes back from the
         * arguments in onCreateView.
         */
        public BannerFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            mInterstitial = (BXBannerInterstitial) getArguments().getSerializable(EXTRA_INTERSTITIAL);
            final View contentView = inflater.inflate(R.layout.banner_interstitial_item, null);
            mText = (TextView) contentView.findViewById(R.id.banner_text);
            mImage = (ImageView) contentView.findViewById(R.id.banner_image);
            mCloseButton = (ImageButton) contentView.findViewById(R.id.banner_close_button);

            mText.setText(mInterstitial.getText());

            // The close button appears only on the first-order banner, matched by the manager's
            // FOFS_CLIENT_ID, and only while the user manager allows it. Otherwise it is hidden
            // and has no listener.
            if (BXApplication.getInstance().getUserManager().canShowFreeFirstOrderCloseButton()
                    && mInterstitial.getClientId() == BXApplication.getInstance().getBannerManager().FOFS_CLIENT_ID) {
                mCloseButton.setVisibility(View.VISIBLE);
                mCloseButton.setOnClickListener(this);
            } else {
                mCloseButton.setVisibility(View.GONE);
                mCloseButton.setOnClickListener(null);
            }

            // A fetcher is created only when a non-empty image URL exists; it loads at size 512
            // and shows a placeholder until the image arrives.
            if (mInterstitial.getImageUrl() != null && !mInterstitial.getImageUrl().isEmpty()) {
                mImageFetcher = BXUtils.getImageFetcher(getActivity(), null);
                mImageFetcher.setImageSize(512);
                mImageFetcher.setLoadingImage(R.drawable.empty_photo);
                mImageFetcher.loadImage(mInterstitial.getImageUrl(), mImage);
                mImage.setVisibility(View.VISIBLE);
            } else {
                mImage.setVisibility(View.GONE);
            }

            // Color.parseColor throws IllegalArgumentException for an unrecognised colour string,
            // and the catch keeps the layout colours. Both colours share one try, so an invalid
            // text colour also skips the background colour.
            try {
                if (mInterstitial.getTextColorHex() != null && !mInterstitial.getTextColorHex().isEmpty()) {
                    mText.setTextColor(Color.parseColor(mInterstitial.getTextColorHex()));
                }
                if (mInterstitial.getBackgroundColorHex() != null && !mInterstitial.getBackgroundColorHex().isEmpty()) {
                    contentView.setBackgroundColor(Color.parseColor(mInterstitial.getBackgroundColorHex()));
                }
            } catch (IllegalArgumentException ex) {

            }

            // Only selectable banners get a click listener on the text.
            if (mInterstitial.isSelectable()) {
                mText.setOnClickListener(this);
            }

            return contentView;
        }

        @Override
        public void onResume() {
            super.onResume();

            // The fetcher is null for pages without an image; otherwise loading is resumed here.
            if (mImageFetcher != null) {
                mImageFetcher.setExitTasksEarly(false);
                mImageFetcher.setPauseWork(false);
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (mImageFetcher != null) {
                // Flushes the fetcher's cache when the page pauses.
                mImageFetcher.flushCache();
            }
        }

        @Override
        public void onClick(View v) {
            final int viewId = v.getId();
            // Closing disables the first-order banner, asks the manager to refresh its list, then
            // posts BANNER_INTERSTITIALS_UPDATED so listeners can reload the pager.
            if (R.id.banner_close_button == viewId) {
                BXApplication.getInstance().getUserManager().disableFirstOrderBanner();
                BXApplication.getInstance().getBannerManager().refreshInterstitials();
                BXApplication.getInstance().getEventBus().post(new BXBundle(BXBundle.Action.BANNER_INTERSTITIALS_UPDATED, null));
            } else if (R.id.banner_text == viewId && mInterstitial != null && mInterstitial.isSelectable() && mInterstitial.getAction() != null) {
                final BXBundle event = new BXBundle(BXBundle.Action.BANNER_INTERSTITIAL_SELECTED, mInterstitial.getAction());
                BXApplication.getInstance().getEventBus().post(event);
            }
        }
    }
}
