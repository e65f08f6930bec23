/*
 * Holds a deserialized cart verification response, where unknown JSON properties are ignored, and
 * turns its verification parts into a list of issue codes. Callers set the checkout-screen and
 * previously-qualified flags, then call checkForIssues. That method appends codes to the issues
 * list, reading app-wide managers from the BXApplication singleton, and finally posts a
 * client-config-updated bundle on the application event bus. The classifier methods then sort the
 * collected codes into cart-difference, cart-review and checkout-info-update groups. Two message
 * methods map a single code to dialog text.
 */
package com.beltanix.model.cart;

import com.beltanix.BXApplication;
import com.beltanix.model.app.BXBundle;
import com.beltanix.model.clientconfig.BXGeoLockInfo;
import com.beltanix.network.request.type.BXTaxVerification;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class BXVeryfiCartResponse {		
	private BXServerCart serverCart;
	private BXServerCart cart;
	private BXGeoLockInfo geoLockVerification;
	private BXOrderVerification ordersDisabledVerification;
	private BXPromoCodeVerification promoCodeVerification;
	private BXRewardVerification rewardVerification; 
	/**
	 * Cart-wide variant lists. checkForIssues reads these only after hasDiffs is true, and reads
	 * the express-delivery flag inside the per-warehouse loop.
	 */
	private BXOverallDiff overallDiffs;
	/**
	 * May be null: hasDiffs then returns false and checkForIssues loops over an empty list
	 * instead.
	 */
	private List<BXWarehouseDiff> warehouseDiffs;
	private BXExpressVerification expressVerification;
	private BXTaxVerification taxVerification;
	private BXCreditVerification creditVerification;
	
	/**
	 * The position of codes in the issues list follows the order of checks in checkForIssues, not
	 * this declaration order, so firstIssue returns the earliest check that fired.
	 */
	public enum CartVerificationIssues {
		CartVerificationIssueVariantsDisabled,
		CartVerificationIssueVariantsOutOfStock,
		CartVerificationIssueMinimumSpendNotMet,
		CartVerificationIssueGeoLocked,
		CartVerificationIssueNoLongerFreeShipping,
		CartVerificationIssueNoLongerFreeDelivery,
		CartVerificationIssueShippingPriceInvalid,
		CartVerificationIssuePromoCodeRemoved, 
		CartVerificationIssueTaxInvalid,
		CartVerificationIssueCreditInvalid,
		CartVerificationIssueRewardInvalid,
		CartVerificationIssueKillswitch, 
		CartVerificationIssueVariantPriceChange, 
		CartVerificationIssueVariantQuantityChange,
		CartVerificationIssueVariantsExceededMaxCartQuantity,
		CartVerificationIssueExpressDeliveryTimeUnavailable,
		CartVerificationIssueExpressUnavailable, 
		CartVerificationIssueOther};
	/**
	 * Starts empty and is only appended to by checkForIssues, never cleared there, so a second
	 * call on the same object adds every code again.
	 */
	private ArrayList<CartVerificationIssues> issues = new ArrayList<CartVerificationIssues>();
	/**
	 * These three flags are inputs set by the caller before checkForIssues and default to false.
	 * The two previously-qualified flags gate the free shipping and delivery codes, and the
	 * checkout flag gates the delivery-time code.
	 */
	private boolean previouslyQualifiedForFreeShipping = false;
	private boolean previouslyQualifiedForFreeDelivery = false;
	private boolean isCheckoutScreen = false;
	
	public BXServerCart getServerCart() {
		return serverCart;
	}

	public void setServerCart(BXServerCart serverCart) {
		this.serverCart = serverCart;
	}

	public BXServerCart getCart() {
		return cart;
	}

	public void setCart(BXServerCart cart) {
		this.cart = cart;
	}

	public BXGeoLockInfo getGeoLockVerification() {
		return geoLockVerification;
	}

	public void setGeoLockVerification(BXGeoLockInfo geoLockVerification) {
		this.geoLockVerification = geoLockVerification;
	}

	public BXOrderVerification getOrdersDisabledVerification() {
		return ordersDisabledVerification;
	}

	public void setOrdersDisabledVerification(
			BXOrderVerification ordersDisabledVerification) {
		this.ordersDisabledVerification = ordersDisabledVerification;
	}

	public BXPromoCodeVerification getPromoCodeVerification() {
		return promoCodeVerification;
	}

	public void setPromoCodeVerification(
			BXPromoCodeVerification promoCodeVerification) {
		this.promoCodeVerification = promoCodeVerification;
	}

	public BXRewardVerification getRewardVerification() {
		return rewardVerification;
	}

	public void setRewardVerification(BXRewardVerification rewardVerification) {
		this.rewardVerification = rewardVerification;
	}

	public BXOverallDiff getOverallDiffs() {
		return overallDiffs;
	}

	public void setOverallDiffs(BXOverallDiff overallDiffs) {
		this.overallDiffs = overallDiffs;
	}

	public List<BXWarehouseDiff> getWarehouseDiffs() {
		return warehouseDiffs;
	}

	public void setWarehouseDiffs(List<BXWarehouseDiff> warehouseDiffs) {
		this.warehouseDiffs = warehouseDiffs;
	}	
	
	public BXExpressVerification getExpressVerification() {
		return expressVerification;
	}

	public void setExpressVerification(BXExpressVerification expressVerification) {
		this.expressVerification = expressVerification;
	}	
	
	public boolean isPreviouslyQualifiedForFreeShipping() {
		return previouslyQualifiedForFreeShipping;
	}

	public void setPreviouslyQualifiedForFreeShipping(
			boolean previouslyQualifiedForFreeShipping) {
		this.previouslyQualifiedForFreeShipping = previouslyQualifiedForFreeShipping;
	}

	public boolean isPreviouslyQualifiedForFreeDelivery() {
		return previouslyQualifiedForFreeDelivery;
	}

	public void setPreviouslyQualifiedForFreeDelivery(
			boolean previouslyQualifiedForFreeDelivery) {
		this.previouslyQualifiedForFreeDelivery = previouslyQualifiedForFreeDelivery;
	}

	public boolean isCheckoutScreen() {
		return isCheckoutScreen;
	}

	public void setCheckoutScreen(boolean isCheckoutScreen) {
		this.isCheckoutScreen = isCheckoutScreen;
	}

	//  This is for checking for cart differences
	protected boolean hasDiffs(){
		// Returns true as soon as one warehouse's cart diffs report isHasDiffs. Example:
		// warehouses [A with null cart diffs, B with diffs] give true, while a null or empty list
		// gives false.
		if (this.warehouseDiffs != null && this.warehouseDiffs.size() > 0){
			for (BXWarehouseDiff warehouseDiff: warehouseDiffs){ 
				if (warehouseDiff.getCartDiffs() != null && warehouseDiff.getCartDiffs().isHasDiffs()){	
					return true;
				}
			}
			return false;
		} 
		return false;
	}
	
	public void checkForIssues(){
		BXBundle<?> bundle;
		// Captured before any checks and used only at the end to choose which bundle gets posted.
		boolean hasClientConfig = BXApplication.getInstance().getClientConfig() != null;
		
		// Checked first, so an express-unavailable code already counts toward the empty-list test
		// that decides whether Other is added.
		if (expressVerification!=null){
			if (expressVerification.isExpressCheckoutAttemptNotAllowed()){
				this.getIssues().add(CartVerificationIssues.CartVerificationIssueExpressUnavailable);
			}
		}
				
		// The variant and price or quantity codes below are only considered when at least one
		// warehouse reports diffs.
		if (this.hasDiffs()){
			if (overallDiffs.getClientOutOfStockVariants()!=null && overallDiffs.getClientOutOfStockVariants().size() > 0){
				this.getIssues().add(CartVerificationIssues.CartVerificationIssueVariantsOutOfStock);
			}
			
			if (overallDiffs.getClientDisabledVariants()!=null && overallDiffs.getClientDisabledVariants().size() > 0){
				this.getIssues().add(CartVerificationIssues.CartVerificationIssueVariantsDisabled);
			}
			
			if (overallDiffs.getClientExceededMaxCartQuantityVariants()!=null && overallDiffs.getClientExceededMaxCartQuantityVariants().size() > 0){
				this.getIssues().add(CartVerificationIssues.CartVerificationIssueVariantsExceededMaxCartQuantity);
			}
			
			// Runs once per warehouse, so price and quantity codes can repeat. Example: two
			// warehouses that each hold a price diff add two PriceChange entries.
			for (BXWarehouseDiff warehouseDiff: warehouseDiffs){
				BXCartDiff cartDiffs = warehouseDiff.getCartDiffs();
				if (cartDiffs != null && cartDiffs.getDiffsList() != null && cartDiffs.getDiffsList().size() > 0){
					BXDiff diff;
					boolean priceDiff = false;
					boolean quantityDiff = false;
					// The two flags fold any number of diffs in one warehouse into at most one
					// price entry and one quantity entry.
					for(int i = 0; i < cartDiffs.getDiffsList().size(); i++){
						diff = cartDiffs.getDiffsList().get(i);
						if (diff.getPrice() != null){
							priceDiff = true;
						}
						if (diff.getQuantity() != null){
							quantityDiff = true;
						}
					}
					if (priceDiff){
						this.getIssues().add(CartVerificationIssues.CartVerificationIssueVariantPriceChange);
					}
					if (quantityDiff){
						this.getIssues().add(CartVerificationIssues.CartVerificationIssueVariantQuantityChange);
					}
				}
			}
			
			// Guarantees a diff always yields some code. Example: if hasDiffs is true but no
			// variant list is filled and no diff carries a price or quantity, the list is still
			// empty here and Other is added. An earlier ExpressUnavailable entry suppresses it.
			if (this.getIssues().size() == 0){
				this.getIssues().add(CartVerificationIssues.CartVerificationIssueOther);
			}
		}
		
		// A null warehouse list is swapped for an empty one, so the loop body is skipped rather
		// than failing.
		for (BXWarehouseDiff warehouseDiff: warehouseDiffs != null ? warehouseDiffs : new ArrayList<BXWarehouseDiff>()){
			// Evaluated per warehouse, so two warehouses short on spend add MinimumSpendNotMet
			// twice.
			if (warehouseDiff.getSpendVerification() != null){
				if (!warehouseDiff.getSpendVerification().getHasEnoughSpend()){
					this.getIssues().add(CartVerificationIssues.CartVerificationIssueMinimumSpendNotMet);
				}
			}
			
			// A no-longer-free code needs every nested condition to hold: the server says the cart
			// does not qualify, the user lacks free first-order shipping, and the qualify flag was
			// set.
			if (warehouseDiff.getWarehouse() != null && warehouseDiff.getFreeShippingVerification() != null){
				if (!warehouseDiff.getFreeShippingVerification().getQualifiesForFreeShipping()){
					if (!BXApplication.getInstance().getUserManager().qualifiesForFreeFirstOrderShipping()){
						if (warehouseDiff.getFreeShippingVerification().isQualifyIsSet()){
							// The wholesale branch is tried first and the express branch only
							// through else-if, so one warehouse adds at most one of the two codes.
							// Each branch also needs the matching previously-qualified flag, the
							// cart manager checking out that kind of item, and a warehouse id of
							// that kind.
							if (this.previouslyQualifiedForFreeShipping && BXApplication.getInstance().getCartManager().checkingOutWholesaleItems() && BXApplication.getInstance().getWarehouseManager().isWarehouseIdWholesale(warehouseDiff.getWarehouse().getId())){
								this.getIssues().add(CartVerificationIssues.CartVerificationIssueNoLongerFreeShipping);
							} else if (this.previouslyQualifiedForFreeDelivery && BXApplication.getInstance().getCartManager().checkingOutExpressItems() && BXApplication.getInstance().getWarehouseManager().isWarehouseIdExpress(warehouseDiff.getWarehouse().getId())){
								this.getIssues().add(CartVerificationIssues.CartVerificationIssueNoLongerFreeDelivery);
							}
						}
					}
				}				
			}
			// Any one of the three shipping price flags marks the price invalid.
			if (warehouseDiff.getShippingPriceDiffs() != null && (warehouseDiff.getShippingPriceDiffs().getShippingPriceChanged() || warehouseDiff.getShippingPriceDiffs().isShippingPriceConfigDoesNotExist() || warehouseDiff.getShippingPriceDiffs().getShippingPriceNotInRange())){
				this.getIssues().add(CartVerificationIssues.CartVerificationIssueShippingPriceInvalid);
			}
			// Only on the checkout screen. The cart-wide express flag is tested inside the loop,
			// so when it is set the code is added once per warehouse.
			if (isCheckoutScreen && (overallDiffs.isHasAnyUnavailableForExpressDelivery() || (warehouseDiff.getExpressDeliveryTimeVerification()!=null && (warehouseDiff.getExpressDeliveryTimeVerification().isUnavailableForExpressDelivery() || warehouseDiff.getExpressDeliveryTimeVerification().getRemovedExpressDeliveryTime()!=null)))){
				this.getIssues().add(CartVerificationIssues.CartVerificationIssueExpressDeliveryTimeUnavailable);
			}
		}				
		
		// The remaining checks are cart-wide and each adds at most one code, always after all
		// warehouse codes.
		if (geoLockVerification != null && geoLockVerification.getIsGeoLocked()){
			this.getIssues().add(CartVerificationIssues.CartVerificationIssueGeoLocked);
		}
		
		if (promoCodeVerification != null && promoCodeVerification.isDidRemoveAnyCode()){
			this.getIssues().add(CartVerificationIssues.CartVerificationIssuePromoCodeRemoved);
		}
		
		// The kill-switch code is added when this verification reports enabled, and its dialog
		// text later comes from the same verification's message.
		if (ordersDisabledVerification != null && ordersDisabledVerification.isEnabled()){
			this.getIssues().add(CartVerificationIssues.CartVerificationIssueKillswitch);
		}
		
		if (taxVerification != null && taxVerification.clientTaxAmountInvalid()){
			this.getIssues().add(CartVerificationIssues.CartVerificationIssueTaxInvalid);
		}
		
		if (creditVerification != null && creditVerification.isClientCreditDeductionInvalid()){
			this.getIssues().add(CartVerificationIssues.CartVerificationIssueCreditInvalid);
		}
		
		if (rewardVerification!=null && rewardVerification.isRewardCreditDeductionInvalid()){
			this.getIssues().add(CartVerificationIssues.CartVerificationIssueRewardInvalid);
		}	
		
		// With a client config the bundle carries it; without one it carries an error string. Both
		// use the CLIENT_CONFIG_UPDATED action.
		if (hasClientConfig)
		{
			bundle = new BXBundle<>(BXBundle.Action.CLIENT_CONFIG_UPDATED, BXApplication.getInstance().getClientConfig());
		} else 
		{
			bundle = new BXBundle<String>("Error while checking for cart issues", BXBundle.Action.CLIENT_CONFIG_UPDATED);
		}
		// Posted only after every code is appended, so subscribers reading the issues list see the
		// complete set.
		BXApplication.getInstance().getEventBus().post(bundle);				
	}

	/**
	 * The break only leaves the switch, so the loop keeps running. Codes outside the listed six
	 * leave result unchanged, and once true it stays true. ExpressDeliveryTimeUnavailable counts
	 * here but not in firstCartDiffIssue.
	 */
	public boolean hasCartDiffIssues(){
		boolean result = false;
		if (this.hasIssues()){		
			for(CartVerificationIssues issue: getIssues()){
				switch(issue){
					case CartVerificationIssueVariantsDisabled: 
					case CartVerificationIssueVariantsOutOfStock:					
					case CartVerificationIssueVariantPriceChange:
					case CartVerificationIssueVariantQuantityChange:
					case CartVerificationIssueVariantsExceededMaxCartQuantity:
					case CartVerificationIssueExpressDeliveryTimeUnavailable:
						result = true; 
						break;
				}
			}
		}		
		return result;
	}
	
	/**
	 * Shares the five variant codes with the cart-diff group, adds spend, geo-lock,
	 * express-unavailable and Other, and leaves out the delivery-time code.
	 */
	public boolean hasCartReviewIssues(){
		boolean result = false;
		if (this.hasIssues()){		
			for(CartVerificationIssues issue: getIssues()){
				switch(issue){
					case CartVerificationIssueVariantsDisabled: 
					case CartVerificationIssueVariantsOutOfStock:
					case CartVerificationIssueVariantPriceChange:
					case CartVerificationIssueVariantQuantityChange:
					case CartVerificationIssueVariantsExceededMaxCartQuantity:
					case CartVerificationIssueMinimumSpendNotMet:
					case CartVerificationIssueGeoLocked:
					case CartVerificationIssueExpressUnavailable:
					case CartVerificationIssueOther:
						result = true;
						break;
				}
			}
		}		
		return result;
	}
	
	/**
	 * Covers the pricing-related codes. Killswitch belongs to none of the three groups, so it is
	 * only seen through hasIssues, firstIssue or the raw list.
	 */
	public boolean needCheckoutInfoUpdate(){
		boolean result = false;
		if (this.hasIssues()){		
			for(CartVerificationIssues issue: getIssues()){
				switch(issue){
					case CartVerificationIssueShippingPriceInvalid: 
					case CartVerificationIssueNoLongerFreeShipping:
					case CartVerificationIssueNoLongerFreeDelivery:					
					case CartVerificationIssuePromoCodeRemoved: 
					case CartVerificationIssueTaxInvalid:
					case CartVerificationIssueCreditInvalid:
					case CartVerificationIssueRewardInvalid:
						result = true; 
						break;
				}
			}
		}		
		return result;
	}
	
	/**
	 * Null-checked because setIssues can store null.
	 */
	public boolean hasIssues(){
		return (getIssues() != null && getIssues().size() > 0);
	}
	
	//  Note that only a single issue gets returned, if more than one issue exists then you probably want to get all the issues and process them individually
	public CartVerificationIssues firstIssue(){
		// An empty list also yields Other, which cannot be told apart from a real Other entry, so
		// callers check hasIssues first.
		CartVerificationIssues issues;
		if (getIssues() != null && getIssues().size() > 0){
			issues = getIssues().get(0);
		} else {
			issues = CartVerificationIssues.CartVerificationIssueOther;
		}
		return issues;
	}
	
	/**
	 * Returns the earliest of the five variant codes in insertion order, or Other when none is
	 * present. ExpressDeliveryTimeUnavailable is skipped even though hasCartDiffIssues counts it.
	 */
	public CartVerificationIssues firstCartDiffIssue() {
		CartVerificationIssues issues;
		for(int i=0; i < getIssues().size();i++){
			switch (getIssues().get(i)){
				case CartVerificationIssueVariantsDisabled: 
				case CartVerificationIssueVariantsOutOfStock:	
				case CartVerificationIssueVariantPriceChange:
				case CartVerificationIssueVariantQuantityChange:
				case CartVerificationIssueVariantsExceededMaxCartQuantity:
					issues = getIssues().get(i);
					return issues; 
			}
		}		
		issues = CartVerificationIssues.CartVerificationIssueOther;
		return issues;
		
	}
	
	public String messageForErrorDialog(CartVerificationIssues issue){
		// Every enum constant has a case below. For most the text is fixed; the two free-shipping
		// cases and Killswitch build theirs from response data.
		String message = "";
		switch (issue){
			case CartVerificationIssueVariantsDisabled:
				message = "It looks like some products in your cart are no longer available and have been removed.";
				break;
			case CartVerificationIssueVariantsOutOfStock:
			case CartVerificationIssueVariantsExceededMaxCartQuantity:
				message = "It looks like some products in your cart are out of stock and have been removed.";
				break; 
			case CartVerificationIssueVariantPriceChange:
				message = "It looks like the price of an item in your cart was recently updated. Please reconfirm that everything looks okay.";
				break;
			case CartVerificationIssueVariantQuantityChange:
				message = "It looks like the quantity of an item in your cart was recently updated. Please reconfirm that everything looks okay.";
				break;				
			case CartVerificationIssueExpressDeliveryTimeUnavailable:
				message = "Your delivery time is no longer available. Please choose another time.";
				break;
			case CartVerificationIssueMinimumSpendNotMet:
				message = "The minimum order total has changed.  Please check your cart.";
				break;
			case CartVerificationIssueGeoLocked:
				message = "It looks like your region is currently not being serviced.  Please select another shipping address in your account settings.";
				break;
			case CartVerificationIssueExpressUnavailable:
				message = "Express is currently unavailable. We apologize for the inconvenience";
				break;
			case CartVerificationIssueOther:
				message = "It looks like something in your cart was recently updated. Please reconfirm that everything looks okay.";
				break;

			case CartVerificationIssueShippingPriceInvalid:
				message = "Changes in our system have caused the shipping prices to change.  Please recheck your shipping selection.";
				break;
				
			case CartVerificationIssueNoLongerFreeShipping:
				// Scans all warehouses and keeps the last wholesale one with a non-empty free
				// ground shipping price. Example: prices "$50" then "$75" give "$75", and no match
				// falls back to the plain no-free-shipping text.
				String freeAmount = "";
				for (BXWarehouseDiff warehouseDiff: this.warehouseDiffs){
					if (warehouseDiff.getWarehouse() != null && warehouseDiff.getFreeShippingVerification() != null && BXApplication.getInstance().getWarehouseManager().isWarehouseIdWholesale(warehouseDiff.getWarehouse().getId()) && warehouseDiff.getFreeShippingVerification().getFreeGroundShippingPrice() != null && !warehouseDiff.getFreeShippingVerification().getFreeGroundShippingPrice().equals("")){
						freeAmount = warehouseDiff.getFreeShippingVerification().getFreeGroundShippingPrice();
					}
				}
				if (freeAmount.equals("")){
					message = "We are no longer offering free shipping, we apologize for the inconvenience.";
				} else {
					message = "The amount needed to qualify for free shipping is now " + freeAmount + ", we apologize for the inconvenience.";
				}
				break;
				
			case CartVerificationIssueNoLongerFreeDelivery:
				// Reuses the freeAmount declared in the previous case, which shares the switch
				// block's scope. It must be reset here because that case's assignment does not
				// run. Express warehouses are matched, still using the free ground shipping price.
				freeAmount = "";
				for (BXWarehouseDiff warehouseDiff: this.warehouseDiffs){
					if (warehouseDiff.getWarehouse() != null && warehouseDiff.getFreeShippingVerification() != null && BXApplication.getInstance().getWarehouseManager().isWarehouseIdExpress(warehouseDiff.getWarehouse().getId()) && warehouseDiff.getFreeShippingVerification().getFreeGroundShippingPrice() != null && !warehouseDiff.getFreeShippingVerification().getFreeGroundShippingPrice().equals("")){
						freeAmount = warehouseDiff.getFreeShippingVerification().getFreeGroundShippingPrice();
					}
				}
				if (freeAmount.equals("")){
					message = "We are no longer offering free delivery, we apologize for the inconvenience.";
				} else {
					message = "The amount needed to qualify for free delivery is now " + freeAmount + ", we apologize for the inconvenience.";
				}
				break;
				
			case CartVerificationIssuePromoCodeRemoved:				
				message = "A promotion code is no longer valid and has been removed, we apologize for the inconvenience.";
				break;
				
			case CartVerificationIssueTaxInvalid:
				message = "The tax amount has changed, we apologize for the inconvenience.";
				break;
				
			case CartVerificationIssueCreditInvalid:
				message = "The credit amount has changed, please review your order.";
				break;
				
			case CartVerificationIssueRewardInvalid:
				message = "The reward credit is invalid. We apologize for the inconvenience.";
				break;
				
			case CartVerificationIssueKillswitch:
				// The text comes straight from the orders-disabled verification rather than a
				// fixed string.
				message = this.ordersDisabledVerification.getMessage();
				break;
		}
		return message;
	}
	/**
	 * Only variant-level issues get text here; any other issue returns an empty string.
	 */
	public String messageForCartDifferenceDialog(CartVerificationIssues issue){
		// ExpressDeliveryTimeUnavailable counts as a cart-diff issue in hasCartDiffIssues but gets
		// the empty default here.
		String message = "";
		switch (issue){
			case CartVerificationIssueVariantsDisabled: 
				message = "The following products are no longer available and have been removed from the cart.";
				break;
			case CartVerificationIssueVariantsOutOfStock:
				message = "The following products are out of stock and have been removed from the cart.";
				break;
			case CartVerificationIssueVariantsExceededMaxCartQuantity:
				message = "Looks like you added too many of the following items. Try adding a lower quantity.";
				break; 
			case CartVerificationIssueVariantPriceChange:
				message = "It looks like the price of an item in your cart was recently updated.";
				break;
			case CartVerificationIssueVariantQuantityChange:
				message = "It looks like the quantity of an item in your cart was recently updated.";			
		}			
		return message;
	}
	
	public ArrayList<CartVerificationIssues> getIssues() {
		return issues;
	}

	/**
	 * Replaces the list object itself; later checkForIssues calls append to whatever list is set
	 * here.
	 */
	public void setIssues(ArrayList<CartVerificationIssues> issues) {
		this.issues = issues;
	}

	public BXTaxVerification getTaxVerification() {
		return taxVerification;
	}

	public void setTaxVerification(BXTaxVerification taxVerification) {
		this.taxVerification = taxVerification;
	}

	public BXCreditVerification getCreditVerification() {
		return creditVerification;
	}

	public void setCreditVerification(BXCreditVerification creditVerification) {
		this.creditVerification = creditVerification;
	}

	/**
	 * Reports 0 when the response carried no reward verification.
	 */
	public float getCurrentUserCredit(){
		return (rewardVerification!=null?rewardVerification.getCurrentUserCredit():0f);
	}
}
