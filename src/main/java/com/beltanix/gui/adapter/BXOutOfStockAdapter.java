/*
 * Lists out-of-stock variants with name, per-unit price, extended name and a thumbnail. getView
 * ignores convertView and inflates and binds a fresh row on every call. fillVariantData then sizes
 * the image fetcher from the thumbnail view and requests the thumbnail matching that height.
 */
package com.beltanix.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltanix.R;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.network.gallery.ImageFetcher;
import com.beltanix.util.BXStringUtils;

import java.util.ArrayList;

public class BXOutOfStockAdapter extends BaseAdapter {

  private Context                  mContext;

  private LayoutInflater           mInflater;

  private AbsListView.LayoutParams mLayoutParams;

  private ArrayList<BXVariant>     mVariants = null;

  private ImageFetcher mImageFetcher;

  public BXOutOfStockAdapter(Context context, ArrayList<BXVariant> variants, ImageFetcher imageFetcher) {
    mVariants = variants;
    mImageFetcher = imageFetcher;
    mContext = context;
    mInflater = LayoutInflater.from(mContext);
    mLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
  }

  @Override
  public int getCount() {
    // The list is held as passed to the constructor or setData and must not be null.
    return mVariants.size();
  }

  @Override
  public BXVariant getItem(int position) {
    return mVariants.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Replaces the data set and refreshes the list.
   */
  public void setData(ArrayList<BXVariant> data) {
    mVariants = data;
    notifyDataSetChanged();
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

      // inflate the layout
      convertView = mInflater.inflate(R.layout.out_of_stock_item, null);

      ViewHolder viewHolder = new ViewHolder();
      viewHolder.title = (TextView) convertView.findViewById(R.id.outofstock_item_title);
      viewHolder.price = (TextView) convertView.findViewById(R.id.outofstock_item_price);
      viewHolder.description = (TextView) convertView.findViewById(R.id.outofstock_item_description);
      viewHolder.image = (ImageView) convertView.findViewById(R.id.outofstock_item_icon);
      convertView.setTag(viewHolder);

      fillVariantData(position, viewHolder);
    
    return convertView;
  }

  private void fillVariantData(int position, ViewHolder viewHolder) {
    final BXVariant item = getItem(position);
    
    viewHolder.title.setText(item.getName());
    // Example: a price of 4.5 shows as "$" plus the formatDoubleForDisplay result plus " ea".
    viewHolder.price.setText("$" + BXStringUtils.formatDoubleForDisplay(item.getPrice()) + " ea");
    viewHolder.description.setText(item.getExtendedName());

    // the product thumbnail
    if (viewHolder.image.getHeight() != 0 && mImageFetcher != null) {
      mImageFetcher.setImageSize(viewHolder.image.getHeight());
    }
    
    if(mImageFetcher != null) {
      // The thumbnail address is chosen from the ImageView's current height, and that same height
      // value is what decides the size check above.
      mImageFetcher.loadImage(item.getEntityThumbImage(viewHolder.image.getHeight()), viewHolder.image);
    }
    
  }

  private static class ViewHolder {
    TextView  title;
    TextView  price;
    TextView  description;
    ImageView image;
  }

}
