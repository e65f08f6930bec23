/*
 * Models a user account as a serializable set of fields, most of them read-only, and adds derived
 * checks for cart contents, postal code, phone verification, free-shipping perk and social logins.
 * Each check tests every link of its chain for null first, so it returns false rather than
 * throwing on a partly filled object. The name lives in a nested BXUserName that setName creates
 * on first use, and the getters for first and last name return null until then.
 */
package com.beltanix.model.user;

import com.beltanix.model.boxedpass.BXBoxedPass;
import com.beltanix.model.cart.BXServerCart;
import com.beltanix.util.BXStringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

@SuppressWarnings({"UnusedDeclaration"})
public final class BXUser implements Serializable {

	private static final long serialVersionUID = 5047761210011792126L;

	// Shared instance with every field null, false or zero; because setters exist, writing through
	// EMPTY changes it for every holder of that reference.
	public static final BXUser EMPTY = new BXUser();

	private BXStats stats;

	// Gson reads and writes this field under the JSON key _id instead of id.
	@SerializedName("_id")
	private String id;

	private BXUserName name;

	// Only this object's copy is changed by setCartToken; the cartToken on BXRootUser is a
	// separate field.
	private String cartToken;

	private Date updatedAt;

	private boolean enrolledInAmexMembership;

	private BXServerCart cart;

	private String telephoneNumber;

	private BXPhoneVerification telephoneVerification;

	private String estimatedDeliveryDays;

	private String selectedPostalCode;

	private String selectedShippingState;

	private Date createdAt;

	private BXUserPreference preferences;

	private BXUserLoyalty loyalty;

	private BXUserPerk perks;

	private String email;

	private String inviteCodeUsed;

	private int numSuccessfulOrders;

	private BXUserFacebook facebook;

	private BXUserGoogle google;

	private Map<String, String> thestralFeatures;

	private String cartSharedToken;

	private BXBoxedPass boxedPass;

	private BXBusinessAccount businessAccount;

	// True only when the cart, its variant list and at least one entry all exist; a cart with an
	// empty list counts as having no items.
	public boolean hasItemsInCart() {
		return cart != null && cart.getCartVariants() != null && cart.getCartVariants().size() > 0;
	}

	public BXStats getStats()
	{
		return stats;
	}

	public String getId()
	{
		return id;
	}

	public void setCartToken(String cartToken)
	{
		this.cartToken = cartToken;
	}

	public String getCartToken()
	{
		return cartToken;
	}

	public Date getUpdatedAt()
	{
		return updatedAt;
	}

	public BXServerCart getCart()
	{
		return cart;
	}

	public String getEmail()
	{
		return email;
	}

	public String getInviteCodeUsed()
	{
		return inviteCodeUsed;
	}

	public int getNumSuccessfulOrders()
	{
		return numSuccessfulOrders;
	}

	public BXUserLoyalty getLoyalty()
	{
		return loyalty;
	}

	public String getSelectedPostalCode()
	{
		return selectedPostalCode;
	}

	public void setSelectedPostalCode(String selectedPostalCode)
	{
		this.selectedPostalCode = selectedPostalCode;
	}

	public String getSelectedShippingState()
	{
		return selectedShippingState;
	}

	public void setSelectedShippingState(String selectedShippingState)
	{
		this.selectedShippingState = selectedShippingState;
	}

	public Date getCreatedAt()
	{
		return createdAt;
	}

	public BXUserPreference getPreferences()
	{
		return preferences;
	}

	public void setPreferences(BXUserPreference preferences)
	{
		this.preferences = preferences;
	}

	// Null and an empty string both count as no selection, so either gives false.
	public boolean hasSelectedPostalCode()
	{
		return selectedPostalCode != null && !selectedPostalCode.isEmpty();
	}

	public String getTelephoneNumber()
	{
		return telephoneNumber;
	}

	public BXPhoneVerification getTelephoneVerification()
	{
		return telephoneVerification;
	}

	// Delegates to BXPhoneVerification.isVerified and returns false when no verification object is
	// present.
	public boolean isTelephoneVerified()
	{
		return telephoneVerification != null && telephoneVerification.isVerified();
	}

	// Needs a verification object and a code of length at least one; a null or zero-length code
	// gives false.
	public boolean hasVerificationCode()
	{
		return telephoneVerification != null && telephoneVerification.getCode() != null && telephoneVerification.getCode().length() > 0;
	}

	public String getEstimatedDeliveryDays()
	{
		return estimatedDeliveryDays;
	}

	public boolean isEnrolledInAmexMembership()
	{
		return enrolledInAmexMembership;
	}

	public BXUserPerk getPerks()
	{
		return perks;
	}

	// Checks only that a free-shipping perk object exists; its id and priority are not looked at.
	public boolean hasFreeShippingPerk()
	{
		return perks != null && perks.getFreeShippingPerk() != null;
	}

	public BXUserFacebook getFacebook()
	{
		return facebook;
	}

	// Delegates to BXUserFacebook.isAuthenticatedUser, which further needs a user id, an access
	// token and auth state zero.
	public boolean isFacebookUser()
	{
		return facebook != null && facebook.isAuthenticatedUser();
	}

	// Only the Google user id is passed to BXStringUtils.isNullOrEmpty; unlike the Facebook check,
	// the access token plays no part.
	public boolean isGoogleUser()
	{
		return google != null && !BXStringUtils.isNullOrEmpty(google.getUserId());
	}

	public Map<String, String> getThestralFeatures()
	{
		return thestralFeatures;
	}

	public String getCartSharedToken() {
		return cartSharedToken;
	}

	public BXBusinessAccount getBusinessAccount() {
		return businessAccount;
	}

	public BXBoxedPass getBoxedPass() { return boxedPass; }

	public void setBoxedPass(BXBoxedPass boxedPass) { this.boxedPass = boxedPass; }

	// Returns null when no name object exists instead of creating one, so reading a name never
	// allocates.
	public String getFirstName() {
		return name != null ? name.getFirst() : null;
	}

	public String getLastName() {
		return name != null ? name.getLast() : null;
	}

	// Creates the name holder on first use, then overwrites both parts; passing null for one part
	// clears it.
	public void setName(String firstName, String lastName) {
		if (name == null) {
			name = new BXUserName();
		}
		name.first = firstName;
		name.last = lastName;
	}
}
