/*
 * Runs a sort-and-filter panel for a product list: collapsible sections whose choices become a
 * sort key and filter query for the category presenter. After inflation the view injects its
 * config provider and binds its children; loadOptions hands the filter strings to a new
 * controller, and initData builds sections from the configured sorts and the controller's brand,
 * keyword, variant-value and nutrition lists. Radio sections (sort, delivery) keep rows in
 * sectionRows, matched by index in sections; list sections keep rows in sortedItems.
 * applyQueryFilters turns selections into tag buttons and query parameters, reloads the presenter
 * and hides the panel.
 */
package com.beltanix.v2.ui.category;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.dagger.Injector;
import com.beltanix.model.product.list.BXProductListSort;
import com.beltanix.model.sortandfilter.BXSortAndFilterAggregateItem;
import com.beltanix.v2.category.CategoryPresenter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import javax.inject.Inject;

/**
 * Callers set categoryPresenter and tagsScrollView, needed by every apply, and catAppend,
 * queryAppend and the two delivery flags, which loadOptions and initData read.
 */
public class SortAndFilterView extends LinearLayout {
    /**
     * Filled by Injector.inject in onFinishInflate; initData and applyQueryFilters both read its
     * latest config's product-list sorts, so row numbers in the sort section line up with that
     * list.
     */
    @Inject
    ClientConfigProvider provider;

    RecyclerView recyclerView;
    TextView textView;
    TextView xButton;

    Button applyButton;
    Button cancelButton;
    /**
     * Runs parallel to sections: entry i holds the radio rows for sections entry i, and a list
     * section gets a one-row array with an empty embedded row so the indexes stay aligned.
     */
    ArrayList<CollapsableRowItemArray> sectionRows;

    Context thisContext;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Headers actually shown, in adapter-position order; a subset of sections, because list
     * sections with no values are left out, so positions here may not match indexes in sections.
     */
    public ArrayList<CollapsableHeader> mData;
    /**
     * Every header initData builds, shown or not; sectionRows and every indexOf lookup use this
     * list's order.
     */
    ArrayList<CollapsableHeader> sections;
    /**
     * When either flag is true, initData adds the delivery section and applyQueryFilters may add a
     * serviceType parameter.
     */
    public boolean isSearchOrSoft;
    public boolean hasExpressAndStandardProducts;
    public CategoryPresenter categoryPresenter;

