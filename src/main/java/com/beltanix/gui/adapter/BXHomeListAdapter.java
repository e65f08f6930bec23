/*
 * Fills a home-screen list where each row is a full-width image with a title and subtitle
 * overlaid, optionally preceded by a synthesized Express row that asks for a postal code.
 * willShowExpressHLE decides whether that row exists, and getCount and getItem both consult it to
 * shift positions by one. Row height comes from the width passed to setItemWidth divided by an
 * aspect ratio chosen by showLargeImages, and the same size is handed to the image fetcher. All
 * rows share one LayoutParams object whose height is updated in place.
 */
package com.beltanix.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.manager.BXUserManager;
import com.beltanix.model.homelist.BXHomeList;
import com.beltanix.model.homelist.BXHomeListImage;
import com.beltanix.network.gallery.ImageFetcher;

import java.util.ArrayList;

public class BXHomeListAdapter extends BaseAdapter {

    private ArrayList<BXHomeList> mHomeList;
    private LayoutInflater inflater;
    private ImageFetcher mImageFetcher;
    private Context mContext;
    /**
     * Stays 0 until computeViewHeight runs, and applyLayoutParamsToItem copies it into every row.
     */
    private int mViewHeight = 0;
    private int mViewWidth = 0;
    private boolean mIsWidthSet;
    private AbsListView.LayoutParams mLayoutParams;
    private boolean mShowLargeImages;

    /**
     * Width-to-height ratios: about 1.905 for phone images and 3.2 for tablet images.
     */
    private static final double IMAGE_IPHONE_RATIO = 8.0 / 4.2;
    private static final double IMAGE_IPAD_RATIO = 16.0 / 5.0;

    private static class ViewHolder {
        RelativeLayout background;
        TextView text;
        TextView subText;
        ImageView image;
    }

    public BXHomeListAdapter(Context ctx) {
        this(ctx, new ArrayList<BXHomeList>(), null);
    }

