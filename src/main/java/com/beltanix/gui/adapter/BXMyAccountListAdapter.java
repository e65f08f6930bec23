/*
 * Backs a sticky-header list of account entries and can put an extra row at position 0 that shows
 * the current user's email and join date. When that row is on, every adapter position shifts by
 * one: getItem returns null for position 0 and maps position p to stored index p-1. getItemId,
 * getItemViewType and getHeaderId each special-case position 0 to match, and isEnabled handles it
 * through the null item. Regular rows are bound by item type. Their values come from the current
 * user, or from the user manager's own state and postal selections when no logged-in user is
 * loaded.
 */
package com.beltanix.gui.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.manager.BXUserManager;
import com.beltanix.model.app.BXMyAccountItem;
import com.beltanix.model.user.BXUser;
import com.beltanix.util.BXStringUtils;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class BXMyAccountListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

  private Context mContext;
  private LayoutInflater mInflater;
  /**
   * Held by reference, not copied, so addItems and addItem change the same list a caller passed to
   * the two-argument constructor.
   */
  private List<BXMyAccountItem> mItems;
  /**
   * When set, getCount adds one row and position 0 becomes the user header instead of a stored
   * item.
   */
  private boolean mShowUserDescription;

  public BXMyAccountListAdapter(Context context) {
    this(context, new ArrayList<BXMyAccountItem>());
  }

  public BXMyAccountListAdapter(Context context, List<BXMyAccountItem> items) {
    mContext = context;
    mInflater = LayoutInflater.from(mContext);
    mItems = items;
  }

  /**
   * Only flips the flag and does not notify the list, so the changed count and positions show up
   * on the next refresh, such as an addItems call.
   */
  public void showUserDescription(boolean state) {
    mShowUserDescription = state;
  }

  @Override
  public int getCount() {
    // Example: 5 stored items with the header on give 6 positions, 0 to 5.
    return mItems.size() + (mShowUserDescription ? 1 : 0);
  }

  @Override
  public BXMyAccountItem getItem(int position) {

    BXMyAccountItem item = null;

    // Position 0 has no stored item in header mode, so callers receive null here and must check
    // for it.
    if (mShowUserDescription && position == 0) {
      item = null;
    } else {
      // If showing the user info, skip the first item (it corresponds to the header construct)
      position = mShowUserDescription ? position - 1 : position;
      // Example: with the header on, position 3 reads mItems index 2. With it off, position 3
      // reads index 3.
      item = mItems.get(position);
    }

    return item;

  }

  @Override
  public long getItemId(int position) {
    // The header row uses Integer.MAX_VALUE as its id. Because hasStableIds returns true, no
    // stored item should carry that id.
    return (mShowUserDescription && position == 0) ? Integer.MAX_VALUE : getItem(position).getId();
  }

  @Override
  public int getItemViewType(int position) {
    // Type 1 is the user header and type 0 a regular row. getViewTypeCount reports 2 only when the
    // header is on, which is the only time type 1 is returned.
    return (mShowUserDescription && position == 0) ? 1 : 0;
  }

  @Override
  public int getViewTypeCount() {
    return mShowUserDescription ? 2 : 1;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public boolean isEnabled(int position) {
    // A null item can only be the header row, and the check below keeps that row enabled.
    BXMyAccountItem item = getItem(position);

    // Always enable the user description item

    // TODO: this is a hack, however getItem(pos) may return null
    // so as to "shift" the item adapter by one up
    // and show item(0) as the user description
    return item == null || item.isEnabled();
  }

  @Override
  public View getView(int position, View row, ViewGroup parent) {

    if (getItemViewType(position) == 1) {

      UserHeaderViewHolder viewHolder = null;

      // The instanceof check keeps a recycled regular row, whose tag is a ViewHolder, from being
      // bound as a header.
      if (row != null && row.getTag() instanceof UserHeaderViewHolder) {

        viewHolder = (UserHeaderViewHolder) row.getTag();

      } else {

        viewHolder = new UserHeaderViewHolder();

        row = mInflater.inflate(R.layout.myaccount_header_item, null);

        viewHolder.userMail = (TextView) row.findViewById(R.id.tv_myacccount_usermail);
        viewHolder.userDesc = (TextView) row.findViewById(R.id.tv_myacccount_userdesc);

        row.setTag(viewHolder);
      }

      // The current user is read again on every bind. The placeholder text stays until a user with
      // a non-empty id is loaded, and the description also keeps its placeholder while the
      // creation date is null.
      BXUser user = BXApplication.getInstance().getUserManager().getCurrentUser();

      // Default text values
      String textMail = "Loading user data,";
      String textDesc = "please wait!";

      if (user != null && !BXStringUtils.isNullOrEmpty(user.getId())) {
        textMail = user.getEmail();
        if (user.getCreatedAt() != null)
          textDesc = "Member Since: " + DateFormat.format("MM/dd/yyyy", user.getCreatedAt());
      }

      viewHolder.userMail.setText(textMail);
      viewHolder.userDesc.setText(textDesc);

    } else {

      ViewHolder viewHolder = null;

      if (row != null && row.getTag() instanceof ViewHolder) {

        viewHolder = (ViewHolder) row.getTag();

      } else {

        viewHolder = new ViewHolder();

        row = mInflater.inflate(R.layout.myaccount_list_item, null);

        viewHolder.title = (TextView) row.findViewById(R.id.tv_itemTitle);
        viewHolder.desc = (TextView) row.findViewById(R.id.tv_itemDescription);

        row.setTag(viewHolder);
      }

      BXMyAccountItem item = getItem(position);

      viewHolder.title.setText(item.getTitle());

      // Only ids 1 and 17 fill the description. For any other TEXT_DESCRIPTION id, this branch
      // leaves the description text and visibility unchanged.
      if (BXMyAccountItem.Type.TEXT_DESCRIPTION == item.getType()) {
        // item 1 shows the lifetime savings, item 17 the reward points
        if (item.getId() == 1) {
          viewHolder.desc.setText(getLifetimeSavings());
          viewHolder.desc.setVisibility(View.VISIBLE);
        } else if (item.getId() == 17) {
          viewHolder.desc.setText(getUserRewards());
          viewHolder.desc.setVisibility(View.VISIBLE);
        }
      } else if (BXMyAccountItem.Type.TEXT_STATE == item.getType()) {
        String state;

        // The user's own selection is used once a logged-in user is loaded; otherwise the
        // manager's own selection.
        if (BXUserManager.isUserLoggedIn(mContext.getApplicationContext())
            && BXApplication.getInstance().getUserManager().getCurrentUser() != null) {
          state = BXApplication.getInstance().getUserManager().getCurrentUser().getSelectedShippingState();
        } else {
          state = BXApplication.getInstance().getUserManager().getStateSelected();
        }

        if (state != null && !state.isEmpty()) {
          viewHolder.desc.setText(state);
          viewHolder.desc.setVisibility(View.VISIBLE);
        } else {
          // With no state, the message replaces the title itself. INVISIBLE hides the description
          // but keeps its space in the layout.
          viewHolder.title.setText("No state currently selected.");
          viewHolder.desc.setVisibility(View.INVISIBLE);
        }

      } else if (BXMyAccountItem.Type.TEXT_POSTAL == item.getType()) {
        String zip;

        if (BXUserManager.isUserLoggedIn(mContext.getApplicationContext())
            && BXApplication.getInstance().getUserManager().getCurrentUser() != null) {
          zip = BXApplication.getInstance().getUserManager().getCurrentUser().getSelectedPostalCode();
        } else {
          zip = BXApplication.getInstance().getUserManager().getPostalCode();
        }

        if (zip != null && !zip.isEmpty()) {
          viewHolder.desc.setText(zip);
          viewHolder.desc.setVisibility(View.VISIBLE);
        } else {
          viewHolder.title.setText("No postal code currently selected.");
          viewHolder.desc.setVisibility(View.INVISIBLE);
        }

      } else {
        viewHolder.desc.setVisibility(View.INVISIBLE);
      }

      // Disabled rows get the flat disabled color, but TEXT_DESCRIPTION rows always keep the boxed
      // selector background, whether or not they are enabled.
      if (!isEnabled(position) && item.getType() != BXMyAccountItem.Type.TEXT_DESCRIPTION) {
        row.setBackgroundResource(R.color.myaccount_list_item_disabled);
      } else {
        row.setBackgroundResource(R.drawable.selector_list_item_boxed);
      }

    }

    return row;

  }

  private String getLifetimeSavings() {

    BXUser currentUser = BXApplication.getInstance().getUserManager().getCurrentUser();

    // Falls back to "$0.00" when there is no user or no stats. Otherwise the value goes through
    // formatDoubleForDisplay with a "$" prefix.
    return (currentUser != null && currentUser.getStats() != null) ? ("$" + BXStringUtils.formatDoubleForDisplay(currentUser.getStats().getLifetimeSavings()))
        : "$0.00";

  }

  private String getUserRewards() {

    BXUser currentUser = BXApplication.getInstance().getUserManager().getCurrentUser();

    // The cast to int drops the fraction, so a reward amount of 12.9 shows as "12 Points". Without
    // a user or loyalty data the result is "0 Points".
    return (currentUser != null && currentUser.getLoyalty() != null) ? ((int) currentUser.getLoyalty().getRewardAmount() + " Points") : "0 Points";

  }

  @Override
  public View getHeaderView(int position, View row, ViewGroup parent) {

    if (getItemViewType(position) == 1) {

      // The user header row gets an empty View as its sticky header. Its unique header id keeps
      // that empty header from being shared with any section.
      return new View(mContext);

    } else {

      HeaderViewHolder viewHolder = null;

      if (row != null && row.getTag() instanceof HeaderViewHolder) {
        viewHolder = (HeaderViewHolder) row.getTag();
      } else {
        viewHolder = new HeaderViewHolder();
        row = mInflater.inflate(R.layout.myaccount_list_section, null);
        viewHolder.title = (TextView) row.findViewById(R.id.tv_sectionTitle);
        viewHolder.title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHolder.title.getHeight()));
        row.setTag(viewHolder);
      }

      BXMyAccountItem item = getItem(position);
      // A missing or empty section title gives a blank header rather than leftover text from a
      // recycled view.
      if (item != null && !BXStringUtils.isNullOrEmpty(item.getSectionTitle())) {
        viewHolder.title.setText(item.getSectionTitle());
      } else {
        viewHolder.title.setText("");
      }

    }

    return row;

  }

  @Override
  public long getHeaderId(int position) {
    // Always return different value for the user description item
    return (mShowUserDescription && position == 0) ? Integer.MAX_VALUE : getItem(position).getSectionTitle().hashCode();
  }

  /**
   * With refresh true the list is cleared first. In that case a null items argument just empties
   * the list, and the list is always notified.
   */
  public void addItems(List<BXMyAccountItem> items, boolean refresh) {
    if (refresh) {
      mItems.clear();
    }
    if (items != null) {
      mItems.addAll(items);
    }
    notifyDataSetChanged();
  }

  /**
   * A null item is ignored and does not trigger a notify.
   */
  public void addItem(BXMyAccountItem item) {
    if (item != null) {
      mItems.add(item);
      notifyDataSetChanged();
    }
  }

  class HeaderViewHolder {
    TextView title;
  }

  class ViewHolder {
    TextView title;
    TextView desc;
  }

  class UserHeaderViewHolder {
    TextView userMail;
    TextView userDesc;
  }

}
