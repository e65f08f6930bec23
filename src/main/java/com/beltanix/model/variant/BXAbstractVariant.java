/*
 * Base model for a sellable variant, filled from JSON and exposed to list screens through
 * BXListEntity. Most price getters first resolve an inventory row with getVariantInventory, which
 * reads the current cart-shared warehouse, the variant's cartWarehouseId and the warehouse
 * manager's availability. They fall back to the variant's own fields only when no row resolves, so
 * the same object can show different prices as the cart's warehouse changes. The display methods
 * turn these values into price strings, badge text and a combined discount percentage. Subclasses
 * supply the linked product and the entity variant.
 */
package com.beltanix.model.variant;

import com.beltanix.BXApplication;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.model.BXListEntity;
import com.beltanix.model.boxedpass.BXBoxedPassBonus;
import com.beltanix.model.product.BXCACpa;
import com.beltanix.model.product.BXProduct;
import com.beltanix.model.product.BXProp65;
import com.beltanix.model.util.BXImage;
import com.beltanix.model.util.BXVideo;
import com.beltanix.util.BXStringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BXAbstractVariant implements BXListEntity, Serializable {

	// ==============================================================================================
	// Constants
	// ==============================================================================================

	protected static final long serialVersionUID = -2598595914558668530L;


	// ==============================================================================================
	// Fields
	// ==============================================================================================

    protected double standardPrice;
    protected double price;
    protected double salePrice;
    protected String priceDisplayTemplate;
    protected double retailUnitPrice;
    protected double unitPrice;
    protected double savePercentOverride;

    protected String source;
    protected String brandingText;
    protected String extendedInfoText;
    protected String extendedInfo2Text;

    protected BXProp65 prop65;
    protected BXProductRequest productRequest;
    protected BXCACpa caCleaningProductAct;
    protected boolean isAgeGated;

	/**
	 * Gson fills id from the JSON key "_id"; getId, getEntityId and equals all read it.
	 */
	@SerializedName("_id")
	protected String id;
	protected String gid;
	protected String name;
	protected String nameText;
	protected String extendedName;
	protected String brandObject;
	protected String ingredients;
	protected String longDescription;


    protected String unitType;

    protected List<BXImage> images;
    protected List<BXImage> cinematicMobileImages;
    protected List<BXVideo> videos;

    protected List<BXVariantOption> variantOptions;
    /**
     * Per-warehouse stock and price rows; getVariantInventory picks one of them.
     */
    protected List<BXInventory> inventory;

    protected int maxCartQuantity;
    protected int state;

    protected List<BXVariant> replaceableVariants;

    /**
     * Set from outside through setCartWarehouseId; it is the second choice when matching an
     * inventory row and is consulted only when the cart shared has no warehouse.
     */
    protected String cartWarehouseId;

    protected List<String> nutritionFact;

    protected HashMap<String, String> report;
    protected BXPromotionBadge promotionBadge;

    protected List<BXBoxedPassBonus> boxedPassBonuses;
    protected boolean boxedPassEnabled;


    // ==============================================================================================
    // Accessors
    // ==============================================================================================

    public List<String> getNutritionFactIds() {
        return nutritionFact;
    }

    public String getUnitType() {
    	return unitType;
    }

    public double getSavePercentOverride() {
        BXInventory inventory = getVariantInventory();
        // A resolved inventory row replaces the field even when its value is zero; the same rule
        // holds for each inventory-backed price getter below.
        return inventory != null ? inventory.getSavePercentOverride() : savePercentOverride;
    }

	public String getId() {
		return id;
	}

    public void setId(String variantId) {
        id = variantId;
    }

	public String getGid() {
		return gid;
	}

	public String getName() {
		return name;
	}

	public String getNameText() {
		return nameText;
	}

	public String getExtendedName() {
		return extendedName;
	}

    public List<BXImage> getImages() {
        return images;
    }

    public List<BXImage> getCinematicImages() { return cinematicMobileImages; }

    /**
     * Cinematic images come first, then regular ones, in a new list. Without cinematic images the
     * images field itself is returned, which may be null.
     */
    public List<BXImage> getAllImages() {
        if (cinematicMobileImages != null) {
            List<BXImage> allImages = new ArrayList<>(cinematicMobileImages);
            if (images != null) allImages.addAll(images);
            return allImages;
        }
        else return images;
    }

	public double getPrice() {
        BXInventory inventory = getVariantInventory();
		if (inventory != null) {
			// Also stores the resolved inventory price in the price field, so the field keeps the
			// last inventory price read.
			price = inventory.getPrice();
			return inventory.getPrice();
		} else {
			return price;
		}
	}

	public String getPriceDisplayTemplate() {
        BXInventory inventory = getVariantInventory();
		if (inventory != null) {
			return inventory.getPriceDisplayTemplate();
		} else {
			return priceDisplayTemplate;
		}
	}

	public double getRetailUnitPrice() {
        BXInventory inventory = getVariantInventory();
        if (inventory != null) {
            return inventory.getRetailUnitPrice();
        } else {
            return retailUnitPrice;
        }
	}

	public double getSalePrice() {
        BXInventory inventory = getVariantInventory();
		if (inventory != null) {
			return inventory.getSalePrice();
		} else {
			return salePrice;
		}
	}

	public double getStandardPrice() {
        BXInventory inventory = getVariantInventory();
		if (inventory != null) {
			return inventory.getStandardPrice();
		} else {
			return standardPrice;
		}
	}

	public int getState() {
		return state;
	}

	public double getUnitPrice() {
        BXInventory inventory = getVariantInventory();
		if (inventory != null) {
			return inventory.getUnitPrice();
		} else {
			return unitPrice;
		}
	}

	public List<BXVariantOption> getVariantOptions() {
		return variantOptions;
	}

	/**
	 * Returns the first option whose type equals optionType. Returns null when the list is null,
	 * when optionType is null or empty, or when nothing matches.
	 */
	public BXVariantOption getVariantOptionByType(String optionType) {
		if (variantOptions != null) {
			if (!BXStringUtils.isNullOrEmpty(optionType)) {
				for (BXVariantOption v : variantOptions) {
					if (optionType.equals(v.getOptionType())) {
						return v;
					}
				}
			}
		}

		return null;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public String getIngredients() {
		return ingredients;
	}

	public List<BXVideo> getVideos() {
		return videos;
	}

	public void setCartWarehouseId(String cartWarehouseId) {
		this.cartWarehouseId = cartWarehouseId;
	}

	public String getCartWarehouseId() {
		return cartWarehouseId;
	}

    public void setIsAgeGated(boolean isAgeGated) {
        this.isAgeGated = isAgeGated;
    }

	public boolean isAgeGated() {
        // True when this variant is flagged or its product is. The base getEntityProduct returns
        // null, so only subclasses that supply a product add the second case.
        return isAgeGated || (getEntityProduct() != null && getEntityProduct().isAgeGated());
	}

	public void setProp65(BXProp65 prop65){
		this.prop65 = prop65;
	}

    public void setCaCleaningProductAct(BXCACpa caCleaningProductAct) {
        this.caCleaningProductAct = caCleaningProductAct;
    }

    public boolean hasProp65(){
		return prop65 != null ? true : false;
	}
	
	public boolean hasCACPA() {
		return caCleaningProductAct != null ? true : false;
	}

	public BXProp65 getProp65(){
		return this.prop65;
	}

    public BXCACpa getCaCleaningProductAct() {
        return caCleaningProductAct;
    }

    // ==============================================================================================
    // Implementation - BXListEntity
    // ==============================================================================================

    @Override
    public Type getEntityType() {
        return BXListEntity.Type.VARIANT;
    }

    @Override
    public String getEntityThumbImage(int preferedImageHeight) {
        String imageURL = "";

        if (images != null && images.size() > 0 && images.get(0) != null) {
            for (BXImage image : images) {
                String r = image.getOptimalImageByHeight(preferedImageHeight);
                if (r != null) {
                    return r;
                }
            }
        }

        return imageURL;
    }

    @Override
    public String getImage() {
        // Returns the first non-null original URL in list order, or an empty string.
        if (images == null) return "";

        for (BXImage image : images) {
            String r = image.getOriginal();
            if (r != null) return r;
        }

        return "";
    }

    @Override
    public String getEntityPrice() {
        // A non-empty price display template overrides the number. A price of zero shows as FREE;
        // any other price goes through BXStringUtils.formatDoubleToCurrency.
        String priceDisplayTemplate = getPriceDisplayTemplate();
        if (!BXStringUtils.isNullOrEmpty(priceDisplayTemplate)) return priceDisplayTemplate;
        if (getPrice() == 0) return "FREE";

        return BXStringUtils.formatDoubleToCurrency(getPrice());
    }

    public String getEntitySalePrice(){
        String priceDisplayTemplate = getPriceDisplayTemplate();
        if (!BXStringUtils.isNullOrEmpty(priceDisplayTemplate)) return priceDisplayTemplate;
        // Unlike getEntityPrice, a zero sale price yields an empty string.
        if (getSalePrice() == 0) return "";

        return BXStringUtils.formatDoubleToCurrency(getSalePrice());
    }

    public String getEntityStandardPrice(){
        String priceDisplayTemplate = getPriceDisplayTemplate();
        if (!BXStringUtils.isNullOrEmpty(priceDisplayTemplate)) return priceDisplayTemplate;

        // There is no zero check here, so a zero standard price is formatted like any other value.
        return BXStringUtils.formatDoubleToCurrency(getStandardPrice());
    }

    @Override
    public String getEntityName() {
        return nameText;
    }

    @Override
    public String getEntityBadgeString() {
        return salePrice > 0 ? "SALE" : "SAVE";
    }

    @Override
    public String getEntityBadgeDiscountString() {
        double salePrice = getSalePrice();
        double standardPrice = getStandardPrice();
        if (salePrice > 0) {
			// Percent off standard, truncated toward zero and prefixed with %: standard 10 and
			// sale 7.5 give (2.5 * 100) / 10 = 25, so "%25". With no sale price the formatted
			// current price is shown instead.
			int np = (int) ((((standardPrice - salePrice) * 100) / standardPrice));
            return "%" + np;
        } else {
            return BXStringUtils.formatDoubleToCurrency(getPrice());
        }
    }

    @Override
    public BadgeColorType getEntityBadgeColor() {
        return salePrice > 0 ? BadgeColorType.RED : BadgeColorType.AQUA;
    }

    @Override
    public BXProduct getEntityProduct() {
        return null;
    }

    /**
     * Sale discount in percent. It counts only when both prices are set, the current price equals
     * the sale price and the sale is below standard; otherwise it is 0. Standard 10, sale 5 and
     * price 5 give 50.
     */
    private double getSalePercent() {
        double salePrice = getSalePrice();
        double standardPrice = getStandardPrice();

		if (salePrice == 0 || standardPrice == 0) return 0;
		if (salePrice != getPrice()) return 0;
		if (salePrice >= standardPrice) return 0;

		return ((standardPrice - salePrice) * 100) / standardPrice;
    }

    /**
     * An override above zero wins. Otherwise it is the saving of the unit price against the retail
     * unit price in percent, or 0 if either is not positive. Retail unit 4 and unit 3 give 25.
     */
    private double getSavePercent() {
        double p = getSavePercentOverride();
        if (p > 0) return p;

        double retailUnitPrice = getRetailUnitPrice();
        double unitPrice = getUnitPrice();
		if (retailUnitPrice <= 0 || unitPrice <= 0) return 0;

		if (unitPrice <= 0 || retailUnitPrice <= 0) return 0;

		return ((retailUnitPrice - unitPrice) * 100) / retailUnitPrice;
    }

	/**
	 * Combines the two discounts multiplicatively rather than adding them, then floors. Sale 50
	 * and save 25 give 1 - (0.5 * 0.75) = 0.625, so 62. If either is 0, the other is floored
	 * alone.
	 */
	public int getSaveAndSalePercent() {
        double sp = getSalePercent();
        double savep = getSavePercent();

		if (sp == 0) {
			return (int) Math.floor(savep);
		} else if (savep == 0) {
			return (int) Math.floor(sp);
		} else {
			double dp = 1 - (1 - (sp / 100.0)) * (1 - (savep / 100.0));
			return (int) Math.floor(dp * 100);
		}
	}

    @Override
    public String getEntityExtendedName() {
        return null;
    }

    @Override
    public String getEntityId() {
        return id;
    }

	public boolean isInStock() {
		// In stock only when an inventory row resolves with a positive available count; with no
		// row the variant is out of stock and its count is 0.
		return getVariantInventory() != null && getVariantInventory().getAvailableCount() > 0;
	}

	public int getVariantInventoryCount(){
		return getVariantInventory() != null ? getVariantInventory().getAvailableCount() : 0;
	}

    /**
     * Retrieve the inventory for the warehouse.
     */
	public BXInventory getVariantInventory() {
        // Uses the application's warehouse manager. Every inventory-backed getter goes through
        // here, so each call re-reads the cart state.
        return getVariantInventory(BXApplication.getInstance().getWarehouseManager());
	}

    /**
     * Matching order: a row for the cart-shared warehouse; else, only when there is no cart-shared
     * warehouse, a row for cartWarehouseId; else the first row whose warehouse the manager reports
     * available. An exact match returns before the availability check. Returns null when the list
     * is null or empty or when no row qualifies.
     */
    public BXInventory getVariantInventory(BXWarehouseManager wm) {
        BXInventory bestMatch = null;

        // First shot, check if we have a CartShared and a warehouse
        String warehouseId = null;

        // Check to see if we can find the WarehouseId from CartShared
        CartSharedManager cartSharedManager = BXApplication.getInstance().getCartSharedManager();
        // Read first so a cart-shared warehouse takes priority over cartWarehouseId.
        if (cartSharedManager.haveCurrentCartShared()) {
            warehouseId = cartSharedManager.getCartShared().getWarehouse();
        }

        if (inventory != null && inventory.size() > 0) {
            for (BXInventory inventory : this.inventory) {
                if (warehouseId != null) {
                    if (warehouseId.equals(inventory.getWarehouse())) {
                        // Best case 1 - we have a warehouse from CartShared.
                        return inventory;
                    }
                } else if (cartWarehouseId != null) {
                    if (cartWarehouseId.equals(inventory.getWarehouse())) {
                        // Best case 2 - We have a warehouse from the variant
                        return inventory;
                    }
                }

                // Skip warehouses that are not available
                if (wm.hasWarehouses() && !wm.isWarehouseIdAvailable(inventory.getWarehouse())) continue;

                // First choice warehouse
                if (bestMatch == null) bestMatch = inventory;
                // With neither a cart-shared warehouse nor a cartWarehouseId to look for, the first
                // available row ends the search.
                if (cartWarehouseId == null && warehouseId == null) return bestMatch;
            }
        }

        // Reached when a warehouse id was being sought but no row matched; it falls back to the
        // first available row, or null.
        return bestMatch;
    }

	/**
	 * First video, or null when the list is null or empty.
	 */
	public BXVideo getFirstVideo() {
		if (videos != null && !videos.isEmpty()) {
			return videos.get(0);
		}

		return null;
	}

	public int getMaxCartQuantity() {
		return maxCartQuantity;
	}

    // ==============================================================================================
    // Accessor
    // ==============================================================================================

    public String getBrandObject() {
        return brandObject;
    }

    public void setBrandObject(String brandObject) {
        this.brandObject = brandObject;
    }

    @Override
    public boolean equals(Object o) {
        // Variants compare equal by id alone; any other object falls back to the identity check
        // inherited from Object.
        if (o instanceof BXAbstractVariant) {
            return this.id.equals(((BXAbstractVariant)o).id);
        }

        return super.equals(o);
    }

    @Override
    public String getBrand() {
        return brandingText;
    }

    @Override
    public String getExtendedInfo1() {
        return extendedInfoText;
    }

    @Override
    public String getExtendedInfo2() {
        return extendedInfo2Text;
    }

    public List<BXVariant> getReplaceableVariants() {
        return replaceableVariants;
    }

    public boolean hasPromoBadge() {
        // A badge counts only with a non-null, non-empty url.
        return ( promotionBadge != null &&
                promotionBadge.getUrl() != null &&
                !promotionBadge.getUrl().isEmpty() );
    }

    public boolean showPromoBadgeInPDP() {
        return promotionBadge != null && promotionBadge.isShowInPDP();
    }

    public boolean showPromoBadgeInPLE() {
        return promotionBadge != null && promotionBadge.isShowInPLE();
    }

    public BXPromotionBadge getPromotionBadge() {
        return promotionBadge;
    }

    public boolean isExcludedFromBackInStockNotification() {
        return excludedFromBackInStockNotification;
    }

    public HashMap<String, String> getReport() {
        return report;
    }

    public boolean isBoxedPassEnabled() {
        return boxedPassEnabled;
    }

    public List<BXBoxedPassBonus> getBoxedPassBonuses() {
        return boxedPassBonuses;
    }

    public int getProductRequestClassification() {
        // -1 stands for no product request, which makes BXVariant.isMarketplaceVariant report
        // false.
        return productRequest != null ? productRequest.getClassification() : -1;
    }

    protected boolean excludedFromBackInStockNotification;
}
