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
import com.beltanix.gui.widget.BXGridView;
import com.beltanix.model.BXListEntity;
import com.beltanix.model.product.list.BXProductListEntity;
import com.beltanix.network.gallery.ImageFetcher;
import com.beltanix.util.BXStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of products padded with one row of spacer cells above and below the items, so the content
 * clears the header and footer heights reported by BXGridView.
 */
public class BXProductsGridAdapter extends BaseAdapter implements BXGridView.BXOnContentSizeChangedListener {

    // number of columns in grid
    private int mNumColumns = 0;
    // products list items
    private List<BXProductListEntity> mItems;
    // current context where the view is rendering
    private Context mContext;
    // inflater is used to render the grid item as view
    private LayoutInflater mInflater;
    // image fetcher will be responsible for loading bitmaps in async mode
    private ImageFetcher mImageFetcher;
    // layout params for grid items
    private AbsListView.LayoutParams mImageViewLayoutParams;
    // whether a real item height was applied to layout params
    private boolean mIsHeightSet;
    // top view type
    private static final int ITEM_TYPE_TOP = 1;
    // bottom view type
    private static final int ITEM_TYPE_BOTTOM = 2;
    // normal view type
    private static final int ITEM_TYPE_NORMAL = 0;
    // top margin
    private int mMarginTop;
    // bottom margin
    private int mMarginBottom;
    // item height
    private int mItemHeight = 0;

