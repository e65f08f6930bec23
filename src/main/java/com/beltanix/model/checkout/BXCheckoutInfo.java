/*
 * Holds the checkout state shown to the user: shipping addresses, billing infos, shipping speed
 * options, promo codes, pricing and pickup details. Lists are created lazily by their getters and
 * add methods, so callers get an empty list instead of null. Default lookups for billing, address
 * and shipping speed fall back to the first entry when the stored id or type is unset or matches
 * nothing. The remove methods refuse to take away the last remaining entry.
 */
package com.beltanix.model.checkout;

import com.beltanix.model.address.BXAddress;
import com.beltanix.model.billing.BXRootBillingInfo;
import com.beltanix.model.order.BXPriceInfo;
import com.beltanix.model.order.BXPricingDisplay;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.Objects;

import java.util.ArrayList;
import java.util.List;

public final class BXCheckoutInfo {
	/**
	 * Sentinel for selectedShippingSpeedType meaning no speed type has been chosen.
	 */
	public static final int NOT_SET = -11;
	/**
	 * Shared instance with every field at its default, including the NOT_SET speed type.
	 */
	public static final BXCheckoutInfo EMPTY = new BXCheckoutInfo();

	private String defaultShippingAddress;
	private ArrayList<BXAddress> shippingAddresses;
	private String defaultBillingInfoId;
	private ArrayList<BXRootBillingInfo> billingInfos;
	private BXPricingDisplay pricingDisplay;
	private int selectedShippingSpeedType = NOT_SET;
	private List<BXShippingSpeedOption> shippingSpeedOptions;
	private ArrayList<PromoCode> appliedPromoCodes;
	private BXPriceInfo pricingInfo;
	private String estimatedShippingTimeText;
	private float appliedRewardCredit;
	private List<BXDeliveryTimes> deliveryTimes;
	private boolean hasExistingPayPal;
	private String existingPayPalEmail;
	private BXAddress pickupAddress;

	public String getDefaultBillingInfoId() {
		return defaultBillingInfoId;
	}

	public void setDefaultBillingInfoId(String defaultBillingInfoId) {
		this.defaultBillingInfoId = defaultBillingInfoId;
	}

	/**
	 * Example: with infos [A, B] and default id B this returns B; with an unset or unknown id it
	 * returns A; with no infos it returns null.
	 */
	public BXRootBillingInfo getDefaultBillingInfo() {
		if (billingInfos == null || billingInfos.size() == 0) {
			return null;
		}
		if (BXStringUtils.isNullOrEmpty(defaultBillingInfoId)) {
			return billingInfos.get(0);
		}
		for (BXRootBillingInfo billingInfo : billingInfos) {
			if (defaultBillingInfoId.equals(billingInfo.getId())) {
				return billingInfo;
			}
		}
		return billingInfos.get(0);
	}

	/**
	 * Unlike getDefaultBillingInfo there is no fallback: a null or empty id, or one that matches
	 * nothing, yields null.
	 */
	public BXRootBillingInfo getBillingInfoWithId(String id) {
		if (billingInfos == null || billingInfos.size() == 0) {
			return null;
		}
		if (BXStringUtils.isNullOrEmpty(id)) {
			return null;
		}
		for (BXRootBillingInfo billingInfo : billingInfos) {
			if (id.equals(billingInfo.getId())) {
				return billingInfo;
			}
		}
		return null;
	}

	public String getDefaultShippingAddress() {
		return defaultShippingAddress;
	}

	public void setDefaultShippingAddress(String defaultShippingAddress) {
		this.defaultShippingAddress = defaultShippingAddress;
	}

	public BXAddress getDefaultAddress() {
		if (shippingAddresses == null || shippingAddresses.size() == 0) {
			return null;
		}
		if (BXStringUtils.isNullOrEmpty(defaultShippingAddress)) {
			return shippingAddresses.get(0);
		}
		for (BXAddress address : shippingAddresses) {
			if (defaultShippingAddress.equals(address.getId())) {
				return address;
			}
		}
		return shippingAddresses.get(0);
	}

