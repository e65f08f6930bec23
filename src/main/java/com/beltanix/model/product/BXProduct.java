/*
 * Models a catalog product made of variants and adapts it to the list-entity interface used for
 * display. Price, image, badge and discount values come from the first or only variant, or are
 * gathered across all of them. Variant selection works on option type/value pairs:
 * getVariantForOptions scores variants against a selection, and getSupportedVariantOptions finds
 * which values of one type exist alongside the base variant's other options.
 * getSupportedVariantOptionsByType adds the list of all values of that type and memoizes the
 * result. State kept between calls is a cached price string and a transient memo map.
 */
package com.beltanix.model.product;

import com.beltanix.model.BXListEntity;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.model.variant.BXVariantOption;
import com.beltanix.model.variant.BXVariantRoot;
import com.beltanix.util.BXStringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BXProduct extends BXProductAbstract implements BXListEntity, Serializable {

    private static final long serialVersionUID = 1295909746115154189L;

    private List<BXVariantRoot> variants;
    private int type;

    /**
     * Memo for getSupportedVariantOptionsByType. Because it is transient, it is null after
     * deserialization and is rebuilt lazily.
     */
    private transient HashMap<String, SupportedVariantOptionByType> supportedOptionValuesByType;

    /**
     * Cached price text without the dollar sign. getEntityPrice fills it and
     * getEntityBadgeDiscountString overwrites it; once it is set, getEntityPrice returns it
     * without recomputing.
     */
    private String mPrice;

    public int getType() {
        return type;
    }

    public List<BXVariantRoot> getVariants() {
        return variants;
    }

    public boolean hasVariantOptions() {
        // Relies on the inherited variantOptionTypes list, where both null and empty mean the
        // product has no options.
        return variantOptionTypes != null && variantOptionTypes.size() > 0;
    }

    /**
     * Picks the variant whose options best match selectedOptions. Each non-empty option value
     * equal to the selection for its type scores one, plus one more if it also equals
     * prioritizeSelection's type and value. For example, with Size=L and Color=Red selected and
     * Color=Red prioritized, Size=L/Color=Blue scores 1 and Size=M/Color=Red scores 2, so the
     * second variant wins.
     */
    public BXVariant getVariantForOptions(Map<String, String> selectedOptions, BXVariantOption prioritizeSelection) {
        BXVariant mostRelatedVariant = null;

        // Starts below zero so that the first variant with an options list wins even when it has
        // no matches.
        int relation = -1;
        // Reads as (no selection and at least one variant) or exactly one variant; either way the
        // first variant is returned without scoring.
        if ((selectedOptions == null || selectedOptions.size() == 0) && variants.size() != 0 || variants.size() == 1) {
            mostRelatedVariant = variants.get(0).getVariant();
            return mostRelatedVariant;
        }

        for (BXVariantRoot variantRoot : variants) {
            BXVariant variant = variantRoot.getVariant();
            List<BXVariantOption> variantOptions = variant.getVariantOptions();

            if (variantOptions == null) continue;

            int variantRelation = 0;
            for (BXVariantOption variantOption : variantOptions) {
                String optionType = variantOption.getOptionType();
                String optionValue = variantOption.getOptionValue();

                if (!BXStringUtils.isNullOrEmpty(optionValue)) {
                    if (optionValue.equals(selectedOptions.get(optionType))) {
                        variantRelation++;
                        if (prioritizeSelection != null && optionValue.equals(prioritizeSelection.getOptionValue())
                                && optionType.equals(prioritizeSelection.getOptionType())) {
                            variantRelation++;
                        }
                    }
                }
            }
            // The strict comparison keeps the earliest variant when scores tie.
            if (relation < variantRelation) {
                relation = variantRelation;
                mostRelatedVariant = variant;
            }
        }

        // Reached only when no variant had an options list; it returns null when there are no
        // variants at all.
        if (mostRelatedVariant == null && variants.size() > 0) {
            mostRelatedVariant = variants.get(0).getVariant();
        }

        return mostRelatedVariant;
    }

    /**
     * Collects every option of supportedType, keyed by value, from variants that agree with
     * baseVariant on its other option types. With base Size=L/Color=Red and type Color, a
     * Size=L/Color=Blue variant adds Blue, while Size=M/Color=Blue does not; the base variant
     * itself adds Red. A later variant with the same value replaces the earlier entry.
     */
    public HashMap<String, BXVariantOption> getSupportedVariantOptions(BXVariant baseVariant, String supportedType) {
        if (baseVariant == null) return null;
        // Normalizing to empty lets the equals call below run without a null check.
        if (BXStringUtils.isNullOrEmpty(supportedType)) supportedType = "";

        HashMap<String, BXVariantOption> result = new HashMap<String, BXVariantOption>(5);
        List<BXVariantOption> baseVariantOptions = baseVariant.getVariantOptions();
        List<BXVariantRoot> variants = this.variants;

        if (variants == null) return result;

        for (BXVariantRoot variantRoot : variants) {
            BXVariant variant = variantRoot.getVariant();
            if (variant == null) continue;

            int supportedCount = 0;
            // Stops at the first option that differs, so supportedCount counts only the leading
            // matches in baseVariantOptions order.
            for (BXVariantOption baseVariantOption : baseVariantOptions) {
                String optionType = baseVariantOption.getOptionType();
                if (optionType.equals(supportedType)) {
                    continue;
                }

                BXVariantOption curVariantOption = variant.getVariantOptionByType(baseVariantOption.getOptionType());
                if (curVariantOption == null || !curVariantOption.getOptionValue().equals(baseVariantOption.getOptionValue())) {
                    break;
                }
                supportedCount++;
            }

            // The minus one allows for the skipped supportedType option; with two base options,
            // one match is enough.
            if (supportedCount >= baseVariantOptions.size() - 1) {
                BXVariantOption supportedOption = variant.getVariantOptionByType(supportedType);
                if (supportedOption != null) {
                    result.put(supportedOption.getOptionValue(), supportedOption);
                }
            }
        }

        return result;
    }

    @Override
    public BXListEntity.Type getEntityType() {
        return BXListEntity.Type.PRODUCT;
    }

    @Override
    public String getEntityThumbImage(int preferredHeight) {
        String result;

        // No variants gives an empty string; otherwise the first variant's thumbnail is used.
        if (variants == null || variants.size() == 0) {
            result = "";
        } else {
            result = variants.get(0).getVariant().getEntityThumbImage(preferredHeight);
        }

        return result;
    }

    @Override
    public String getImage() {
        String result;

        if (variants == null || variants.size() == 0) {
            result = "";
        } else {
            result = variants.get(0).getVariant().getImage();
        }

        return result;
    }

    @Override
    public String getEntityPrice() {

        // A cached value returns at once, and nothing in this method clears the cache.
        if (!BXStringUtils.isNullOrEmpty(mPrice)) return "$" + mPrice;

        if (variants == null || variants.size() == 0) {
            return "";
        }
        if (variants.size() == 1) {
            mPrice = variants.get(0).getVariant().getEntityPrice();
        } else {
            // Seeds the min and max from the first variant, then scans every variant including
            // that one. Prices 2.5, 4 and 3 give the formatted 2.5 and 4 joined by a hyphen; equal
            // prices still give two identical numbers.
            double minPrice = variants.get(0).getVariant().getPrice();
            double maxPrice = minPrice;
            for (BXVariantRoot variantRoot : variants) {
                BXVariant variant = variantRoot.getVariant();
                if (variant == null) continue;


                double curPrice = variant.getPrice();
                if (minPrice > curPrice) minPrice = curPrice;
                if (maxPrice < curPrice) maxPrice = curPrice;
            }
            mPrice = BXStringUtils.formatDoubleForDisplay(minPrice) + "-" + BXStringUtils.formatDoubleForDisplay(maxPrice);
        }

        return "$" + mPrice;
    }

    /**
     * Returns the largest save-and-sale percent across variants, floored: 12.7 and 30.2 give 30.
     * Returns zero when there are no variants.
     */
    public int getSaveAndSalePercent() {
        if (variants == null || variants.size() == 0) {
            return 0;
        }

        double percent;

        if (variants.size() == 1) {
            percent = Math.floor(variants.get(0).getVariant().getSaveAndSalePercent());
        } else {
            percent = Math.floor(variants.get(0).getVariant().getSaveAndSalePercent());
            for (BXVariantRoot variantRoot : variants) {
                BXVariant variant = variantRoot.getVariant();
                if (variant == null) continue;


                double curPercent = variant.getSaveAndSalePercent();
                if (percent < curPercent) percent = curPercent;
            }
            percent = Math.floor(percent);
        }

        return (int) percent;
    }
    
    public BXVariant getFirstVariant(){
    	if(variants != null && variants.size() > 0){
    		return variants.get(0).getVariant();
    	}
    	return null;
    }

    public double getMinPriceRange(){
        if (variants == null || variants.size() == 0) return 0;

        // Minus one marks that no price has been seen yet. A minimum that is not above zero, or
        // having no non-null variant, yields 0.
        double result = -1;
        for (BXVariantRoot variantRoot : variants) {
            if (variantRoot.getVariant() == null) continue;

            BXVariant variant = variantRoot.getVariant();
    		if(result < 0 || variant.getPrice() < result) result = variant.getPrice();
    	}

        if (result > 0) return result;
        return 0;
    }

    public double getMaxPriceRange(){
        if (variants == null || variants.size() == 0) return 0;

        // Starting at zero means the result is never negative and is 0 when there is no non-null
        // variant.
        double result = 0;
        for (BXVariantRoot variantRoot : variants) {
            if (variantRoot.getVariant() == null) continue;

            BXVariant variant = variantRoot.getVariant();
    		if(variant.getPrice() > result) result = variant.getPrice();
    	}

        return result;
    }

    @Override
    public String getEntityName() {
        return name;
    }

    @Override
    public String getEntityExtendedName() {
        return extendedName;
    }

    @Override
    public String getEntityBadgeString() {
        // Products with zero or several variants get the fixed label; only a single variant
        // supplies its own.
        if (variants == null || variants.size() != 1) return "SAVE";
        return variants.get(0).getVariant().getEntityBadgeString();
    }

    @Override
    public String getEntityBadgeDiscountString() {
        if (variants == null || variants.size() != 1) return "$0.99";
        // Also overwrites the mPrice cache with the single variant's price text, which later
        // getEntityPrice calls then return.
        mPrice = variants.get(0).getVariant().getEntityPrice();
        return mPrice;
    }

    @Override
    public BXListEntity.BadgeColorType getEntityBadgeColor() {
        if (variants == null || variants.size() != 1) return BXListEntity.BadgeColorType.AQUA;
        return variants.get(0).getVariant().getEntityBadgeColor();
    }

    @Override
    public String getEntityId() {
        return id;
    }

    @Override
    public String getExtendedInfo1() {
        // A null extended info text is shown as empty, so the result always holds the " - "
        // separator followed by getEntityPrice's result.
        return (extendedInfoText == null ? "" : extendedInfoText) + " - " + getEntityPrice();
    }

    @Override
    public String getExtendedInfo2() {
        return extendedInfo2Text;
    }

    @Override
    public BXProduct getEntityProduct() {
        return this;
    }

    @Override
    public BXVariant getEntityVariant() {
        // Always null, because a product entity is not itself a variant; getFirstVariant or
        // getVariantForOptions supply one.
        return null;
    }

    /**
     * Builds and memoizes, for baseVariant and one option type, three things: the distinct values
     * of that type across all variants, the values that fit the base's other options, and a comma
     * list of the other type names. baseVariant must be non-null.
     */
    public SupportedVariantOptionByType getSupportedVariantOptionsByType(BXVariant baseVariant, String supportedType) {
        BXVariantOption selectedOption = baseVariant.getVariantOptionByType(supportedType);
        // The key joins the type, the selected value and every base option pair, for example
        // Color-Red|Size=L|Color=Red. Without a selected value a random number is used, so that
        // key almost never repeats and its stored result is in effect never reused.
        String key = supportedType + "-" + (selectedOption == null ? String.valueOf(Math.random() * 1000) : selectedOption.getOptionValue());
        if (baseVariant.getVariantOptions() != null) {
            for (BXVariantOption option : baseVariant.getVariantOptions()) {
                key += "|" + option.getOptionType() + "=" + option.getOptionValue();
            }
        }

        // When the map is first created the lookup is skipped, since a new map holds nothing.
        if (supportedOptionValuesByType == null) {
            supportedOptionValuesByType = new HashMap<String, SupportedVariantOptionByType>(5);
        } else if (supportedOptionValuesByType.containsKey(key)) {
            return supportedOptionValuesByType.get(key);
        }

        SupportedVariantOptionByType result = new SupportedVariantOptionByType();
        List<String> variantOptionTypes = getVariantOptionTypes();
        List<BXVariantRoot> variants = getVariants();
        result.variantOptions = new ArrayList<BXVariantOption>();
        // Returned without memoizing, with only the empty variantOptions list set.
        if (variants == null) return result;

        // Runs the inner scan only for supportedType, and only if it appears in the product's
        // option types; the break ends the loop after that one type.
        for (String optionType : variantOptionTypes) {
            if (!supportedType.equals(optionType)) continue;

            for (BXVariantRoot variantRoot : variants) {
                BXVariant variant = variantRoot.getVariant();
                if (variant == null) continue;

                BXVariantOption option = variant.getVariantOptionByType(optionType);
                if (option != null && !isVariantOptionInList(result.variantOptions, option)) {
                    result.variantOptions.add(option);
                }
            }
            break;
        }

        result.supportedOptionValues = getSupportedVariantOptions(baseVariant, supportedType);

        result.notSupportedOptions = "";
        List<BXVariantOption> baseVariantOptions = baseVariant.getVariantOptions();
        for (BXVariantOption option : baseVariantOptions) {
            String curType = option.getOptionType();
            if (supportedType.equals(curType)) {
                continue;
            }
            // Joins the other types as, for example, Size, Flavor, and the trailing comma and
            // space are trimmed below.
            result.notSupportedOptions += curType + ", ";
        }

        if (result.notSupportedOptions.length() > 0) {
            result.notSupportedOptions = result.notSupportedOptions.substring(0, result.notSupportedOptions.length() - 2);
        }

        supportedOptionValuesByType.put(key, result);
        return result;
    }

    /**
     * Matches by type and value rather than by identity, so equal options from different variants
     * are added only once.
     */
    private static boolean isVariantOptionInList(ArrayList<BXVariantOption> list, BXVariantOption item) {
        if (item == null) return false;

        for (BXVariantOption listItem : list) {
            if (listItem.getOptionType().equals(item.getOptionType())
                    && listItem.getOptionValue().equals(item.getOptionValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Result holder for getSupportedVariantOptionsByType. As a non-static inner class, each
     * instance keeps a reference to its BXProduct.
     */
    public final class SupportedVariantOptionByType implements Serializable {
        private static final long serialVersionUID = 522897991527902780L;

        public ArrayList<BXVariantOption> variantOptions;
        public HashMap<String, BXVariantOption> supportedOptionValues;
        public String notSupportedOptions;
    }

}