    public BXHomeListAdapter(Context context, ArrayList<BXHomeList> homeList, ImageFetcher imageFetcher) {
        super();

        mHomeList = homeList;
        mImageFetcher = imageFetcher;
        mContext = context;

        inflater = LayoutInflater.from(mContext);
        mLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getCount() {
        // Example: 5 entries with the Express row shown give 6 rows, with position 0 being the
        // synthesized one.
        return mHomeList.size() + (willShowExpressHLE() ? 1 : 0);
    }

    @Override
    public BXHomeList getItem(int position) {

        // If we need to manually add the stand-in Express Home List Item
        if (willShowExpressHLE()) {
            // A new Express item is built on every call; its isExpressHLE flag is what getView
            // uses to pick the bundled basket image instead of fetching one.
            if (position == 0) {

                // Create a stand-in BXHomeList
                BXHomeList hle = new BXHomeList();
                hle.setText("Express");
                hle.setSubText("Enter postal code");
                hle.setIsSelectableNum(1);
                hle.setExpressHLE(true);

                return hle;
            } else {
                position--; // Because Express is an "extra" data added above... all other position matches need to be decreased
            }
        }

        BXHomeList item;

        // Positions past the end return null, and getView then leaves that row unbound.
        if (mHomeList.size() > position) {
            item = mHomeList.get(position);
        } else {
            item = null;
        }

        return item;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so when the Express row appears or disappears, the same id points
        // at a different entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        convertView = inflater.inflate(R.layout.home_list_item, null);

        ViewHolder holder = new ViewHolder();
        holder.background = (RelativeLayout)convertView.findViewById(R.id.hl_itemTextBg);
        holder.text = (TextView)convertView.findViewById(R.id.hl_itemText);
        holder.subText = (TextView)convertView.findViewById(R.id.hl_itemSubText);
        holder.image = (ImageView)convertView.findViewById(R.id.hl_itemImage);
        convertView.setTag(holder);

        BXHomeList item = getItem(position);
        if (item != null) {
            holder.text.setText(item.getText());
            holder.subText.setText(item.getSubText());

            // Hides the text backdrop when both strings are empty, so only the image shows.
            if (item.getText().isEmpty() && item.getSubText().isEmpty()) {
                holder.background.setVisibility(View.INVISIBLE);
            } else {
                holder.background.setVisibility(View.VISIBLE);
            }

            applyLayoutParamsToItem(convertView);

            if (item.isExpressHLE()) {
                if (mShowLargeImages) {
                    holder.image.setImageResource(R.drawable.xpress_basket_tablet);
                } else {
                    holder.image.setImageResource(R.drawable.xpress_basket_phone);
                }
            } else {
                if (mImageFetcher != null) {
                    mImageFetcher.loadImage(getImage(item.getImage()), holder.image);
                }
            }
        }

        return convertView;
    }

    private void applyLayoutParamsToItem(View convertView) {
        /**
         * This controls the height of each item based on the width provided to the adapter and the corresponding image ratio
         */
        // View Width
        if (mViewWidth == 0) {
            // Falls back to the view's own width when setItemWidth has not run; a freshly inflated
            // view that has not been laid out reports 0.
            mViewWidth = convertView.getWidth();
        }

        // View Height
        if (mLayoutParams.height != mViewHeight) {
            // Changing the shared params changes the height of every row that already holds this
            // object.
            mLayoutParams.height = mViewHeight;
        }
        // A newly inflated row that has no params, or whose height differs, is given the shared
        // object.
        if (convertView.getLayoutParams() == null || convertView.getLayoutParams().height != mLayoutParams.height) {
            convertView.setLayoutParams(mLayoutParams);
        }
    }

    private String getImage(BXHomeListImage imageList) {
        return mShowLargeImages ? imageList.getIpad() : imageList.getIphone();
    }


    private double getImageRatio() {
        return mShowLargeImages ? IMAGE_IPAD_RATIO : IMAGE_IPHONE_RATIO;
    }

    /**
     * This is the only place mIsWidthSet becomes true; the ratio is read here, so showLargeImages
     * must be called first for it to affect the height.
     */
    public void setItemWidth(int width) {
        mViewWidth = width;
        mIsWidthSet = true;

        computeViewHeight();
        notifyDataSetChanged();
    }

    /**
     * Once the width is set, auto-compute the height which is necessary
     */
    private void computeViewHeight() {
        // Example: a phone width of 1080 gives 1080 / (8 / 4.2) = 567, and a width of 1600 with
        // large images gives 1600 / 3.2 = 500; the cast truncates toward zero.
        mViewHeight = (int)((double)mViewWidth / getImageRatio());

        // Zero sizes are not passed on, so the fetcher keeps its previous size until a nonzero
        // width arrives.
        if (mViewHeight != 0 && mViewWidth != 0) {
            // Pass the computed image size on to the image fetcher
            if (mImageFetcher != null) {
                mImageFetcher.setImageSize(mViewWidth, mViewHeight);
            }
        }
    }

    public boolean isImageWidthSet() {
        return mIsWidthSet;
    }

    public void setData(ArrayList<BXHomeList> homeList) {
        // Replaces the list reference without copying, and the Express row is re-evaluated on the
        // next getCount.
        mHomeList = homeList;
        notifyDataSetChanged();
    }

    private boolean willShowExpressHLE() {
        String postalCode;

        // Logged-in users use the postal code selected on their account; guests use the one held
        // by the user manager.
        if (BXUserManager.isUserLoggedIn(mContext.getApplicationContext())) {
            postalCode = BXApplication.getInstance().getUserManager().getCurrentUser().getSelectedPostalCode();
        } else {
            postalCode = BXApplication.getInstance().getUserManager().getPostalCode();
        }

        // If we show express and a postal code is not set
        return
                BXApplication.getInstance().getClientConfig() != null &&
                        BXApplication.getInstance().getClientConfig().getExpress().getAllow() &&
                        (postalCode == null || postalCode.isEmpty()) &&

                        // The state must have Express and the qualify number must be negative
                        BXApplication.getInstance().getWarehouseManager().stateHasExpress() &&
                        BXApplication.getInstance().getWarehouseManager().getQualifyForExpressNumber() < 0;
    }

    /**
     * Also switches the Express row between the tablet and phone basket images.
     */
    public void showLargeImages(boolean isTablet) {
        mShowLargeImages = isTablet;
    }

}
