package com.beltanix.model.product;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The product fields shared by every product representation, filled by Gson with "_id" mapped to
 * id. Fields not sent keep their defaults.
 */
public abstract class BXProductAbstract implements Serializable {

    private static final long serialVersionUID = -6029467352714455921L;

    @SerializedName("_id")
    protected String id;
    protected String name;
    protected String extendedName;
    protected String extendedInfoText;
    protected String extendedInfo2Text;
    protected String brandingText;
    protected String shortDescription;
    protected String longDescription;
    protected String priceDisplayTemplate;
    protected List<String> variantOptionTypes;
    protected int productType;
    protected boolean isAgeGated;
    protected BXProp65 prop65;
    protected BXCACpa caCleaningProductAct;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The brand shown with the product.
     */
    public String getBrand() {
        return brandingText;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getPriceDisplayTemplate() {
        return priceDisplayTemplate;
    }

    /**
     * The option types (e.g. "Size", "Flavor") the product's variants differ by; may be null.
     */
    public List<String> getVariantOptionTypes() {
        return variantOptionTypes;
    }

    public int getProductType() {
        return productType;
    }

    public boolean isAgeGated() {
        return isAgeGated;
    }

    public boolean hasProp65() {
        return prop65 != null;
    }

    public BXProp65 getProp65() {
        return prop65;
    }

    public boolean hasCACPA() {
        return caCleaningProductAct != null;
    }

    public BXCACpa getCACPA() {
        return caCleaningProductAct;
    }
}
