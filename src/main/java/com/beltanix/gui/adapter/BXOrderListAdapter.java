/*
 * Lists past orders, each with number, total, creation date, billing name and up to three product
 * lines. A dots marker appears when an order has more than three products. The number of ordered
 * variants picks one of four view types, and setupLayout uses that type to decide which product
 * lines are visible. addItems and addItem change the held list in place and refresh the list.
 */
package com.beltanix.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltanix.R;
import com.beltanix.model.order.BXOrder;
import com.beltanix.util.BXStringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BXOrderListAdapter extends BaseAdapter {

  // View types by number of ordered products
  private static final int     TAG_ONE_ITEM     = 0;
  private static final int     TAG_TWO_ITEMS    = 1;
  private static final int     TAG_THREE_ITEMS  = 2;
  private static final int     TAG_MORE_ITEMS   = 3;

  private LayoutInflater       mInflater;
  private ArrayList<BXOrder>   mItems;
  /**
   * A single formatter is reused for every bind and gives dates like "Mar 04, 2021" in the default
   * locale.
   */
  private SimpleDateFormat   dateFormater;
  private Context context;

  public BXOrderListAdapter(Context context) {
    this(context, new ArrayList<BXOrder>());

  }

  public BXOrderListAdapter(Context context, ArrayList<BXOrder> orders) {
    this.context = context;
    mInflater = LayoutInflater.from(this.context);
    mItems = orders;
    this.dateFormater = new SimpleDateFormat("MMM dd, yyyy");
  }

  @Override
  public int getCount() {
    return mItems.size();
  }

  @Override
  public BXOrder getItem(int position) {
    return mItems.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    ViewHolder viewHolder;

    // reuse views
    if (convertView == null) {

      viewHolder = new ViewHolder();

      // inflate the layout
      convertView = mInflater.inflate(R.layout.order_list_item, null);

      // well set up the ViewHolder
      viewHolder.orderNumber = (TextView) convertView.findViewById(R.id.order_item_number);
      viewHolder.amount = (TextView) convertView.findViewById(R.id.order_item_amount);
      viewHolder.date = (TextView) convertView.findViewById(R.id.order_item_date);
      viewHolder.billedTo = (TextView) convertView.findViewById(R.id.order_item_billed_to);
      viewHolder.productOne = (TextView) convertView.findViewById(R.id.order_item_product_one);
      viewHolder.productTwo = (TextView) convertView.findViewById(R.id.order_item_product_two);
      viewHolder.productThree = (TextView) convertView.findViewById(R.id.order_item_product_three);
      viewHolder.dots = (TextView) convertView.findViewById(R.id.order_item_product_dots);
      
      convertView.setTag(viewHolder);
    } else {
      // we've just avoided calling findViewById() on resource everytime
      // just use the viewHolder
      viewHolder = (ViewHolder) convertView.getTag();
    }

    final BXOrder order = getItem(position);

    // Pricing info, billing info and billing address are dereferenced directly, so each order must
    // have them.
    viewHolder.orderNumber.setText("Order #" + order.getGid());
    viewHolder.amount.setText("$" + BXStringUtils.formatDoubleForDisplay(order.getPricingInfo().getTotalPrice()));
    if ( order.getCreatedAt() != null) {
      viewHolder.date.setText(this.dateFormater.format(order.getCreatedAt()));
    } else {
      viewHolder.date.setText("");
    }
    viewHolder.billedTo.setText(order.getBillingInfo().getBillingAddress().getFirstName() + " " + order.getBillingInfo().getBillingAddress().getLastName());
    
    setupLayout(order, viewHolder, position);

    return convertView;

  }

  @Override
  public int getItemViewType(int position) {
    
    // Sizes 1 to 3 map to their own type, and anything else falls to default. Example: 5 variants,
    // and also 0 variants, give TAG_MORE_ITEMS. getOrderVariants must not be null here, even
    // though setupLayout checks for null.
    int variants = getItem(position).getOrderVariants().size();
    
    switch (variants) {
    case 1:
      return TAG_ONE_ITEM;
    case 2:
      return TAG_TWO_ITEMS;
    case 3:
      return TAG_THREE_ITEMS;
    default:
      return TAG_MORE_ITEMS;
    }
    
  }

  @Override 
  public int getViewTypeCount() {
    return 4;
  }

  private void setupLayout(BXOrder order, ViewHolder viewHolder, int position) {
    
    // Orders with no variants skip all product binding, so the product views are not changed for
    // them.
    if (order.getOrderVariants() != null && order.getOrderVariants().size() != 0) {

      String extendedNameOneItem = order.getOrderVariants().get(0).getVariant().getEntityExtendedName();

      String extendedNameTwoOniItem = null;
      String extendedNamThreeOniItem = null;

      if (order.getOrderVariants().size() > 1) {
        extendedNameTwoOniItem = order.getOrderVariants().get(1).getVariant().getEntityExtendedName();
      }
      
      if (order.getOrderVariants().size() > 2) {
        extendedNamThreeOniItem = order.getOrderVariants().get(2).getVariant().getEntityExtendedName();
      }

      // Gives "- Name: Extended" or just "- Name" when the extended name is null. The second and
      // third lines below follow the same format.
      viewHolder.productOne.setText("- " + order.getOrderVariants().get(0).getVariant().getEntityName() + (extendedNameOneItem != null ? ": " + extendedNameOneItem : ""));

      // Example: 4 variants give TAG_MORE_ITEMS, which shows variants 0 to 2 and makes the dots
      // visible. The fourth variant is never named.
      switch (getItemViewType(position)) {
        
      case TAG_ONE_ITEM:
        viewHolder.productTwo.setVisibility(View.GONE);
        viewHolder.productThree.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the dots' space, so the row height does not depend on
        // whether the marker shows.
        viewHolder.dots.setVisibility(View.INVISIBLE);
        break;
        
      case TAG_TWO_ITEMS:
        viewHolder.productTwo.setVisibility(View.VISIBLE);
        viewHolder.productTwo.setText("- " + order.getOrderVariants().get(1).getVariant().getEntityName() + (extendedNameTwoOniItem != null ? ": " + extendedNameTwoOniItem : ""));
        viewHolder.productThree.setVisibility(View.GONE);
        viewHolder.dots.setVisibility(View.INVISIBLE);
        break;
        
      case TAG_THREE_ITEMS:
        viewHolder.productTwo.setVisibility(View.VISIBLE);
        viewHolder.productThree.setVisibility(View.VISIBLE);
        
        viewHolder.productTwo.setText("- " + order.getOrderVariants().get(1).getVariant().getEntityName() + (extendedNameTwoOniItem != null ? ": " + extendedNameTwoOniItem : ""));
        viewHolder.productThree.setText("- " + order.getOrderVariants().get(2).getVariant().getEntityName() + (extendedNamThreeOniItem != null ? ": " + extendedNamThreeOniItem : ""));
        
        viewHolder.dots.setVisibility(View.INVISIBLE);
        break;
        
      case TAG_MORE_ITEMS:
        viewHolder.productTwo.setVisibility(View.VISIBLE);
        viewHolder.productThree.setVisibility(View.VISIBLE);
        
        viewHolder.productTwo.setText("- " + order.getOrderVariants().get(1).getVariant().getEntityName() + (extendedNameTwoOniItem != null ? ": " + extendedNameTwoOniItem : ""));
        viewHolder.productThree.setText("- " + order.getOrderVariants().get(2).getVariant().getEntityName() + (extendedNamThreeOniItem != null ? ": " + extendedNamThreeOniItem : ""));

        viewHolder.dots.setVisibility(View.VISIBLE);
        break;
      }

    }

  }

  /**
   * With refresh true the list is cleared first. A null list is skipped, and the list is always
   * notified.
   */
  public void addItems(List<BXOrder> items, boolean refresh) {
    if (refresh) {
      mItems.clear();
    }
    if (items != null) {
      mItems.addAll(items);
    }
    notifyDataSetChanged();
  }

  /**
   * A null order is ignored and does not trigger a notify.
   */
  public void addItem(BXOrder item) {
    if (item != null) {
      mItems.add(item);
      notifyDataSetChanged();
    }
  }

  private static class ViewHolder {
    TextView orderNumber;
    TextView amount;
    TextView date;
    TextView billedTo;
    TextView productOne;
    TextView productTwo;
    TextView productThree;
    TextView dots;
  }

}
