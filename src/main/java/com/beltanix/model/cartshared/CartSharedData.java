/*
 * Immutable bundle of a shared cart with its entered flag, guest token and guest id; the primitive
 * flag is boxed into a Boolean field.
 */
package com.beltanix.model.cartshared;

public class CartSharedData {
	public final BXCartShared cartShared;
	public final Boolean entered;
	public final String guestToken;
	public final String guestId;

	public CartSharedData(BXCartShared cartShared, boolean entered, String guestToken, String guestId) {
		this.cartShared = cartShared;
		this.entered = entered;
		this.guestToken = guestToken;
		this.guestId = guestId;
	}
}
