package com.beltanix.gui.fragments.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.beltanix.R;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.fragments.BXFragment;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;
import com.beltanix.model.product.BXProduct;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.model.variant.BXVariantOption;
import com.beltanix.model.variant.BXVariantRoot;
import com.beltanix.util.BXStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the distinct values of one option type across all variants of a product. A tap sends the
 * chosen option back as a fragment result and then navigates back.
 */
public class BXProductDetailsOptionFragment extends BXFragment implements AdapterView.OnItemClickListener {

  /** TAG used to identify this Fragment */
  private static final String TAG = BXProductDetailsOptionFragment.class.getName();

  /** Id of this Fragment */
  public static final String SCREEN_ID = TAG;

  /** Key used to retrieve the {@link BXProduct} as a Serializable extra argument */
  public static final String EXTRA_PRODUCT = TAG + ".extra.ITEMS_LIST";

  /**
   * Key used to retrieve the currently selected {@link BXVariant}, as a Serializable extra
   * argument
   */
  public static final String EXTRA_SELECTED_VARIANT = TAG + ".extra.SELECTED_ITEM_POSITION";

  /**
   * Key used to retrieve the variant option type to display, as a string extra argument
   */
  public static final String EXTRA_VARIANT_OPTION_TYPE = TAG + ".extra.VARIANT_OPTION_TYPE";

  /**
   * Returned value in case of successfull selection, this value will correspond to a
   * {@code BXVariantOption} selected
   */
  public static final String RESULT_VARIANT_OPTION = TAG + ".result.VARIANT_OPTION";

  /** Option type whose values are shown for selection */
  private String mVariantOptionType;

  /** Values available for the option type */
  private List<BXVariantOption> mItems;

  /** Currently selected item */
  private BXVariantOption mSelectedItem;

  /** Product being handle here */
  private BXProduct mProduct;

  /** Currently selected variant */
  private BXVariant mSelectedVariant;

  /** Map containing the supported values for the current optionType */
  private Map<String, BXVariantOption> mSupportedOptionValues;

  /** Text to display when the option chosen is not available */
  private String mNotAvailableText;

