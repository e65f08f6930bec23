/*
 * Backs a wishlist shown in a sticky-header list, with every row in one section whose header is
 * hidden. Rows have a standard mode, with an add-to-cart button and stock label, and an edit mode,
 * with plus, minus and delete controls. enableEditMode(true) starts tracking edits: quantities
 * change and rows are removed directly in the list, while each changed variant's original quantity
 * and each deleted variant are kept aside. enableEditMode(false, save) either keeps the edits or
 * restores them from those records. After each edit, the listener is told the pending update and
 * delete counts; it is also asked to add a variant to the cart.
 */
package com.beltanix.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltanix.R;
import com.beltanix.model.wishlist.BXRootWishlistVariant;
import com.beltanix.model.wishlist.BXWishlistVariant;
import com.beltanix.network.gallery.ImageFetcher;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.BXUtils;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BXWishlistAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private ArrayList<BXWishlistVariant> mWishlist;

	private Context mContext;

	private LayoutInflater mInflater;

	private AbsListView.LayoutParams mLayoutParams;

	private boolean isEditMode = false;

	private ImageFetcher mImageFetcher;
	
	/**
	 * Variants removed during the current edit session; created by enableEditMode(true).
	 */
	private ArrayList<BXWishlistVariant> deletedVariants;
	
	/**
	 * Maps a variant id to its quantity before the first change in the current edit session; the
	 * entry is dropped once the quantity returns to that value.
	 */
	private HashMap<String, Integer> changedVariants;
	
	private OnWishlistUpdateListener mUpdateListener;
	
	/**
	 * True while either record is non-empty; cleared when edit mode ends.
	 */
	private boolean hasChanges;

	public BXWishlistAdapter(Context context, ArrayList<BXWishlistVariant> wishlist, ImageFetcher entityImageFetcher, OnWishlistUpdateListener updateListener) {
		mWishlist = wishlist;
		mImageFetcher = entityImageFetcher;
		mContext = context;
		mUpdateListener = updateListener;

		mInflater = LayoutInflater.from(mContext);
		mLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// views are not reused; a new one is inflated every time
		View view = mInflater.inflate(R.layout.wish_list_item, null);

		ViewHolder holder = new ViewHolder();

		holder.title = (TextView) view.findViewById(R.id.wish_list_main_item_title);
		holder.price = (TextView) view.findViewById(R.id.wish_list_main_item_price);
		holder.description = (TextView) view.findViewById(R.id.wish_list_main_item_description);

		holder.standardView = (LinearLayout) view.findViewById(R.id.wish_list_main_standard_layout);
		holder.image = (ImageView) view.findViewById(R.id.wish_list_main_item_icon);
		holder.addButton = (ImageView) view.findViewById(R.id.wish_list_add_button);
		holder.quantity = (TextView) view.findViewById(R.id.wish_list_quantity_label);
		holder.top = view.findViewById(R.id.wish_list_main_top);
		holder.bottom = view.findViewById(R.id.wish_list_main_bottom);

		holder.editView = (LinearLayout) view.findViewById(R.id.wish_list_main_edit_layout);
		holder.reduceButton = (ImageView) view.findViewById(R.id.wish_list_main_button_reduce_item);
		holder.quantityLabel = (TextView) view.findViewById(R.id.wish_list_main_item_quantity);
		holder.increaseButton = (ImageView) view.findViewById(R.id.wish_list_main_button_add_item);
		holder.deleteButton = (ImageView) view.findViewById(R.id.wish_list_main_item_delete_button);

		view.setTag(holder);

		fillVariantData(position, holder);
		return view;
	}

	private void fillVariantData(int position, ViewHolder holder) {
		BXWishlistVariant variant = getItem(position);
		if (variant != null) {
			// Stored so the delete button, which is tagged with this holder, can find the variant
			// by id.
			holder.id = variant.getVariant().getId();

			holder.title.setText(variant.getVariant().getName());
			holder.price.setText("$" + BXStringUtils.formatDoubleForDisplay(variant.getVariant().getPrice()) + " ea");
			holder.description.setText(variant.getVariant().getExtendedName());
			// The fetcher's size is only updated once the image view has a nonzero height.
			if (holder.image.getHeight() != 0 && mImageFetcher != null) {
				mImageFetcher.setImageSize(holder.image.getHeight());
			}

			// Only the first row shows the top border, and the last row's bottom uses the border
			// color instead of the divider.
			if (position == 0) {
				holder.top.setVisibility(View.VISIBLE);
			} else {
				holder.top.setVisibility(View.GONE);
			}
			if (position == getCount() -1) {
				holder.bottom.setBackgroundResource(R.color.list_border);
			} else {
				holder.bottom.setBackgroundResource(R.drawable.list_divider);
			}

			mImageFetcher.loadImage(variant.getVariant().getEntityThumbImage(holder.image.getHeight()), holder.image);

			// Edit mode hides the standard controls and detaches the add-to-cart listener, so only
			// the edit buttons respond.
			if (isEditMode) {
				holder.standardView.setVisibility(View.GONE);
				holder.editView.setVisibility(View.VISIBLE);
				holder.deleteButton.setVisibility(View.VISIBLE);
				
				holder.quantityLabel.setText("" + variant.getQuantity());
				
				holder.addButton.setOnClickListener(null);

				holder.deleteButton.setOnClickListener(deleteItemListener);
				holder.increaseButton.setOnClickListener(addOrRemoveItemsListener);
				holder.reduceButton.setOnClickListener(addOrRemoveItemsListener);
				
				holder.deleteButton.setTag(holder);
				// Each button carries its step and the variant id, so the shared listener knows
				// which variant to change and by how much.
				holder.increaseButton.setTag(new Item(1, variant.getVariant().getId()));
				holder.reduceButton.setTag(new Item(-1, variant.getVariant().getId()));
				
							
			} else {
				holder.standardView.setVisibility(View.VISIBLE);
				holder.editView.setVisibility(View.GONE);
				holder.deleteButton.setVisibility(View.GONE);
				
				// The position tag lets the shared add-to-cart listener look up this row's
				// variant.
				holder.addButton.setTag(position);
				holder.addButton.setOnClickListener(addToCartListener);

				holder.deleteButton.setOnClickListener(null);
				holder.increaseButton.setOnClickListener(null);
				holder.reduceButton.setOnClickListener(null);
				
				// Out-of-stock rows get a red label and a disabled add button with no listener.
				if (variant.isOutOfStock()) {
					holder.quantity.setText("Out of Stock");
					holder.quantity.setTextColor(mContext.getResources().getColor(R.color.ab_message_red));
					holder.addButton.setEnabled(false);
					holder.addButton.setOnClickListener(null);
				} else {
					holder.quantity.setText("");
					holder.quantity.setTextColor(mContext.getResources().getColor(R.color.teal_text_price));				
				}
			}
		}
	}

	private static class ViewHolder {
		// standard view

		ImageView image;
		LinearLayout standardView;
		TextView quantity;
		View top;
		View bottom;
		ImageView addButton;

		// edit view
		LinearLayout editView;
		ImageView reduceButton;
		TextView quantityLabel;
		ImageView increaseButton;
		ImageView deleteButton;

		TextView title;
		TextView price;
		TextView description;

		String id;
	}

	private static class HeaderViewHolder {
		TextView title;
		LinearLayout layout;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mWishlist == null ? 0 : mWishlist.size();
	}

	@Override
	public BXWishlistVariant getItem(int position) {
		return mWishlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(ArrayList<BXWishlistVariant> mWishlist) {
		this.mWishlist = mWishlist;
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, including any edits not yet saved or cancelled.
	 */
	public ArrayList<BXWishlistVariant> getWishlist() {
		return this.mWishlist;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		convertView = mInflater.inflate(R.layout.list_section_header, parent, false);
		holder = new HeaderViewHolder();
		holder.layout = (LinearLayout) convertView.findViewById(R.id.list_section_layout);
		// The header layout is hidden, so the sticky header shows nothing.
		holder.layout.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The same id for every position puts all rows under one header.
		return 1;
	}
	
	private void addOrRemoveItems(int arg, String id) {
		// Reached only from edit-mode buttons, after enableEditMode(true) has created
		// changedVariants.
		BXWishlistVariant variant = BXRootWishlistVariant.findById(id, mWishlist);
		if (variant != null) {
			int quantity = variant.getQuantity();
			Integer standardQuantity = changedVariants.get(variant.getVariant().getId());
			
			// The quantity before the first change is recorded once and kept through later
			// changes.
			if (standardQuantity == null) {
				changedVariants.put(variant.getVariant().getId(), quantity);
			}
			
			// A quantity can drop only while above 1, so minus never takes it below 1; plus raises
			// it from 1 or more, and quantities below 1 are left unchanged.
			if (quantity > 1) {			
				variant.setQuantity(quantity + arg);
			} else if (quantity == 1 && arg > 0){
				variant.setQuantity(quantity + arg);
			} 	
			
			// Example: at quantity 3, minus records 3 and sets 2; plus then sets 3, which matches
			// the record, so the entry is removed. Pressing minus at 1 changes nothing, so the
			// entry just added is removed again.
			if ((standardQuantity == null && quantity == variant.getQuantity())
					|| (standardQuantity != null && standardQuantity == variant.getQuantity())) {
				changedVariants.remove(variant.getVariant().getId());
			}
			
			notifyItemsChanged();
		}		
		hasChanges = (changedVariants != null && changedVariants.size() != 0) || (deletedVariants != null && deletedVariants.size() != 0);
		notifyDataSetChanged();
	}
	
	/**
	 * Counts read as 0 while the records do not exist.
	 */
	private void notifyItemsChanged() {
		if (mUpdateListener != null) {
			int updateCount = changedVariants == null ? 0 : changedVariants.size();
			int deleteCount = deletedVariants == null ? 0 : deletedVariants.size();
			mUpdateListener.onItemsUpdated(updateCount, deleteCount);
		}
	}

	private View.OnClickListener addOrRemoveItemsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Item item = (Item) v.getTag();
			addOrRemoveItems(item.quantity, item.id);
			notifyDataSetChanged();
		}
	};
	
	/**
	 * Called from the delete button with the holder tagged in fillVariantData; the variant is
	 * looked up by the holder's id.
	 */
	private void removeFromWishlist(ViewHolder holder) {
		if (holder != null) {
			BXWishlistVariant variant = BXRootWishlistVariant.findById(holder.id, mWishlist);
			if (variant != null) {
				// Kept in deletedVariants so cancelling can add it back. Its pending quantity
				// entry is dropped, and its original quantity put back, because the variant is
				// no longer in the list.
				deletedVariants.add(variant);
				mWishlist.remove(variant);
				if (changedVariants != null) {
					Integer originalQuantity = changedVariants.remove(variant.getVariant().getId());
					if (originalQuantity != null) {
						variant.setQuantity(originalQuantity);
					}
				}
				notifyItemsChanged();
			}
			
			// Recomputed after the deletion, since the variant's quantity entry may have been
			// removed.
			hasChanges = ((changedVariants != null && changedVariants.size() != 0) || (deletedVariants != null && deletedVariants.size() != 0));
			
            // Resets the row image's opacity, using the float overload when BXUtils.hasHoneycomb()
            // is true and the int overload otherwise.
            if (BXUtils.hasHoneycomb()) {
                holder.image.setAlpha(1f);
            } else {
                holder.image.setAlpha(255);
            }
			notifyDataSetChanged();
		}
	}

	private View.OnClickListener deleteItemListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			removeFromWishlist((ViewHolder) v.getTag());
		}
	};

	private View.OnClickListener addToCartListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (mUpdateListener != null) {
				// Reads the row position set as a tag in fillVariantData.
				int position = (Integer) view.getTag();
				BXWishlistVariant wishlistItem = getItem(position);
				mUpdateListener.addVariantToCart(wishlistItem);
			}
		}
	};

	public void enableEditMode(boolean editMode, boolean isSaveSelected) {
		this.isEditMode = editMode;
		if (editMode) {
			// Fresh records each time edit mode starts, so changes from an earlier session are not
			// carried over.
			deletedVariants = new ArrayList<BXWishlistVariant>();
			changedVariants = new HashMap<String, Integer>();	
		} else if (!editMode) {
			applyChanges(isSaveSelected);	
		}
		
		notifyDataSetChanged();
	}

	private void applyChanges(boolean isSavedSelected) {
		// On save, the list already holds the edits, so only cancelling needs work.
		if (!isSavedSelected) {
			undoValues();
		}
		
		hasChanges = false;	
		
		notifyDataSetChanged();
	}
	
	private void undoValues() {		
		// Deleted variants are appended at the end of the list, not at their former positions.
		if (deletedVariants !=null && deletedVariants.size() > 0) {
			for (BXWishlistVariant variant : deletedVariants) {
				mWishlist.add(variant);
			}
		}
		
		// Runs after the re-adds, so findById can reach every variant now in the list; deleted
		// variants have no entry, because removal drops it.
		if (changedVariants != null && changedVariants.size() > 0) {
			for (Map.Entry<String, Integer> entry : changedVariants.entrySet()) {
				BXWishlistVariant variant = BXRootWishlistVariant.findById(entry.getKey(), mWishlist);
				if (variant!= null) {
					variant.setQuantity(entry.getValue());
				}
			}			
		}	
	}

	public boolean hasChanges() {
		return hasChanges;
	}

	public interface OnWishlistUpdateListener {

		/**
		 * Receives the number of variants with changed quantities and the number deleted in the
		 * current edit session.
		 */
		public void onItemsUpdated(int updateCount, int deleteCount);

		public void addVariantToCart(BXWishlistVariant variant);
	}

	/**
	 * Tag for the plus and minus buttons: the quantity step, 1 or -1, and the variant id.
	 */
	class Item {
		int quantity;
		String id;

		public Item(int q, String i) {
			quantity = q;
			id = i;
		}
	}
}