	public ArrayList<BXRootBillingInfo> getBillingInfos() {
		if (billingInfos == null) {
			billingInfos = new ArrayList<BXRootBillingInfo>();
		}
		return billingInfos;
	}

	public void addBillingInfo(BXRootBillingInfo billingInfo) {
		if (billingInfos == null) {
			billingInfos = new ArrayList<BXRootBillingInfo>(3);
		}
		billingInfos.add(billingInfo);
	}

	/**
	 * Returns false without removing when fewer than two infos exist or the given info has no id,
	 * so at least one billing info stays; otherwise removal matches by the element's equals.
	 */
	public boolean removeBillingInfo(BXRootBillingInfo billingInfo) {
		if (billingInfos == null || billingInfos.size() <= 1 || billingInfo == null
				|| BXStringUtils.isNullOrEmpty(billingInfo.getId())) {
			return false;
		}
		return billingInfos.remove(billingInfo);
	}

	public ArrayList<BXAddress> getShippingAddresses() {
		if (shippingAddresses == null) {
			shippingAddresses = new ArrayList<BXAddress>();
		}
		return shippingAddresses;
	}

	/**
	 * Uses Objects.equalsNonNull for the id comparison and returns null when no address matches.
	 */
	public BXAddress getShippingAddressById(String id) {
		if (shippingAddresses == null || shippingAddresses.isEmpty()) {
			return null;
		}
		for (int shippingInt = 0; shippingInt < shippingAddresses.size(); shippingInt++) {
			BXAddress address = shippingAddresses.get(shippingInt);
			if (Objects.equalsNonNull(address.getId(), id)) {
				return address;
			}
		}
		return null;
	}

	public void addShippingAddress(BXAddress address) {
		if (shippingAddresses == null) {
			shippingAddresses = new ArrayList<BXAddress>(3);
		}
		this.shippingAddresses.add(address);
	}

	public BXAddress getPickupAddress() {
		return pickupAddress;
	}

	public boolean hasPickup() {
		return pickupAddress != null;
	}

	public String getPickupAddressString() {
		String address = BXStringUtils.isNullOrEmpty(pickupAddress.getAddressLine2()) ? pickupAddress.getAddressLine1()
				: pickupAddress.getAddressLine1() + ", " + pickupAddress.getAddressLine2();

		String phone = BXStringUtils.isNullOrEmpty(pickupAddress.getTelephoneNumber()) ? ""
				: "\n" + pickupAddress.getTelephoneNumber();

		return pickupAddress.getName() + "\n" +
				address + "\n" +
				pickupAddress.getCity() + ", "+ pickupAddress.getState() + " " + pickupAddress.getPostalCode() +
				phone;
	}

	/**
	 * Inserts the new address at the matched index and then removes the old one, now shifted to i
	 * + 1, so order is kept: [A, B, C] replacing B gives [A, X, B, C] then [A, X, C]. Returns
	 * false when nothing matches or an argument is missing.
	 */
	public boolean replaceShippingAddress(String id, BXAddress address) {
		if (shippingAddresses == null || BXStringUtils.isNullOrEmpty(id) || address == null) {
			return false;
		}
		for (int i = 0; i < shippingAddresses.size(); i++) {
			if (id.equals(shippingAddresses.get(i).getId())) {
				shippingAddresses.add(i, address);
				shippingAddresses.remove(i + 1);
				return true;
			}
		}
		return false;
	}

	/**
	 * Same rule as removeBillingInfo: the last address is never removed and an address without an
	 * id is refused.
	 */
	public boolean removeShippingAddress(BXAddress toRemoveAddress) {
		if (shippingAddresses == null || shippingAddresses.size() <= 1 || toRemoveAddress == null
				|| BXStringUtils.isNullOrEmpty(toRemoveAddress.getId())) {
			return false;
		}
		return shippingAddresses.remove(toRemoveAddress);
	}

