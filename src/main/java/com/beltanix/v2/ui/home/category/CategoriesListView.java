/*
 * Expandable list of shop categories: groups are top-level categories and children are their
 * subcategories. A group with featured brand ids gets an extra first child row holding a
 * horizontal strip of brand logos. setUpAdapter must be called before setCategories, and both
 * listeners must be set before the user taps, because clicks call them directly. Group row styling
 * depends on thestralManager.shopTabVariant() and isExpress: variant "B" outside express mode gets
 * taller rows, another font and dividers. Group icons come from getCategoryIcon, which maps
 * internalName to a drawable name.
 */
package com.beltanix.v2.ui.home.category;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.manager.ThestralManager;
import com.beltanix.model.brands.BXFeaturedBrand;
import com.beltanix.util.BXStringUtils;
import com.beltanix.v2.category.Category;
import com.bumptech.glide.Glide;

import java.util.List;

import javax.inject.Inject;

public final class CategoriesListView extends ExpandableListView implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

  /**
   * Called for leaf group taps with a null parent, and for ordinary child taps with their group as
   * parent.
   */
  private OnCategorySelectedListener        categorySelectedListener;
  /**
   * Called from the click listener of each logo in the featured brand strip.
   */
  private OnFeaturedBrandSelectedListener   featuredBrandSelectedListener;

  @Inject
  ThestralManager thestralManager;

  private Adapter adapter;

  /**
   * Takes precedence over the "B" styling, and only affects rows bound after it changes.
   */
  private boolean isExpress = false;

  public CategoriesListView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Injection comes first so thestralManager is set before any adapter can build rows.
    Injector.inject(getContext(), this);
    // The built-in indicator is removed because each group row draws its own arrow through
    // expandCollapseParentBehavior.
    setGroupIndicator(null);
    setChoiceMode(CHOICE_MODE_SINGLE);
    setOnChildClickListener(this);
    setOnGroupClickListener(this);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      setNestedScrollingEnabled(true);
    }
    setVerticalScrollBarEnabled(false);
  }

  public void setUpAdapter() {
    // Replaces any earlier adapter, so categories set before this call are not carried over.
    setAdapter(adapter = new Adapter(LayoutInflater.from(getContext())));
  }

  public void setOnCategorySelectedListener(final OnCategorySelectedListener listener) {
    categorySelectedListener = listener;
  }

  public void setOnFeaturedBrandSelectedListener(final OnFeaturedBrandSelectedListener listener) {
    featuredBrandSelectedListener = listener;
  }

  public void setIsExpress(boolean isExpress) {
    this.isExpress = isExpress;
  }

  public void setCategories(final List<Category> categories) {
    // Fails if setUpAdapter has not created the adapter yet.
    adapter.set(categories);
  }

  public void setActiveCategory(final Category category) {
  }

  public void showLoadingProgress(final boolean show) {

  }

  @Override
  public boolean onGroupClick(final ExpandableListView parent, final View view, final int groupPosition, final long id) {
    // The expanded state is read before the list toggles the group, because returning false below
    // lets the default expand or collapse run afterwards.
    boolean isExpanded = isGroupExpanded(groupPosition);
    ImageView ivArrow = (ImageView) view.findViewById(R.id.imageViewArrow);
    boolean hasChildren = adapter.getChildrenCount(groupPosition) > 0;
    expandCollapseParentBehavior(ivArrow, isExpanded, hasChildren);
    setSelection(groupPosition);
    Category selectedCategory = adapter.getGroup(groupPosition);
    // Only a category flagged without children is reported on a group tap; for one with children,
    // the tap just expands or collapses it.
    if (!selectedCategory.hasChildren) {
      categorySelectedListener.onCategorySelected(selectedCategory, null /* parentCategory */);
    }
    return false;
  }

  @Override
  public boolean onChildClick(final ExpandableListView parent, final View view, final int groupPosition, final int childPosition, final long id) {
    Category selectedChild = adapter.getChild(groupPosition, childPosition);
    Category selectedParent = adapter.getGroup(groupPosition);
    // Row 0 of a group with featured brand ids is the logo strip, so a tap on the row itself is
    // consumed without a callback; the logos have their own listeners.
    if (childPosition == 0 && selectedParent.featuredBrandIds != null && selectedParent.featuredBrandIds.size() > 0) {
      return true;
    }
    categorySelectedListener.onCategorySelected(selectedChild, selectedParent /* parentCategory */);
    // Returning true stops the list from running its default child click handling.
    return true;
  }

  public interface OnCategorySelectedListener {

    void onCategorySelected(final Category category, final Category parentCategory);
  }

  public interface OnFeaturedBrandSelectedListener {

    void onFeaturedBrandSelected(final BXFeaturedBrand brand);
  }

  private class Adapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    /**
     * Null until set is called, and getGroupCount reports 0 in that state.
     */
    private       List<Category> categories;

    Adapter(final LayoutInflater inflater) {
      this.inflater = inflater;
    }

    void set(final List<Category> categories) {
      this.categories = categories;
      notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
      return categories == null ? 0 : categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
      Category category = categories.get(groupPosition);

      if (category != null && category.featuredBrandIds != null && category.featuredBrandIds.size() > 0) {
        // The extra row is for the logo strip; for example, 3 subcategories and 2 featured brand
        // ids give 4 child rows.
        return category.children.size() + 1;
      } else {
        return categories.get(groupPosition).children.size();
      }
    }

    @Override
    public Category getGroup(int groupPosition) {
      return categories.get(groupPosition);
    }

    @Override
    public Category getChild(int groupPosition, int childPosition) {
      Category category = categories.get(groupPosition);

      if (category != null && category.featuredBrandIds != null && category.featuredBrandIds.size() > 0) {
        if (childPosition == 0) {
          // Position 0 yields a new placeholder category on every call, so it has no identity
          // across calls.
          return Category.childlessCategory("", "Featured Brands");
        } else {
          // Positions shift by one past the strip; for example, childPosition 2 returns
          // children.get(1).
          return categories.get(groupPosition).children.get(childPosition - 1);
        }
      } else {
        return categories.get(groupPosition).children.get(childPosition);
      }
    }

    @Override
    public long getGroupId(int groupPosition) {
      return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
      // Ids stay distinct only while each group has fewer than 31 child rows; for example, group 1
      // child 2 gives 33.
      return groupPosition * 31 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
      // Ids are derived only from positions, so they stay stable only while the category list is
      // unchanged.
      return true;
    }

    public int dpToPx(int dp) {
      DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
      // Uses the system display density and truncates; for example, 80 dp at density 2.0 gives 160
      // px.
      return ((int) ((dp) * (displayMetrics.density)));
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.home_categories_parent_itemview, parent, false);
      }
      Category category = getGroup(groupPosition);
      LinearLayout container = (LinearLayout) convertView.findViewById(R.id.main_layout);
      TextView tvTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
      ImageView ivIcon = (ImageView) convertView.findViewById(R.id.imageViewIcon);
      ImageView ivArrow = (ImageView) convertView.findViewById(R.id.imageViewArrow);
      View bottomLine = convertView.findViewById(R.id.bottom_line);
      // Rows are recycled, so the divider is hidden on every bind and only the "B" styling turns
      // it back on.
      bottomLine.setVisibility(View.GONE);

      // The "B" layout applies only outside express mode; all sizes go through dpToPx.
      if (thestralManager.shopTabVariant().equals("B") && !isExpress) {
        convertView.setLayoutParams(new LinearLayout.LayoutParams((LinearLayout.LayoutParams.MATCH_PARENT), dpToPx(80)));

        ivIcon.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(70), dpToPx(70)));
        container.setLayoutParams(new LinearLayout.LayoutParams((LinearLayout.LayoutParams.MATCH_PARENT), dpToPx(79)));

        tvTitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_sofia_regular)));
        tvTitle.setTextSize(16);

        bottomLine.setVisibility(View.VISIBLE);
      /* Remove bottom line */
        if (groupPosition == categories.size() - 1) {
          bottomLine.setVisibility(GONE);
        }

        tvTitle.setPadding(dpToPx(12), dpToPx(0), dpToPx(16), dpToPx(0));
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
        titleParams.setMargins(0, 0, 0, 0);
        tvTitle.setLayoutParams(titleParams);

        LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) ivArrow.getLayoutParams();
        arrowParams.setMargins(0, 0, 0, 0);
        ivArrow.setLayoutParams(arrowParams);

        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
        iconParams.setMargins(dpToPx(6), dpToPx(5), 0, 0);
      }
      tvTitle.setText(category.name);
      Resources res = getResources();
      // Variant "A" and express mode load the icon through Glide. The name is resolved as a
      // drawable in this package, and getIdentifier returns 0 when no drawable matches.
      if (thestralManager.shopTabVariant().equals("A") || isExpress) {
        int iconResId = res.getIdentifier(getCategoryIcon(category), "drawable", getContext().getPackageName());
        Glide.with(ivIcon.getContext()).load(iconResId).into(ivIcon);
      } else {
        int resId = res.getIdentifier(getCategoryIcon(category), "drawable", getContext().getPackageName());
        // Sets the drawable directly, without Glide.
        ivIcon.setImageResource(resId);
      }

      // The arrow shows only when the category is flagged with children, and points up while the
      // group is expanded.
      expandCollapseParentBehavior(ivArrow, isExpanded, category.hasChildren);
      return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
      Category category = categories.get(groupPosition);

      // The strip row is chosen by the featuredBrands map, while getChildrenCount and getChild use
      // featuredBrandIds.
      if (category.featuredBrands != null && category.featuredBrands.size() > 0 && childPosition == 0) {
        // A recycled featured row may hold another group's logos, so a fresh row is always inflated.
        convertView = inflater.inflate(R.layout.home_categories_featured_brands_itemview, parent, false);
        // Tag 1001 marks a strip row, so the 1002 check below never reuses it as an ordinary child
        // row.
        convertView.setTag(1001);

        HorizontalScrollView scrollView = (HorizontalScrollView) CategoriesListView.this.findViewById(R.id.horizontalBrandLogosScrollView);
        LinearLayout brandContentView = (LinearLayout) convertView.findViewById(R.id.horizontalBrandLogosContentView);

        // Iterates over the map size, but reads ids by index from featuredBrandIds, so that list
        // sets the logo order and must hold at least as many entries as the map.
        for (int i = 0; i < category.featuredBrands.size(); i++) {
          String brandId = category.featuredBrandIds.get(i);
          final BXFeaturedBrand brand = category.featuredBrands.get(brandId);

          // Each logo gets id 1000 plus its index, so a logo already present at that index is
          // found and removed before its replacement is added.
          ImageView imageView = (ImageView) brandContentView.findViewById(1000 + i);
          if (imageView != null) {
            ((ViewManager) imageView.getParent()).removeView(imageView);
          }

          Resources r = getResources();
          // Logos are 65 dp squares with a 30 dp gap on the left, except the first, which has no
          // margin.
          float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, r.getDisplayMetrics());
          float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, r.getDisplayMetrics());

          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) px, (int) px);
          params.setLayoutDirection(0);
          params.setMargins((int) padding, 0, 0, 0);
          if (i == 0)
            params.setMargins(0, 0, 0, 0);

          imageView = new ImageView(convertView.getContext());
          imageView.setLayoutParams(params);
          imageView.setMinimumWidth((int) px);
          imageView.setMinimumHeight((int) px);
          imageView.setId(1000 + i);
          // Each listener captures its own brand, so a tap reports the logo that was tapped.
          imageView.setOnClickListener(v -> {
            featuredBrandSelectedListener.onFeaturedBrandSelected(brand);

            Log.d("Boxed", "image clicked");
          });
          // A brand without a logo image still gets an empty, clickable view in the strip.
          if (brand.getLogoImage() != null) {
            Glide.with(CategoriesListView.this.getContext())
                .load(brand.getLogoImage().getOriginal())
                .into(imageView);
          }
          brandContentView.addView(imageView);
        }
      } else {
        Object tag = (convertView != null) ? convertView.getTag() : null;
        // Only a view tagged 1002 is reused; a null or strip view causes a new child row to be
        // inflated.
        if (tag == null || ((Integer) tag) != 1002) {
          convertView = inflater.inflate(R.layout.home_categories_child_itemview, parent, false);
          convertView.setTag(1002);
        }

        // getChild applies the same one-row shift as in getChildrenCount when the group has
        // featured brand ids.
        Category child = getChild(groupPosition, childPosition);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.imageViewIcon);
        if (ivIcon != null) {
          tvTitle.setText(child.name);
        }
      }
      return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
      return true;
    }
  }

  private void expandCollapseParentBehavior(final ImageView ivArrow, final boolean isExpanded, final boolean hasChildren) {
    // A category without children shows no arrow; otherwise the arrow points up when expanded and
    // down when collapsed.
    ivArrow.setVisibility(hasChildren ? View.VISIBLE : View.GONE);
    ivArrow.setImageResource(isExpanded ? R.drawable.arrow_up : R.drawable.arrow_down);
  }

  public String getCategoryIcon(final Category category) {
    // A null category, an empty internalName or any unlisted name falls back to "shop_new_allnew".
    if (category == null || BXStringUtils.isNullOrEmpty(category.internalName)) {
      return "shop_new_allnew";
    }

    String categoryName = category.internalName;

    // Several internal names share one icon; for example, "V3_GROCERY", "V3_GROCERY_STANDARD" and
    // "V2_GROCERY" all give "shop_new_pantry". The result is resolved as a drawable name in
    // getGroupView.
    if (categoryName.equals("V2_BEVERAGES") || categoryName.equals("V3_BEVERAGES_STANDARD") || categoryName.equals("V3_BEVERAGES")) {
      return "shop_new_beverages";
    } else if (categoryName.equals("V2_GROCERY") || categoryName.equals("V3_GROCERY_STANDARD") || categoryName.equals("V3_GROCERY")) {
      return "shop_new_pantry";
    } else if (categoryName.equals("V2_CLEANING_SUPPLIES") || categoryName.equals("V3_HOUSEHOLD_ESSENTIALS_STANDARD") || categoryName.equals("V3_HOUSEHOLD_ESSENTIALS")) {
      return "shop_new_household_essentials";
    } else if (categoryName.equals("V2_BATH_AND_BODY") || categoryName.equals("V3_PERSONAL_CARE_STANDARD") || categoryName.equals("V3_PERSONAL_CARE")) {
      return "shop_new_personal_care";
    } else if (categoryName.equals("V2_HEALTH") || categoryName.equals("V3_HEALTH_AND_WELLNESS_STANDARD") || categoryName.equals("V3_HEALTH_WELLNESS")) {
      return "shop_new_health_and_wellness";
    } else if (categoryName.equals("V2_BABIES_AND_KIDS") || categoryName.equals("V3_BABY_STANDARD") || categoryName.equals("V3_BABY")) {
      return "shop_new_baby";
    } else if (categoryName.equals("V2_HOME_AND_OFFICE") || categoryName.equals("V3_HOME_STANDARD") || categoryName.equals("V2_HOME_STUFF") ||
        categoryName.equals("V3_HOME")) {
      return "shop_new_home";
    } else if (categoryName.equals("V2_OFFICE_AND_SCHOOL") || categoryName.equals("V3_SCHOOL_AND_OFFICE_STANDARD") || categoryName.equals("V3_SCHOOL_OFFICE")) {
      return "shop_new_school_and_office";
    } else if (categoryName.equals("V2_PETS") || categoryName.equals("V3_PETS_STANDARD") || categoryName.equals("V3_PETS")) {
      return "shop_new_pets";
    } else if (categoryName.equals("V2_WINE_AND_LIQUOR") || categoryName.equals("V3_WINE_AND_LIQUOR_STANDARD") || categoryName.equals("V2_LIQUORWINE") ||
        categoryName.equals("V3_WINE_LIQUOR")) {
      return "shop_new_alcohol";
    } else if (categoryName.equals("V3_SNACKS_STANDARD") || categoryName.equals("V3_SNACKS")) {
      return "shop_new_snacks";
    } else if (categoryName.equals("V2_LIFESTYLE")) {
      return "shop_new_lifestyle";
    } else if (categoryName.equals("V3_CANDY_AND_CHOCOLATE_STANDARD")) {
      return "shop_new_candy";
    } else if (categoryName.equals("V3_BREAKFAST_STANDARD")) {
      return "shop_new_breakfast";
    } else if (categoryName.equals("V3_FRESH_AND_FROZEN_FOOD_STANDARD")) {
      return "shop_new_fresh_and_frozen";
    } else if (categoryName.equals("V3_SPORTS_AND_OUTDOORS_STANDARD")) {
       return "shop_new_sports_and_outdoors";
    } else {
      return "shop_new_allnew";
    }
  }
}
