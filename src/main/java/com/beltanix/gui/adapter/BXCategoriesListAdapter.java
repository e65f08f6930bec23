/*
 * Builds an expandable-list menu of category sections. The groups are an optional "HIGHLIGHTS"
 * header followed by the soft categories, then an optional "CATEGORIES" header, the root category
 * itself and its direct children. setData produces this flat group list. Headers are private
 * Header items with no children, and getGroupType tells them apart from real groups so
 * getGroupView can inflate and recycle the matching layout. Children of each group come straight
 * from the item's getSectionChildren. Icons load through an optional ImageFetcher that the caller
 * supplies later through setImageFetcher.
 */
package com.beltanix.gui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltanix.R;
import com.beltanix.model.BXSectionItem;
import com.beltanix.model.category.BXRootProductCategory;
import com.beltanix.model.category.BXRootSoftCategory;
import com.beltanix.network.gallery.ImageFetcher;
import com.beltanix.util.BXStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class BXCategoriesListAdapter extends BaseExpandableListAdapter {

    /**
     * Group view types. ITEM_TYPES_COUNT must equal the number of distinct values getGroupType can
     * return.
     */
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_GROUP = 1;
    private static final int ITEM_TYPES_COUNT = 2;

    private LayoutInflater mInflater;
    private ArrayList<BXSectionItem> mItems;
    private ImageFetcher mImageFetcher;

    public BXCategoriesListAdapter(Context context, BXRootProductCategory allCategories,
                                   ArrayList<BXRootSoftCategory> softCategories) {
        mInflater = LayoutInflater.from(context);
        // mItems is still null here, so setData creates the list on this first call.
        setData(allCategories, softCategories);
    }

    @Override
    public BXSectionItem getChild(int groupPosition, int childPosition) {
        // Children are read straight from the group's own list; headers return null there, so this
        // may only be called for groups with children.
        return getGroup(groupPosition).getSectionChildren().get(childPosition);
    }

    @Override
    public BXSectionItem getGroup(int groupPosition) {
        return mItems.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With 5 groups, group 1 child 2 gets 5 + 1 + 2 + 1 = 9. Group 2 child 1 gives the same
        // value, so ids are not unique across groups, and hasStableIds returns false.
        return getGroupCount() + groupPosition + childPosition + 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 past the end or for items without children, so header groups never expand.
        return mItems != null && groupPosition < mItems.size() &&
                getGroup(groupPosition).hasSectionChildren() ? getGroup(groupPosition).getSectionChildren().size() : 0;
    }

    @Override
    public int getGroupCount() {
        return mItems.size();
    }

    @Override
    public int getGroupType(int groupPosition) {
        final BXSectionItem item = mItems.get(groupPosition);
        // Headers are recognised by their class alone.
        return item instanceof Header ? ITEM_TYPE_HEADER : ITEM_TYPE_GROUP;
    }

    @Override
    public int getGroupTypeCount() {
        return ITEM_TYPES_COUNT;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolderChild holder;

        // A recycled view is reused only if its tag holds a child holder; any other view is
        // replaced by a fresh child layout.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolderChild)) {
            convertView = mInflater.inflate(R.layout.item_category_menu_child, null);
            holder = new ViewHolderChild();
            holder.title = (TextView) convertView.findViewById(R.id.tv_item_title);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderChild) convertView.getTag();
        }

        final BXSectionItem item = getChild(groupPosition, childPosition);
        holder.title.setText(item.getDisplayName());
        setIcon(holder.icon, item);
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final BXSectionItem item = getGroup(groupPosition);
        final int itemType = getGroupType(groupPosition);

        if (ITEM_TYPE_GROUP == itemType) {

            ViewHolderGroup holder;

            // The tag check ensures a header row is never rebound as a group row, and the other
            // way round.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolderGroup)) {
                convertView = mInflater.inflate(R.layout.item_category_menu_group, null);
                holder = new ViewHolderGroup();
                holder.title = (TextView) convertView.findViewById(R.id.tv_item_group_title);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_group_icon);
                holder.indicator = (ImageView) convertView.findViewById(R.id.iv_item_group_indicator);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderGroup) convertView.getTag();
            }

            holder.title.setText(item.getDisplayName());
            // INVISIBLE keeps the indicator's space in the row even when the item has no children.
            holder.indicator.setVisibility(item.hasSectionChildren() ? View.VISIBLE : View.INVISIBLE);

            if (item.hasSectionChildren()) {
                holder.indicator.setImageResource(isExpanded ? R.drawable.ic_action_collapse : R.drawable.ic_action_expand);
            }
            setIcon(holder.icon, item);
        } else {

            ViewHolderHeader holder;

            if (convertView == null || !(convertView.getTag() instanceof ViewHolderHeader)) {
                convertView = mInflater.inflate(R.layout.item_category_menu_header, null);
                holder = new ViewHolderHeader();
                holder.title = (TextView) convertView.findViewById(R.id.tv_item_header_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderHeader) convertView.getTag();
            }

            holder.title.setText(item.getDisplayName());
            // Header rows are disabled and not clickable, so they act only as labels.
            convertView.setEnabled(false);
            convertView.setClickable(false);
        }

        return convertView;
    }

    private void setIcon(ImageView view, BXSectionItem item) {
        // Nothing is loaded until a fetcher has been set and the item has a non-empty icon URL.
        if (mImageFetcher != null && !BXStringUtils.isNullOrEmpty(item.getIcon())) {
            mImageFetcher.loadImage(item.getIcon(), view);
        }
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }

    @Override
    public boolean isEmpty() {
        // A null or empty list both count as empty.
        return mItems == null || mItems.size() == 0;
    }


    /**
     * Rebuilds the list in place. For example, 2 soft categories and a root with 3 children give
     * HIGHLIGHTS, soft1, soft2, CATEGORIES, root, child1, child2, child3, which is 8 groups. The
     * root section appears only when the root category has a non-empty display name.
     */
    public void setData(BXRootProductCategory allCategories, ArrayList<BXRootSoftCategory> softCategories) {

        if (mItems == null) {
            mItems = new ArrayList<BXSectionItem>();
        } else {
            mItems.clear();
        }

        // generate new items list
        if (softCategories != null && softCategories.size() != 0) {

            mItems.add(new Header("highlights"));
            mItems.addAll(softCategories);
        }

        if (allCategories != null && !BXStringUtils.isNullOrEmpty(allCategories.getDisplayName())) {
            mItems.add(new Header("categories"));
            mItems.add(allCategories);
            if (allCategories.getSectionChildren() != null) {
                mItems.addAll(allCategories.getSectionChildren());
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Notifies so that visible rows are rebound and load their icons.
     */
    public void setImageFetcher(ImageFetcher imageFetcher) {
        mImageFetcher = imageFetcher;
        notifyDataSetChanged();
    }

    /**
     * A label-only group with no children and section id -1. The overrides carry JsonIgnore so
     * Jackson skips them if the item is serialized.
     */
    @SuppressLint("DefaultLocale")
    private class Header extends BXSectionItem {
        private static final long serialVersionUID = 800799764896860957L;

        public Header(String title) {
            // "highlights" becomes "HIGHLIGHTS"; this call uses the default locale, which is what
            // the lint suppression covers.
            setDisplayName(title.toUpperCase());
        }

        @Override
        @JsonIgnore
        public List<? extends BXSectionItem> getSectionChildren() {
            return null;
        }

        @Override
        @JsonIgnore
        public boolean hasSectionChildren() {
            return false;
        }

        @Override
        @JsonIgnore
        public int getSectionId() {
            return -1;
        }
    }

    class ViewHolderChild {
        TextView title;
        ImageView icon;
    }

    class ViewHolderGroup {
        TextView title;
        ImageView icon;
        ImageView indicator;
    }

    class ViewHolderHeader {
        TextView title;
    }
}
