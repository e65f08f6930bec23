/*
 * Describes a user's invite state as public mutable fields: credit info, a promo code with its
 * flat discount, display text and order minimum, and a numeric credit amount.
 */
package com.beltanix.model.user;

import java.io.Serializable;

@SuppressWarnings({"UnusedDeclaration"})
public final class BXUserInviteCode implements Serializable {

	private static final long serialVersionUID = 8488322251554473244L;

	public BXInviteCreditInfo userCreditInfo;

	public BXInvitePromoCode invitePromoCode;

	public double inviteCreditAmount;

	// Both nested classes are non-static, so each instance is bound to an enclosing
	// BXUserInviteCode; creditAmount here is a String while inviteCreditAmount above is a double.
	public final class BXInviteCreditInfo implements Serializable {

		private static final long serialVersionUID = -4145430844560707881L;

		public String creditAmount;
	}

	public final class BXInvitePromoCode implements Serializable {

		private static final long serialVersionUID = 8195671034176984186L;

		public String code;

		public double flatDiscount;

		public String display;

		public double orderMinimum;
	}


}
