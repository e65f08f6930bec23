/*
 * Holds a stored card's network, masked number, last four digits and expiry as strings with only
 * getters, and gives it value equality over all six fields so equal cards match in sets and as map
 * keys.
 */
package com.beltanix.model.billing;

import java.io.Serializable;

/**
 * A stored card as the server describes it: its network, masked number, last four digits and
 * expiry. Cards with the same values are equal.
 */
public final class BXBillingCard implements Serializable {

	private static final long serialVersionUID = 6620415309127724043L;

	private String cardType;
	private String maskedNumber;
	private String last4;
	private String expirationDate;
	private String expirationMonth;
	private String expirationYear;

	public String getCardType() {
		return cardType;
	}

	public String getMaskedNumber() {
		return maskedNumber;
	}

	public String getLast4() {
		return last4;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public String getExpirationMonth() {
		return expirationMonth;
	}

	public String getExpirationYear() {
		return expirationYear;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The class is final, so an exact-class check rejects null and every other type.
		if (o == null || getClass() != o.getClass()) return false;
		BXBillingCard that = (BXBillingCard) o;
		// Objects.equals counts two nulls as equal, so cards that both lack an expiry part can
		// still match.
		return java.util.Objects.equals(cardType, that.cardType)
				&& java.util.Objects.equals(maskedNumber, that.maskedNumber)
				&& java.util.Objects.equals(last4, that.last4)
				&& java.util.Objects.equals(expirationDate, that.expirationDate)
				&& java.util.Objects.equals(expirationMonth, that.expirationMonth)
				&& java.util.Objects.equals(expirationYear, that.expirationYear);
	}

	@Override
	public int hashCode() {
		// Hashes the same six fields that equals compares, so equal cards always give equal
		// hashes.
		return java.util.Objects.hash(cardType, maskedNumber, last4, expirationDate, expirationMonth, expirationYear);
	}
}
