/*
 * Feeds saved billing entries into list rows showing the cardholder name, a masked card line, the
 * expiry and a menu button. Rows reuse inflated views through a ViewHolder kept in each view's
 * tag. Taps on a row's menu button go, with the row position, to the one registered listener. A
 * default billing id, compared by string hash against each item's id, decides which drawable the
 * menu button shows, and the add and remove methods change the backing list and then refresh the
 * view.
 */
package com.beltanix.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltanix.R;
import com.beltanix.model.billing.BXRootBillingInfo;

import java.util.ArrayList;
import java.util.List;

public class BXPaymentListAdapter extends BaseAdapter {

    // list items
    private List<BXRootBillingInfo> mItems;
    // current context where the view is rendering
    private Context mContext;
    // inflater is used to render the list item as view
    private LayoutInflater mInflater;
    /**
     * Id of the default billing entry; null means no default is set, so every row gets the
     * overflow drawable.
     */
    private String mDefaultPaymentId;

    // listeners
    private OnMenuButtonClickListener mOnMoreButtonClickListener;

    public interface OnMenuButtonClickListener {

        /**
         * Called when menu button in list item is clicked
         * 
         * @param position of the item in payment list
         * @param v the view of menu button image view
         */
        public void onMenuButtonClick(int position, View v);
    }

    /**
     * Only one listener is held, so a later call replaces it; null makes button taps do nothing
     * because the click handler checks for it.
     */
    public void setOnMoreButtonClickListener(OnMenuButtonClickListener listener) {
        mOnMoreButtonClickListener = listener;
    }

    /**
     * Adapter constructor
     * 
     * @param context
     */
    public BXPaymentListAdapter(Context context) {
        this(context, new ArrayList<BXRootBillingInfo>());
    }

    /**
     * Adapter constructor
     * 
     * @param context
     * @param billingsInfos
     */
    public BXPaymentListAdapter(Context context, List<BXRootBillingInfo> billingsInfos) {
        super();
        mContext = context;
        // The given list is kept by reference, not copied, so addItems, addItem and removeItem
        // change the caller's list as well.
        mItems = billingsInfos;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setDefaultBillingInfoId(String billingInfoId) {
        mDefaultPaymentId = billingInfoId;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public BXRootBillingInfo getItem(int index) {
        return mItems.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the hash of the item's string id, and isDefaultPayment compares against this
        // value.
        return getItem(position).getId().hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Returns false only when a default id is set and its hash equals this row's id hash; getView
     * shows the default-choice drawable in that case. Example: default id "a" with item id "a"
     * gives false, while item id "b" gives true.
     */
    public boolean isDefaultPayment(int position) {
        // if id isn't set or the id not match
        return mDefaultPaymentId == null || getItemId(position) != mDefaultPaymentId.hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.userdata_payment_item, null);
            holder.expiry = (TextView) convertView.findViewById(R.id.tv_payment_expiry);
            holder.name = (TextView) convertView.findViewById(R.id.tv_payment_name);
            holder.card = (TextView) convertView.findViewById(R.id.tv_payment_card);
            holder.menuButton = (ImageView) convertView.findViewById(R.id.bt_payment_menu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // get single list item
        BXRootBillingInfo billingInfo = getItem(position);

        // set subviews texts
        String cardText = billingInfo.getCard().getCardType() + " XXXX-"
                + billingInfo.getCard().getLast4();
        String expiryText = billingInfo.getCard().getExpirationDate();
        holder.name.setText(billingInfo.getBillingAddress().getName());
        holder.card.setText(cardText);
        holder.expiry.setText(expiryText);

        // setup menu button
        holder.menuButton.setTag(position);
        // The position is stored on the button and read back on click, so a recycled row reports
        // the position it was last bound to.
        holder.menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnMoreButtonClickListener != null) {
                    int viewPosition = (Integer) v.getTag();
                    mOnMoreButtonClickListener.onMenuButtonClick(viewPosition, v);
                }
            }
        });

        // mark default payment
        if (!isDefaultPayment(position)) {
            holder.menuButton.setImageResource(R.drawable.bg_default_choice_item);
        } else {
            holder.menuButton.setImageResource(R.drawable.bg_inline_overflow_menu);
        }

        return convertView;
    }

    public void addItems(List<BXRootBillingInfo> billingInfos, boolean emptyCurrentList) {

        if (emptyCurrentList) {
            mItems.clear();
        }

        if (billingInfos != null) {
            mItems.addAll(billingInfos);
        }
        notifyDataSetChanged();
    }

    public void addItem(BXRootBillingInfo billingInfo) {
        if (billingInfo != null) {
            mItems.add(billingInfo);
            notifyDataSetChanged();
        }
    }

    public void removeItem(BXRootBillingInfo billingInfo) {
        if (billingInfo != null) {
            // Only the first entry equal to the argument is dropped; an item that isn't present
            // leaves the list unchanged but still triggers a refresh.
            mItems.remove(billingInfo);
            notifyDataSetChanged();
        }
    }

    private static class ViewHolder {
        TextView expiry;
        TextView card;
        TextView name;
        ImageView menuButton;
    }

}