    /**
     * Adapter constructor
     * 
     * @param context
     * @param imageFetcher image fetcher object
     */
    public BXProductsGridAdapter(Context context, ImageFetcher imageFetcher) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mItems = new ArrayList<BXProductListEntity>(20);
        mImageFetcher = imageFetcher;
        mImageViewLayoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        mMarginTop = 0;
        mMarginBottom = 0;
    }

    /**
     * Adapter constructor 
     * 
     * @param context
     * @param imageFetcher image fetcher object
     * @param items products list items
     */
    public BXProductsGridAdapter(Context context, ImageFetcher imageFetcher,
            List<BXProductListEntity> items) {
        // With this constructor the given list becomes the backing list, so addItems and clear
        // change the caller's list.
        this(context, imageFetcher);
        mItems = items;
    }

    @Override
    public int getCount() {
        // There is one spacer per column at each end. For example, 10 items in 3 columns give 16
        // positions: 0-2 are top spacers, 3-12 are products and 13-15 are bottom spacers. With 0
        // columns there are no spacers.
        return getListEntitiesCount() + (mNumColumns * 2);
    }

    private int getListEntitiesCount() {
        return mItems != null ? mItems.size() : 0;
    }

    private BXProductListEntity getListEntity(int index) {
        return mItems.get(index);
    }

    private List<BXProductListEntity> getListEntitiesList() {
        return mItems;
    }

    @Override
    public BXListEntity getItem(int index) {
        // Spacer positions have no item and return null.
        if (index < mNumColumns) {
            return null;
        }

        if (getListEntitiesCount() + mNumColumns <= index) {
            return null;
        }

        return getListEntity(index - mNumColumns);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int index) {
        // Product positions map to their list index. Top spacers get negative ids, so position 0
        // with 3 columns gives -3.
        return index - mNumColumns;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mNumColumns) {
            return ITEM_TYPE_TOP;
        }
        if (getListEntitiesCount() + mNumColumns <= position) {
            return ITEM_TYPE_BOTTOM;
        }
        return ITEM_TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        // Top, bottom and normal views are recycled separately, so a plain spacer View never comes
        // back as a product row.
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        // disable margin views
        return position >= mNumColumns && position < getListEntitiesCount() + mNumColumns;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        int viewType = getItemViewType(position);

        if (viewType != ITEM_TYPE_NORMAL) {

            if (convertView == null) {
                convertView = new View(mContext);
            }

            int marginSize;

            if (viewType == ITEM_TYPE_TOP) {
                marginSize = mMarginTop;
            } else {
                marginSize = mMarginBottom;
                // Only bottom spacers reach this line, and they exist only when mNumColumns is
                // above zero, so the modulo never divides by zero.
                int extraItems = getListEntitiesCount() % mNumColumns;

                // Spacers that finish the last partial item row take the item height so that row
                // lines up, and later spacers take the footer margin. With 10 items in 3 columns,
                // positions 13 and 14 get mItemHeight and position 15 gets mMarginBottom.
                if (extraItems != 0 && getCount() - extraItems > position) {
                    marginSize = mItemHeight;
                }
            }

            // update view height
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, marginSize));
            
            return convertView;
        }

        ViewHolder holder;

        if (convertView == null) {
            // inflate view & get subviews
            convertView = mInflater.inflate(R.layout.grid_item_product, null);

            // set holder
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.grid_item_iv_product);
            holder.price = (TextView) convertView.findViewById(R.id.grid_item_tv_price);
            holder.name = (TextView) convertView.findViewById(R.id.grid_item_tv_name);
            holder.extendedName = (TextView) convertView.findViewById(R.id.grid_item_tv_extendedName);
            holder.saleImage = (ImageView) convertView.findViewById(R.id.grid_item_sale_image);
            holder.promoSave = (TextView) convertView.findViewById(R.id.grid_item_tv_promosave);
            holder.quantityLayout = (RelativeLayout) convertView.findViewById(
                    R.id.grid_item_quantity_layout);
            holder.quantity = (TextView) convertView.findViewById(R.id.grid_item_quantity_text);
            
            // set view params (height)
            convertView.setLayoutParams(mImageViewLayoutParams);
            
            // bind holder to view
            convertView.setTag(holder);
        } else {
            // get holder
            holder = (ViewHolder) convertView.getTag();
        }

        // Until setItemHeight runs, the shared params object takes this view's current height.
        // Every new row holds that same object, so the change reaches all of them. Rows holding an
        // older params object are switched to the current one below.
        if (!mIsHeightSet) {
            // if don't has fixed layout params height
            mImageViewLayoutParams.height = convertView.getHeight();
        }

        // Check the height matches our item height
        if (convertView.getLayoutParams().height != mItemHeight) {
            // update view height
            convertView.setLayoutParams(mImageViewLayoutParams);
        }

        // get product item
        BXProductListEntity product = (BXProductListEntity) getItem(position);
        
        // bind data to subviews
        holder.price.setText(product.getEntityPrice());
        holder.name.setText(product.getEntityName());
        holder.extendedName.setText(product.getEntityExtendedName());
        // Both promo views are hidden first so that a recycled row does not keep the previous
        // product's badges. The branches below only ever show them.
        holder.promoSave.setVisibility(View.GONE);
        holder.saleImage.setVisibility(View.GONE);
        holder.quantityLayout.setVisibility(View.GONE);

        if (product.getVariant() != null) {
            // single product variant
            if (BXStringUtils.isNullOrEmpty(product.getVariant().getPriceDisplayTemplate())
                    && product.getVariant().getSaveAndSalePercent() > 0) {
                // The note is shown only when there is no price display template and the percent
                // is positive. For example, 15 gives " Save 15% ".
                holder.promoSave.setText(
                        " Save " + product.getVariant().getSaveAndSalePercent() + "% ");
                holder.promoSave.setVisibility(View.VISIBLE);
            }
            
            if (product.getVariant().getSalePrice() > 0) {
                holder.saleImage.setVisibility(View.VISIBLE);
            }
            
            // set quantity icon
            int quantity = BXApplication.getInstance().getCartManager().getVariantQuantity(
                    product.getVariant().getId());
            if (quantity > 0) {
                // show quantity icon
                holder.quantityLayout.setVisibility(View.VISIBLE);
                holder.quantity.setText("" + quantity);
            } else {
                // hide quantity icon
                holder.quantityLayout.setVisibility(View.GONE);
            }
        } else if (product.getProduct() != null) {
            // group product variants
            if (BXStringUtils.isNullOrEmpty(product.getProduct().getPriceDisplayTemplate()) 
                    && product.getProduct().getSaveAndSalePercent() > 0) {
                holder.promoSave.setText(
                        " Save " + product.getProduct().getSaveAndSalePercent() + "% ");
                holder.promoSave.setVisibility(View.VISIBLE);
            }
        }
        
        // The placeholder is set before the async load so a recycled row does not show the
        // previous product's image in the meantime.
        holder.image.setImageResource(R.drawable.cart_state_gray);
        mImageFetcher.loadImage(product.getEntityThumbImage(mItemHeight), holder.image);
        
        return convertView;
    }

    public void setItemHeight(int height) {
        // Zero and unchanged heights are ignored. A new params object is made so that views
        // holding the old one fail the height check in getView and get the new one.
        if (height == mItemHeight || height == 0) {
            return;
        }

        mItemHeight = height;
        mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);

        // update the image fetcher to load resized bitmap
        if (mImageFetcher != null) {
            mImageFetcher.setImageSize(height);
        }

        // From here on, getView stops copying view heights into the params.
        mIsHeightSet = true;
        notifyDataSetChanged();
    }

    /**
     * Set number of grid columns
     * 
     * @param numColumns
     */
    public void setNumColumns(int numColumns) {

        // Zero is ignored, so once set, the column count stays positive.
        if (numColumns == mNumColumns || numColumns == 0) {
            return;
        }

        mNumColumns = numColumns;
        notifyDataSetChanged();
    }

    /**
     * Get number of columns in grid
     */
    public int getNumColumns() {
        return mNumColumns;
    }

    @Override
    public void onHeaderViewsChanged(int headerHeight) {

        int previousMarginSize = mMarginTop;

        // Negative heights count as zero, and listeners are notified only when the margin actually
        // changes.
        if (headerHeight <= 0) {
            mMarginTop = 0;
        } else {
            mMarginTop = headerHeight;
        }

        if (previousMarginSize != mMarginTop) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onFooterViewsChanged(int footerHeight) {
        int previousMarginSize = mMarginBottom;

        if (footerHeight <= 0) {
            mMarginBottom = 0;
        } else {
            mMarginBottom = footerHeight;
        }

        if (previousMarginSize != mMarginBottom) {
            notifyDataSetChanged();
        }
    }

    /**
     * Add items to current adapter
     * 
     * @param entitiesList items to add to items list
     * @param emptyCurrentList if <code>true</code>, the old items list will be cleared
     */
    public void addItems(List<BXProductListEntity> entitiesList, boolean emptyCurrentList) {

        // Clearing runs before the null check, so passing null with true empties the grid.
        if (emptyCurrentList) {
            mItems.clear();
        }

        if (entitiesList != null) {
            mItems.addAll(entitiesList);
        }

        notifyDataSetChanged();
    }

    /**
     * Clear current adapter
     */
    public void clear() {
        getListEntitiesList().clear();
        notifyDataSetChanged();
    }

    class ViewHolder {
        // the price of product
        TextView price;
        // the name of product
        TextView name;
        // the extended name (weight size) of product
        TextView extendedName;
        // promo save
        TextView promoSave;
        // product image
        ImageView image;
        // sale image
        ImageView saleImage;
        // quantity icon
        RelativeLayout quantityLayout;
        // quantity text
        TextView quantity;
    }

}