	public int getSelectedShippingSpeedType() {
		return selectedShippingSpeedType;
	}

	public void setSelectedShippingSpeedType(int selectedShippingSpeedType) {
		this.selectedShippingSpeedType = selectedShippingSpeedType;
	}

	public List<BXShippingSpeedOption> getShippingSpeedOptions() {
		if (shippingSpeedOptions == null) {
			shippingSpeedOptions = new ArrayList<BXShippingSpeedOption>();
		}
		return shippingSpeedOptions;
	}

	/**
	 * Picks the option whose config speed type equals the selected type, skipping options without
	 * a config; falls back to the first option when the type is NOT_SET or nothing matches, and
	 * returns null when there are no options.
	 */
	public BXShippingSpeedOption getDefaultShippingSpeedOption() {
		if (shippingSpeedOptions == null || shippingSpeedOptions.size() == 0) {
			return null;
		}
		if (selectedShippingSpeedType == NOT_SET) {
			return shippingSpeedOptions.get(0);
		}
		for (BXShippingSpeedOption speedOption : shippingSpeedOptions) {
			if (speedOption.config != null && speedOption.config.getSpeedType() == selectedShippingSpeedType) {
				return speedOption;
			}
		}
		return shippingSpeedOptions.get(0);
	}

	/**
	 * Reads and writes the same field as getSelectedShippingSpeedType and its setter.
	 */
	public int getDefaultShippingSpeedOptionType() {
		return selectedShippingSpeedType;
	}

	public void setDefaultShippingSpeedOptionType(int defaultSpeedOption) {
		this.selectedShippingSpeedType = defaultSpeedOption;
	}

	public List<PromoCode> getAppliedPromoCodes() {
		if (appliedPromoCodes == null) {
			appliedPromoCodes = new ArrayList<>();
		}
		return appliedPromoCodes;
	}

	public void addPromoCode(PromoCode promoCode) {
		getAppliedPromoCodes().add(promoCode);
	}

	public void removePromoCode(PromoCode promoCode) {
		getAppliedPromoCodes().remove(promoCode);
	}

	/**
	 * code must be non-null; each applied code's code string is compared with it, and null is
	 * returned when none matches.
	 */
	public PromoCode getPromoCode(String code) {
		List<PromoCode> appliedPromoCodes = getAppliedPromoCodes();
		for (int i = 0; i < appliedPromoCodes.size(); i++) {
			PromoCode promoCode = appliedPromoCodes.get(i);
			if (code.equals(promoCode.code)) {
				return promoCode;
			}
		}
		return null;
	}

	/**
	 * Creates an empty BXPriceInfo on first call, which also makes getAppliedRewardCredit read
	 * from it from then on.
	 */
	public BXPriceInfo getPricingInfo() {
		if (pricingInfo == null) {
			pricingInfo = new BXPriceInfo();
		}
		return pricingInfo;
	}

	public String getEstimatedShippingTimeText() {
		return estimatedShippingTimeText;
	}

	/**
	 * Prefers the credit in pricingInfo when that object exists, cast to float; otherwise returns
	 * the credit field decoded directly.
	 */
	public float getAppliedRewardCredit() {
		if (pricingInfo != null) {
			return (float) pricingInfo.getAppliedRewardCredit();
		}
		return appliedRewardCredit;
	}

	public List<BXDeliveryTimes> getDeliveryTimes() {
		return deliveryTimes;
	}

	public boolean hasExistingPayPal() {
		return hasExistingPayPal;
	}

	public String getExistingPayPalEmail() {
		return existingPayPalEmail;
	}

	public BXPricingDisplay getPricingDisplay() {
		return pricingDisplay;
	}

	/**
	 * True only when a pricing display exists with at least one line item.
	 */
	public boolean hasPricingDisplay() {
		return pricingDisplay != null && pricingDisplay.getLineItems() != null && pricingDisplay.getLineItems().size() > 0;
	}
}