  public static BXProductDetailsOptionFragment newInstance() {
    return new BXProductDetailsOptionFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      mProduct = (BXProduct) args.getSerializable(EXTRA_PRODUCT);
      mVariantOptionType = args.getString(EXTRA_VARIANT_OPTION_TYPE);
      mSelectedVariant = (BXVariant) args.getSerializable(EXTRA_SELECTED_VARIANT);
    }
    /** We fail-fast here to avoid issues in the created view */
    if (BXStringUtils.isNullOrEmpty(mVariantOptionType) || mProduct == null || mProduct.getVariantOptionTypes() == null
        || mProduct.getVariantOptionTypes().size() == 0 || mSelectedVariant == null) {
      throw new IllegalArgumentException("Invalid arguments sent to Fragment, check the extras for this Fragment");
    } else {
      // This can be null if the selected variant has no option of this type. The adapter then
      // enables every row.
      mSelectedItem = mSelectedVariant.getVariantOptionByType(mVariantOptionType);
      mItems = new ArrayList<BXVariantOption>(5);
      loadItems();
    }
  }

  /**
   * Collects each value of mVariantOptionType once, in variant order. It also fetches the
   * supported values and builds the "not available" label. It throws if no value was found.
   */
  private void loadItems() {
    List<String> variantOptionTypes = mProduct.getVariantOptionTypes();
    List<BXVariantRoot> variants = mProduct.getVariants();
    /** Display only this Type */
    for (String type : variantOptionTypes) {
      // If the product does not list this type, mItems stays empty and the check below throws.
      if (mVariantOptionType.equals(type)) {
        for (BXVariantRoot bxVariantRoot : variants) {
          BXVariant variant = bxVariantRoot.getVariant();
          BXVariantOption option = variant.getVariantOptionByType(type);
          if (option != null) {
            // Duplicates are matched on both type and value, so each value appears once even if
            // many variants share it.
            if (!isInList(option)) {
              mItems.add(option);
            }
          }
        }
        break;
      }
    }
    mSupportedOptionValues = mProduct.getSupportedVariantOptions(mSelectedVariant, mVariantOptionType);

    /** Not available in current options */
    mNotAvailableText = "Not available with current ";
    List<BXVariantOption> options = mSelectedVariant.getVariantOptions();
    for (BXVariantOption bxVariantOption : options) {
      if (!mVariantOptionType.equals(bxVariantOption.getOptionType())) {
        mNotAvailableText += bxVariantOption.getOptionType() + ", ";
      }
    }
    // Removes the trailing ", ". For example, with type Color and a selected variant with Color
    // and Size, "Not available with current Size, " becomes "Not available with current Size".
    if (mNotAvailableText.endsWith(", ")) {
      mNotAvailableText = mNotAvailableText.substring(0, mNotAvailableText.length() - 2);
    }
    /** Check the data is not empty */
    if (mItems.size() == 0) {
      throw new IllegalArgumentException("Sent BXProduct contains not enought information");
    }
  }

  /**
   * Check if the {@code BXVariantOption} passed is already in the list of {@code BXVariantOption}s
   * available
   */
  private boolean isInList(BXVariantOption optionToCheck) {
    boolean present = false;
    // A null option counts as not present.
    if (optionToCheck != null) {
      for (BXVariantOption bxVariantOption : mItems) {
        if (bxVariantOption.getOptionType().equals(optionToCheck.getOptionType())
            && bxVariantOption.getOptionValue().equals(optionToCheck.getOptionValue())) {
          present = true;
          break;
        }
      }
    }
    return present;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ListView view = (ListView) inflater.inflate(R.layout.fragment_product_details_options, null);
    view.setAdapter(new ListAdapter());
    view.setOnItemClickListener(this);
    return view;
  }

  @Override
  public BXActionBarProperties createActionBarProperties() {
    mActionBarProperties = new BXActionBarProperties("Select " + mVariantOptionType);
    return mActionBarProperties;
  }

  @Override
  protected boolean onActionItemSelected(MenuItem item) {
    boolean isHandled = false;
    if (isActionBarHome(item)) {
      mNavigationChangeListener.goBack();
      isHandled = true;
    }
    return isHandled;
  }

  @Override
  public String getScreenId() {
    return SCREEN_ID;
  }

  @Override
  public void onContentChanged(Bundle data) {
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    BXVariantOption selectedItem = (BXVariantOption) parent.getItemAtPosition(position);
    // sends the result
    Bundle result = new Bundle();
    // The result is sent before goBack, so the listener receives it before this screen is popped.
    result.putSerializable(RESULT_VARIANT_OPTION, selectedItem);
    result.putString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID, SCREEN_ID);
    sendFragmentResult(result);
    mNavigationChangeListener.goBack();
  }

  private class ListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    public ListAdapter() {
      // The activity comes from the navigation listener, so the adapter must only be built after
      // that listener is set.
      mInflater = LayoutInflater.from(mNavigationChangeListener.getActivity().getApplicationContext());
    }

    @Override
    public int getCount() {
      return mItems.size();
    }

    @Override
    public BXVariantOption getItem(int position) {
      return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public boolean isEnabled(int position) {
      // Only the row whose value equals the current selection is disabled, and a ListView ignores
      // clicks on disabled rows. The comparison uses the value only, not the type.
      return mSelectedItem == null
          || !this.getItem(position).getOptionValue().equals(mSelectedItem.getOptionValue());
    }

    @Override
    public boolean hasStableIds() {
      // Ids are positions. These stay stable because mItems is only filled in loadItems, during
      // onCreate.
      return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
      /**
       * When convertView is not null, we can reuse it directly, there is no need to reinflate it.
       * We only inflate a new View when the convertView supplied by ListView is null.
       */
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.product_details_options_item, null);
        /** Creates a ViewHolder and store references to the children views */
        holder = new ViewHolder();
        holder.text = (TextView) convertView.findViewById(R.id.tv_option_type_title);
        holder.notAvailableText = (TextView) convertView.findViewById(R.id.tv_option_type_not_available);
        holder.indicator = (ImageView) convertView.findViewById(R.id.iv_option_type_indicator);

        convertView.setTag(holder);
      } else {
        /**
         * Get the ViewHolder back to get fast access to the TextViews and the ImageView.
         */
        holder = (ViewHolder) convertView.getTag();
      }

      BXVariantOption item = getItem(position);
      /** Bind the data efficiently with the holder. */
      holder.text.setText(item.getOptionValue());

      // The indicator marks the currently selected value, which is the disabled row.
      if (!isEnabled(position)) {
        holder.indicator.setVisibility(View.VISIBLE);
      } else {
        holder.indicator.setVisibility(View.INVISIBLE);
      }

      // The supported map is keyed by option value. Values missing from it are shown as
      // unavailable, but they stay enabled. INVISIBLE keeps the row height the same in both cases.
      if (mSupportedOptionValues.get(item.getOptionValue()) == null) {
        holder.notAvailableText.setVisibility(View.VISIBLE);
        holder.notAvailableText.setText(mNotAvailableText);
      } else {
        holder.notAvailableText.setVisibility(View.INVISIBLE);
      }

      return convertView;
    }

    private class ViewHolder {
      TextView text;
      TextView notAvailableText;
      ImageView indicator;
    }

  }

}