    /**
     * Copied into the controller by loadOptions, so later changes here don't reach an existing
     * controller.
     */
    public String catAppend;
    public String queryAppend;
    public CategoryProductsActivity cActivity;
    /**
     * generateTagsView writes tag buttons into this, so it must be set before any apply.
     */
    public HorizontalScrollView tagsScrollView;
    /**
     * Replaced on each loadOptions call; initData reads its brand, keyword, variant-value and
     * nutrition lists.
     */
    SortAndFilterController controller;


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only after inflation, when the child views exist; injection supplies provider and
        // binding fills the five view fields used below.
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);
        recyclerView.setHasFixedSize(true);
        thisContext = getContext();
        // The section lists are created here, so initData and every method that walks sections
        // must run after inflation.
        sections = new ArrayList<>();
        sectionRows = new ArrayList<>();

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getContext()) {
            // Returning false keeps the outer list from scrolling vertically on its own.
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
    }

    /**
     * Starts a new controller with this view and the current filter strings, then asks it for the
     * filter options; initData later reads the lists that controller holds.
     */
    public void loadOptions() {
        controller = new SortAndFilterController();
        controller.setSortView(this);
        controller.catAppend = catAppend;
        controller.queryAppend = queryAppend;
        controller.getFilterOptions();
    }

    /**
     * Deselects every selected row: list rows are simply cleared, while a radio section also gets
     * its row 0 (Default or Show All) reselected so one option stays checked. Only refreshes
     * titles and rows; callers run applyQueryFilters themselves to reload.
     */
    public void clearAll() {
        ArrayList<SortTag> tags = getAllTags();
        for (int i = 0; i < tags.size(); i++) {
            SortTag sortTag = tags.get(i);
            if (sortTag.collapsableHeader.usesEmbeddedTable) {
                sortTag.collapsableRowItem.isSelected = false;
            } else {
                sortTag.collapsableRowItem.isSelected = false;
                CollapsableRowItemArray rowItemArray = sectionRows.get(sections.indexOf(sortTag.collapsableHeader));
                rowItemArray.items[0].isSelected = true;
            }
        }
        updateHeadersText();
        mAdapter.notifyDataSetChanged();
    }

    public SortAndFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    /**
     * Builds the sections in a fixed order: sort, optional delivery, brands, keywords, variant
     * values and nutrition facts, adding each header to sections and its rows to sectionRows
     * together. Needs provider injected and controller created by loadOptions, then picks the
     * headers to show, sets up the adapter and wires the three buttons.
     */
    public void initData() {
        ArrayList<BXProductListSort> productListSorts = provider.getLatestConfig().getClientProductListSorts();
        CollapsableHeader header = new CollapsableHeader();
        header.headerId = "sortby";
        header.titleText = "Sort by";
        header.originalTitleText = "Sort by";
        header.usesEmbeddedTable = false;
        header.allowsMultipleSelections = false;
        // The sort section has no aggregate values; its choices live only in the radio rows built
        // next.
        header.values = new BXSortAndFilterAggregateItem[0];

        CollapsableRowItem defaultItem = new CollapsableRowItem();
        defaultItem.setTitleText("Default");
        defaultItem.isSelected = true;

        CollapsableRowItemArray rowItemArray = new CollapsableRowItemArray();
        // One slot more than the configured sorts because row 0 is Default; with 3 sorts there are
        // 4 rows, and applyQueryFilters maps row i above 0 back to sort i - 1.
        CollapsableRowItem[] rowItemsArray = new CollapsableRowItem[productListSorts.size() + 1];
        rowItemsArray[0] = defaultItem;
        for (int i = 0; i < productListSorts.size(); i++) {
            CollapsableRowItem productListSort = new CollapsableRowItem();
            productListSort.setTitleText(productListSorts.get(i).getDisplayName());
            rowItemsArray[i + 1] = productListSort;
        }
        rowItemArray.setItems(rowItemsArray);

        sections.add(header);
        sectionRows.add(rowItemArray);

        CollapsableHeader deliveryHeader = null;
        if (isSearchOrSoft || hasExpressAndStandardProducts) {
            deliveryHeader = new CollapsableHeader();
            deliveryHeader.headerId = "deliveryMethod";
            deliveryHeader.titleText = "Delivery Method";
            deliveryHeader.originalTitleText = "Delivery Method";

            CollapsableRowItem defaultAll = new CollapsableRowItem();
            defaultAll.setTitleText("Show All");
            defaultAll.isSelected = true;

            CollapsableRowItem standard = new CollapsableRowItem();
            standard.setTitleText("Standard Shipping\nShipped to your door");
            SpannableString ss = new SpannableString(standard.titleText);
            RelativeSizeSpan span1 = new RelativeSizeSpan(0.75f);
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.darker_gray));
            // Offsets 18 to 38 cover the second line: "Standard Shipping" is 17 characters, the
            // newline sits at 17, and "Shipped to your door" runs 20 characters from 18, so only
            // that line is shrunk to 75% and greyed.
            ss.setSpan(span1, 18, 38, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(foregroundColorSpan2, 18, 38, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            standard.spannableTitleText = ss;
            standard.subtitleText = "Shipped to your door";
            // These values become the serviceType parameter in applyQueryFilters; Show All keeps a
            // null value, which leaves the parameter out.
            standard.value = "standardOnly";

            CollapsableRowItem express = new CollapsableRowItem();
            express.setTitleText("Scheduled Shopper");
            express.value = "expressOnly";

            CollapsableRowItemArray riArray = new CollapsableRowItemArray();
            CollapsableRowItem[] items = new CollapsableRowItem[3];
            items[0] = defaultAll;
            items[1] = standard;
            items[2] = express;

            riArray.setItems(items);

            sections.add(deliveryHeader);
            sectionRows.add(riArray);
        }

        CollapsableHeader brands = new CollapsableHeader();
        brands.headerId = "brands";
        brands.titleText = "Brands";
        brands.originalTitleText = "Brands";
        // Copies the controller's brand list into an array, asking the controller for the list
        // again on every pass.
        BXSortAndFilterAggregateItem items[] = new BXSortAndFilterAggregateItem[controller.getBrands().size()];
        for (int i = 0; i < controller.getBrands().size(); i++) {
            items[i] = controller.getBrands().get(i);
        }
        brands.values = items;
        brands.usesEmbeddedTable = true;
        brands.showsRightSideIndex = true;
        brands.allowsMultipleSelections = true;

        sections.add(brands);
        // List sections take a single empty row in sectionRows, flagged as embedded, only to keep
        // that list aligned with sections; their real rows go into sortedItems.
        CollapsableRowItem ri = new CollapsableRowItem();
        ri.setTitleText("");
        ri.isEmbeddedPlaceholder = true;
        CollapsableRowItemArray riArray = new CollapsableRowItemArray();
        riArray.setItems(new CollapsableRowItem[]{ri});
        sectionRows.add(riArray);

        // One row per aggregate value, titled with its value text, then sorted by
        // String.compareTo, which is case-sensitive: "Zest" sorts before "apple" because uppercase
        // letters compare lower.
        brands.sortedItems = new ArrayList<>();
        for (int i = 0; i < brands.values.length; i++) {
            CollapsableRowItem cri = new CollapsableRowItem();
            cri.aggItem = brands.values[i];
            cri.setTitleText(cri.aggItem.getValue());
            brands.sortedItems.add(cri);
        }
        Collections.sort(brands.sortedItems, (lhs, rhs) -> lhs.titleText.compareTo(rhs.titleText));

        // Ids of selected rows in this section go out as factionIds.
        CollapsableHeader keywords = new CollapsableHeader();
        keywords.headerId = "keywords";
        keywords.titleText = "Product Type";
        keywords.originalTitleText = "Product Type";
        items = new BXSortAndFilterAggregateItem[controller.getKeywords().size()];
        for (int i = 0; i < controller.getKeywords().size(); i++) {
            items[i] = controller.getKeywords().get(i);
        }
        keywords.values = items;
        keywords.usesEmbeddedTable = true;
        keywords.showsRightSideIndex = true;
        keywords.allowsMultipleSelections = true;

        sections.add(keywords);
        ri = new CollapsableRowItem();
        ri.setTitleText("");
        ri.isEmbeddedPlaceholder = true;
        riArray = new CollapsableRowItemArray();
        riArray.setItems(new CollapsableRowItem[]{ri});
        sectionRows.add(riArray);

        keywords.sortedItems = new ArrayList<>();
        for (int i = 0; i < keywords.values.length; i++) {
            CollapsableRowItem cri = new CollapsableRowItem();
            cri.aggItem = keywords.values[i];
            cri.setTitleText(cri.aggItem.getValue());
            keywords.sortedItems.add(cri);
        }
        Collections.sort(keywords.sortedItems, (lhs, rhs) -> lhs.titleText.compareTo(rhs.titleText));

        // The "values" id makes applyQueryFilters send selected ids as variantValue.
        CollapsableHeader variantValues = new CollapsableHeader();
        variantValues.headerId = "values";
        variantValues.titleText = "Product Values";
        variantValues.originalTitleText = "Product Values";
        items = new BXSortAndFilterAggregateItem[controller.getVariantValues().size()];
        for (int i = 0; i < controller.getVariantValues().size(); i++) {
            items[i] = controller.getVariantValues().get(i);
        }
        variantValues.values = items;
        variantValues.usesEmbeddedTable = true;
        variantValues.showsRightSideIndex = true;
        variantValues.allowsMultipleSelections = true;

        sections.add(variantValues);
        ri = new CollapsableRowItem();
        ri.setTitleText("");
        ri.isEmbeddedPlaceholder = true;
        riArray = new CollapsableRowItemArray();
        riArray.setItems(new CollapsableRowItem[]{ri});
        sectionRows.add(riArray);

        variantValues.sortedItems = new ArrayList<>();
        for (int i = 0; i < variantValues.values.length; i++) {
            CollapsableRowItem cri = new CollapsableRowItem();
            cri.aggItem = variantValues.values[i];
            cri.setTitleText(cri.aggItem.getValue());
            variantValues.sortedItems.add(cri);
        }
        Collections.sort(variantValues.sortedItems, (lhs, rhs) -> lhs.titleText.compareTo(rhs.titleText));

        // The "nutritions" id makes applyQueryFilters send selected ids as nutritionFacts.
        CollapsableHeader nutritionFacts = new CollapsableHeader();
        nutritionFacts.headerId = "nutritions";
        nutritionFacts.titleText = "Nutrition Facts per Serving";
        nutritionFacts.originalTitleText = "Nutrition Facts per Serving";
        items = new BXSortAndFilterAggregateItem[controller.getNutritionFacts().size()];
        for (int i = 0; i < controller.getNutritionFacts().size(); i++) {
            items[i] = controller.getNutritionFacts().get(i);
        }
        nutritionFacts.values = items;
        nutritionFacts.usesEmbeddedTable = true;
        nutritionFacts.showsRightSideIndex = true;
        nutritionFacts.allowsMultipleSelections = true;

        sections.add(nutritionFacts);
        ri = new CollapsableRowItem();
        ri.setTitleText("");
        ri.isEmbeddedPlaceholder = true;
        CollapsableRowItemArray nutritionRiArray = new CollapsableRowItemArray();
        riArray.setItems(new CollapsableRowItem[]{ri});
        sectionRows.add(nutritionRiArray);

        nutritionFacts.sortedItems = new ArrayList<>();
        for (int i = 0; i < nutritionFacts.values.length; i++) {
            CollapsableRowItem cri = new CollapsableRowItem();
            cri.aggItem = nutritionFacts.values[i];
            cri.setTitleText(cri.aggItem.getValue());
            nutritionFacts.sortedItems.add(cri);
        }
        Collections.sort(nutritionFacts.sortedItems, (lhs, rhs) -> lhs.titleText.compareTo(rhs.titleText));

        // This local list shadows the field until the assignment below; the sort section is always
        // shown, list sections only when they have values, so a shown section's position can be
        // lower than its index in sections.
        ArrayList<CollapsableHeader> mData = new ArrayList<>();
        mData.add(header);
        // deliveryHeader is non-null exactly when the flag test above passed, so both checks
        // agree.
        if ((isSearchOrSoft || hasExpressAndStandardProducts) && deliveryHeader != null) {
            mData.add(deliveryHeader);
        }
        if (brands.values.length > 0)
            mData.add(brands);
        if (keywords.values.length > 0)
            mData.add(keywords);
        if (variantValues.values.length > 0)
            mData.add(variantValues);
        if (nutritionFacts.values.length > 0)
            mData.add(nutritionFacts);


        // specify an adapter
        mAdapter = new MyAdapter(mData, thisContext, this);
        recyclerView.setAdapter(mAdapter);

        // The adapter and the mData field hold the same list, which the header click handler walks
        // by position.
        this.mData = mData;


        // Apply sends the current selections to the presenter and hides the panel.
        applyButton.setOnClickListener(v -> {
            applyQueryFilters();
        });

        // This button clears every selection and then applies, so it reloads with no filters and
        // the default sort rather than just closing.
        cancelButton.setOnClickListener(v -> {
            clearAll();
            applyQueryFilters();
        });

        // The x button only hides the panel; selections stay as they are and are not sent.
        xButton.setOnClickListener(v -> {
            cancel();
        });

    }

    /**
     * Shows one row per header: a tappable title with an arrow and a collapsible area holding
     * either an embedded list (list sections) or a radio group (radio sections). Expanding one row
     * collapses the rest.
     */
    public static class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        Context context;
        public static class MyViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout constraintView;
            public MyViewHolder(LinearLayout v) {

                super(v);
                constraintView = v;
            }
        }

        /**
         * Shared by every embedded list this adapter binds, so their row views can be reused
         * across sections.
         */
        RecyclerView.RecycledViewPool viewPool;

        private ArrayList<CollapsableHeader> mDataset;
        SortAndFilterView sortView;

        public MyAdapter(ArrayList<CollapsableHeader> myDataset, Context context, SortAndFilterView sortView) {
            mDataset = myDataset;
            this.context = context;
            this.sortView = sortView;

            viewPool = new RecyclerView.RecycledViewPool();
        }

        // Create new views (invoked by the layout manager)
        @Override
        public MyAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
            // create a new view
            LinearLayout l = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sort_filter_text_view, parent, false);

            // All rows use one layout; onBindViewHolder decides which of its parts show.
            MyViewHolder vh = new MyViewHolder(l);
            return vh;
        }

        @Override
        public void onBindViewHolder(MyAdapter.MyViewHolder holder, final int position) {
            CollapsableHeader header = mDataset.get(position);

            LinearLayout constraintView = holder.constraintView;

            TextView textView = holder.constraintView.findViewById(R.id.text_view);
            ImageView arrow = holder.constraintView.findViewById(R.id.down_arrow_img_view);
            LinearLayout textViewParentLayout = holder.constraintView.findViewById(R.id.text_view_parent_layout);
            LinearLayout collapsableContent = holder.constraintView.findViewById(R.id.collapsable_content);

            RecyclerView embeddedRecyclerView = holder.constraintView.findViewById(R.id.embedded_recycler_view);
            RadioGroup radioGroup = holder.constraintView.findViewById(R.id.radio_group);
            // List sections get a fresh embedded adapter over the header's sortedItems on each
            // bind; selection lives in those row items, and parentFilterView gives the embedded
            // adapter a way back to this view.
            if (header.usesEmbeddedTable) {
                embeddedRecyclerView.setNestedScrollingEnabled(true);
                embeddedRecyclerView.setHasFixedSize(true);
                embeddedRecyclerView.setRecycledViewPool(viewPool);
                SortAndFilterViewEmbeddedAdapter embeddedAdapter = new SortAndFilterViewEmbeddedAdapter(header.sortedItems);
                embeddedAdapter.parentFilterView = sortView;
                // use a linear layout manager
                embeddedRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                // specify an adapter
                embeddedRecyclerView.setAdapter(embeddedAdapter);
                embeddedRecyclerView.setVisibility(View.VISIBLE);

                radioGroup.setVisibility(View.GONE);
            } else {
                embeddedRecyclerView.setVisibility(View.GONE);

                radioGroup.setVisibility(View.VISIBLE);

                // Radio rows are looked up by the header's index in sections, not by position,
                // since hidden list sections can shift positions.
                CollapsableRowItemArray rowItemArray = sortView.sectionRows.get(sortView.sections.indexOf(header));
                // The checked button's id is its row index, so checkedId picks the row directly;
                // all rows are cleared first so only one stays selected. For example, checking the
                // third sort button leaves only items[2] selected.
                radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                    CollapsableRowItem item = rowItemArray.items[checkedId];
                    for (int i = 0; i < rowItemArray.items.length; i++) {
                        CollapsableRowItem rowItem = rowItemArray.items[i];
                        rowItem.isSelected = false;
                    }
                    item.isSelected = true;
                });

                // A recycled row may still hold buttons from an earlier bind, so the group is
                // emptied before buttons are rebuilt.
                radioGroup.removeAllViews();
                for (int i = 0; i < rowItemArray.items.length; i++) {
                    CollapsableRowItem rowItem = rowItemArray.items[i];

                    RadioButton rb = new RadioButton(context);
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_sofia_regular));

                    rb.setTypeface(typeface);
                    rb.setTextSize(17);
                    rb.setText(rowItem.titleText);
                    // A styled title replaces the plain one when present, which gives the Standard
                    // delivery row its smaller grey second line.
                    if (rowItem.spannableTitleText != null) {
                        rb.setText(rowItem.spannableTitleText);
                    }
                    // the button id is the row index, read back in the checked-change listener
                    rb.setId(i);
                    // Each button starts checked or not from the row's stored isSelected, so
                    // reopening the panel shows earlier choices.
                    if (rowItem.isSelected) {
                        rb.setChecked(true);
                    } else {
                        rb.setChecked(false);
                    }
                    radioGroup.addView(rb);
                }
            }

            if (header.isCollapsed) {
                arrow.setImageResource(R.drawable.small_down_arrow);
            } else {
                arrow.setImageResource(R.drawable.small_up_arrow);
            }

            textView.setText(header.titleText);
            // After updateHeadersText runs, the styled count title takes precedence over the plain
            // title.
            if (header.spannableString != null) {
                textView.setText(header.spannableString);
            }
            // Keeps the bound TextView on the header so updateHeadersText can change the title
            // without a rebind.
            header.titleTextView = textView;

            if (header.isCollapsed) {
                collapsableContent.setVisibility(View.GONE);
            } else {
                collapsableContent.setVisibility(View.VISIBLE);
            }

            // Toggles this section; when it opens, a scroll to its position is posted 250 ms
            // later. Every other open section in sortView.mData is then closed and rebound, so at
            // most one stays open, and this row is rebound to refresh its arrow.
            View.OnClickListener listener = v -> {
                header.isCollapsed = !header.isCollapsed;
                if (header.isCollapsed) {
                    collapsableContent.setVisibility(View.GONE);
                } else {
                    collapsableContent.setVisibility(View.VISIBLE);
                    Handler mFilterClearHandler = new Handler();
                    mFilterClearHandler.postDelayed(() -> {
                        sortView.recyclerView.scrollToPosition(position);
                    }, 250);


                }
                int index = 0;
                // sortView.mData is the same list as mDataset, so index here equals adapter
                // position.
                for (CollapsableHeader header2 : sortView.mData) {
                    if (position != index) {
                        if (header2.isCollapsed == false) {
                            header2.isCollapsed = true;
                            notifyItemChanged(index);
                        }
                    }
                    index++;
                }
                notifyItemChanged(position);
            };
            textView.setOnClickListener(listener);
            textViewParentLayout.setOnClickListener(listener);

        }

        public void update() {
            notifyDataSetChanged();
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return mDataset.size();
        }
    }


    /**
     * Holds the radio rows of one section, kept in sectionRows at that section's index.
     */
    public static class CollapsableRowItemArray {
        CollapsableRowItem items[];

        public CollapsableRowItem[] getItems() {
            return items;
        }

        public void setItems(CollapsableRowItem[] items) {
            this.items = items;
        }
    }

    /**
     * One selectable option. Radio rows use titleText, an optional spannableTitleText and value;
     * list rows carry aggItem, whose value is the title and whose value or id goes into the query.
     */
    public static class CollapsableRowItem {
        String titleText;
        SpannableString spannableTitleText;
        String subtitleText;
        BXSortAndFilterAggregateItem aggItem;
        boolean isEmbeddedPlaceholder;
        boolean isSelected;
        int timeLastSelected;

        /**
         * The serviceType sent for a delivery row; null on every other row, including Show All.
         */
        String value;

        public void setTitleText(String titleText) {
            this.titleText = titleText;
        }
    }

    /**
     * State of one section. titleText changes with the selected count while originalTitleText
     * keeps the base text; isCollapsed starts true, so every section opens closed.
     */
    public class CollapsableHeader {
        boolean allowsMultipleSelections;
        boolean hasSearchBar;
        String headerId;
        String originalTitleText;
        BXSortAndFilterAggregateItem[] selectedValues;
        boolean showsRightSideIndex;
        ArrayList<CollapsableRowItem> sortedItems;
        SpannableString spannableString;
        String titleText;
        TextView titleTextView;
        boolean usesEmbeddedTable;
        BXSortAndFilterAggregateItem[] values;
        boolean isCollapsed = true;
    }


    /**
     * Recounts selected rows per section and rewrites each title. Only list sections are counted,
     * so radio sections always show their base title. With 3 brands selected the title becomes
     * "Brands    3 SELECTED", and the count part is shrunk to 75% and coloured blue.
     */
    public void updateHeadersText() {
        for (int ii = 0; ii < sections.size(); ii++) {
            CollapsableHeader header = sections.get(ii);
            int selectedCount = 0;
            if (header.usesEmbeddedTable) {
                for (int i = 0; i < header.sortedItems.size(); i++) {
                    if (header.sortedItems.get(i).isSelected)
                        selectedCount++;
                }
            }
            if (selectedCount > 0) {
                header.titleText = header.originalTitleText + "    " + selectedCount + " SELECTED";
                // Span length covers the digits plus " SELECTED": 10 characters for a one-digit
                // count, 11 for two digits. In the Brands example startPos is 10 (6 letters plus 4
                // spaces), so the span runs from 10 to 20, the end of the text.
                int textSize = 10;
                if (selectedCount > 9) {
                    textSize = 11;
                }
                SpannableString ss = new SpannableString(header.titleText);
                int startPos = header.titleText.indexOf(selectedCount + " SELECTED");
                RelativeSizeSpan span1 = new RelativeSizeSpan(0.75f);
                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.selected_bright_blue));
                ss.setSpan(span1, startPos, startPos + textSize, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(foregroundColorSpan2, startPos, startPos + textSize, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                header.spannableString = ss;
                // titleTextView stays null until the section's row has been bound, so only the
                // stored text is updated then.
                if (header.titleTextView != null) {
                    header.titleTextView.setText(header.spannableString);
                }
            } else {
                header.titleText = header.originalTitleText;
                header.spannableString = null;
                if (header.titleTextView != null) {
                    header.titleTextView.setText(header.titleText);
                }
            }
        }
    }

    /**
     * Only hides the panel; selections and the presenter are left unchanged.
     */
    public void cancel() {
        this.setVisibility(GONE);
    }


    /**
     * Rebuilds the tag strip, then collects selected rows per section by headerId: brand values,
     * and ids for variant values, keywords and nutrition facts, each joined with commas. Each list
     * is URL-encoded, parameters are joined into one filter string, the sort row is mapped to a
     * sort key, and the presenter is reloaded before the panel hides.
     */
    public void applyQueryFilters() {
        generateTagsView();
        ArrayList<SortTag> tags = getAllTags();
        for (int i = 0; i < tags.size(); i++) {
            SortTag sortTag = tags.get(i);
        }
        String brandsString = "";
        String valuesString = "";
        String factsString = "";
        String factionString = "";
        String serviceType = "";
        for (int ii = 0; ii < sections.size(); ii++) {
            CollapsableHeader header = sections.get(ii);
            if (header.headerId == "brands") {
                for (int i = 0; i < header.sortedItems.size(); i++) {
                    CollapsableRowItem rowItem = header.sortedItems.get(i);
                    if (rowItem.isSelected) {
                        brandsString += rowItem.aggItem.getValue();
                        brandsString += ",";
                    }
                }
            } else if (header.headerId == "values") {
                for (int i = 0; i < header.sortedItems.size(); i++) {
                    CollapsableRowItem rowItem = header.sortedItems.get(i);
                    if (rowItem.isSelected) {
                        valuesString += rowItem.aggItem.getId();
                        valuesString += ",";
                    }
                }
            } else if (header.headerId == "keywords") {
                for (int i = 0; i < header.sortedItems.size(); i++) {
                    CollapsableRowItem rowItem = header.sortedItems.get(i);
                    if (rowItem.isSelected) {
                        factionString += rowItem.aggItem.getId();
                        factionString += ",";
                    }
                }
            } else if (header.headerId == "nutritions") {
                for (int i = 0; i < header.sortedItems.size(); i++) {
                    CollapsableRowItem rowItem = header.sortedItems.get(i);
                    if (rowItem.isSelected) {
                        factsString += rowItem.aggItem.getId();
                        factsString += ",";
                    }
                }
            } else if (header.headerId == "deliveryMethod") {
                // Takes the value of the selected delivery row; Show All gives null, which later
                // leaves out serviceType.
                CollapsableRowItemArray rowItemArray = sectionRows.get(sections.indexOf(header));
                for (int i = 0; i < rowItemArray.items.length; i++) {
                    CollapsableRowItem rowItem = rowItemArray.items[i];
                    if (rowItem.isSelected) {
                        serviceType = rowItem.value;
                    }
                }
            }
        }

        // Each collected value is followed by a comma, so the last one is dropped: "Oak,Pine,"
        // becomes "Oak,Pine".
        if (brandsString.length() > 0) {
            brandsString = brandsString.substring(0, brandsString.length() - 1);
        }

        // The encoded brand list opens filterFinal with no "&name=" before it; if encoding throws,
        // the brand part stays empty.
        String brandName = "";
        try {
            brandName = URLEncoder.encode(brandsString, "utf-8");
        } catch (Exception e) {

        }

        if (valuesString.length() > 0) {
            valuesString = valuesString.substring(0, valuesString.length() - 1);
        }

        String variantValue = "";
        try {
            variantValue = URLEncoder.encode(valuesString, "utf-8");
        } catch (Exception e) {

        }
        // This parameter is added even with nothing selected, giving "&variantValue="; factionIds
        // and nutritionFacts below work the same way.
        variantValue = "&variantValue=" + variantValue;

        if (factionString.length() > 0) {
            factionString = factionString.substring(0, factionString.length() - 1);
        }

        String factionIds = "";
        try {
            factionIds = URLEncoder.encode(factionString, "utf-8");
        } catch (Exception e) {

        }
        factionIds = "&factionIds=" + factionIds;

        if (factsString.length() > 0) {
            factsString = factsString.substring(0, factsString.length() - 1);
        }

        String facts = "";
        try {
            facts = URLEncoder.encode(factsString, "utf-8");
        } catch (Exception e) {

        }
        facts = "&nutritionFacts=" + facts;

        String serviceTypeString = "";
        // serviceType is added only when the delivery section can exist and a row with a value is
        // selected, for example "&serviceType=standardOnly".
        if ((isSearchOrSoft || hasExpressAndStandardProducts) && serviceType != null) {
            serviceTypeString = "&serviceType=" + serviceType;
        }
        // Example: brands Oak and Pine with keyword ids 4 and 9 give
        // "Oak%2CPine&variantValue=&factionIds=4%2C9&nutritionFacts=" before the next line turns
        // each %2C back into a comma.
        String filterFinal = brandName + variantValue + factionIds + facts + serviceTypeString;

        // URLEncoder escapes commas as %2C; turning them back leaves plain comma-separated lists
        // in the query.
        filterFinal = filterFinal.replace("%2C", ",");

        categoryPresenter.filters = filterFinal;
        // sections entry 0 is always the sort header, since initData adds it first. Row 0
        // (Default) clears the sort; row 2, for example, uses the configured sort at index 1, read
        // again from the latest config.
        CollapsableHeader header = sections.get(0);
        CollapsableRowItemArray rowItemArray = sectionRows.get(sections.indexOf(header));
        int index = 0;
        for (int i = 0; i < rowItemArray.items.length; i++) {
            CollapsableRowItem rowItem = rowItemArray.items[i];
            if (rowItem.isSelected) {
                index = i;
            }
        }

        if (index == 0) {
            categoryPresenter.sort = "";
        } else {
            ArrayList<BXProductListSort> productListSorts = provider.getLatestConfig().getClientProductListSorts();
            BXProductListSort productListSort = productListSorts.get(index - 1);
            categoryPresenter.sort = productListSort.getSort();
        }

        categoryPresenter.reload(true);
        this.setVisibility(GONE);
    }

    /**
     * One selected option shown as a removable tag, linked back to its header and row item so
     * removing the tag can deselect the row.
     */
    public class SortTag {
        String name;
        CollapsableHeader collapsableHeader;
        CollapsableRowItem collapsableRowItem;
        BXSortAndFilterAggregateItem aggItem;
        int timeLastSelected;
    }

    /**
     * Collects every selected option in sections order. List sections give their selected
     * sortedItems, named by aggregate value; radio sections give selected rows other than Default
     * and Show All, which are recognised by title text. Only a title's first line is kept, so the
     * Standard delivery row becomes "Standard Shipping".
     */
    public ArrayList<SortTag> getAllTags() {
        ArrayList<SortTag> tags = new ArrayList<>();
        for (int ii = 0; ii < sections.size(); ii++) {
            CollapsableHeader header = sections.get(ii);
            if (header.usesEmbeddedTable) {
                if (header.sortedItems == null)
                    continue;
                for (int i = 0; i < header.sortedItems.size(); i++) {
                    CollapsableRowItem cri = header.sortedItems.get(i);
                    if (cri.isSelected) {
                        SortTag tag = new SortTag();
                        tag.name = cri.aggItem.getValue();
                        tag.collapsableHeader = header;
                        tag.aggItem = cri.aggItem;
                        tag.collapsableRowItem = cri;
                        tag.timeLastSelected = cri.timeLastSelected;
                        tags.add(tag);
                    }
                }
            } else {
                CollapsableRowItemArray rowItemArray = sectionRows.get(sections.indexOf(header));
                for (int i = 0; i < rowItemArray.items.length; i++) {
                    CollapsableRowItem rowItem = rowItemArray.items[i];

                    if (!rowItem.titleText.equals("Default") && !rowItem.titleText.equals("Show All") && rowItem.isSelected) {
                        SortTag tag = new SortTag();
                        tag.name = rowItem.titleText;
                        if (rowItem.titleText.indexOf("\n") != -1) {
                            String strTag = rowItem.titleText.split("\n")[0];
                            tag.name = strTag;
                        }
                        tag.collapsableHeader = header;
                        tag.collapsableRowItem = rowItem;
                        tag.timeLastSelected = rowItem.timeLastSelected;
                        tags.add(tag);
                    }
                }
            }
        }
        return tags;
    }

    public class SortTagButton extends AppCompatButton {
        SortTag tag;

        public SortTagButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    /**
     * Clears tagsScrollView and fills it with a new row of tag buttons, one per selected option,
     * plus a Clear all button when there are more than two tags.
     */
    public void generateTagsView() {
        ArrayList<SortTag> tags = getAllTags();
        tagsScrollView.removeAllViews();
        LinearLayout layout = new LinearLayout(getContext());
        android.widget.LinearLayout.LayoutParams LLParams = new android.widget.LinearLayout.LayoutParams(0, 0);
        LLParams.height = dpToPx(50);
        for (int i = 0; i < tags.size(); i++) {
            SortTag tag = tags.get(i);
            SortTagButton button = new SortTagButton(thisContext, null);
            button.setGravity(Gravity.CENTER);
            button.setAllCaps(false);
            button.setBackgroundColor(getResources().getColor(R.color.sort_tag_blue));
            button.setTextColor(getResources().getColor(R.color.black));
            Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_sofia_light));
            button.setTypeface(typeFace);
            button.setTextSize(12f);
            String text = tag.name + "   X";
            button.setText(text);

            Rect textRect = new Rect();
            Paint paint = button.getPaint();
            paint.setTypeface(typeFace);

            // The button width is the measured text width plus 20 dp, height 32 dp; the paint
            // already carries the text size set above. Margins are raw pixels, not dp.
            paint.getTextBounds(text, 0, text.length(), textRect);
            int height = textRect.height();
            int width = textRect.width();
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(width + dpToPx(20), dpToPx(32));
            params.gravity = Gravity.CENTER_VERTICAL;
            params.setMargins(0, 5, 10, 5);
            button.setPadding(0, 0, 0, 0);
            button.setLayoutParams(params);
            button.tag = tag;
            // Tapping a tag deselects its row; in a radio section the first row is reselected so
            // one option stays checked. The panel then rebinds, rebuilds tags and applies at once,
            // which reloads the presenter and hides the panel.
            button.setOnClickListener(v -> {
                SortTagButton sortTagButton = (SortTagButton) v;
                sortTagButton.tag.collapsableRowItem.isSelected = false;
                if (tag.collapsableHeader == sections.get(0)) {
                    sectionRows.get(0).items[0].isSelected = true;
                }
                // The flag test matters: without a delivery section, sections entry 1 is brands,
                // whose row 0 in sectionRows is only the empty embedded row.
                if ((isSearchOrSoft || hasExpressAndStandardProducts) && tag.collapsableHeader == sections.get(1)) {
                    sectionRows.get(1).items[0].isSelected = true;
                }
                mAdapter.notifyDataSetChanged();
                generateTagsView();
                applyQueryFilters();
                updateHeadersText();
            });
            layout.addView(button);
        }
        // Clear all appears only from three tags on; it resets every selection and applies.
        if (tags.size() > 2) {
            Button button = new Button(getContext());
            button.setText("Clear all");
            button.setAllCaps(false);
            button.setBackground(null);
            button.setTextColor(getResources().getColor(R.color.boxed_green));

            Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_sofia_bold));
            button.setTypeface(typeFace);
            button.setTextSize(13f);

            button.setOnClickListener(v -> {
                clearAll();
                applyQueryFilters();
            });
            layout.addView(button);
        }
        tagsScrollView.addView(layout);
    }


    /**
     * Multiplies by the system display density and truncates: at density 2.75, 20 dp gives 55 px
     * and 50 dp gives 137 px. Uses system resources, not this view's context.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
