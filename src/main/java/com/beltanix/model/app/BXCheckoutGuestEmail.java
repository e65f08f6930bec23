/*
 * Holds a guest's checkout email and its confirmation as public fields, with checks for presence,
 * equality and format.
 */
package com.beltanix.model.app;

import android.util.Patterns;

import com.beltanix.util.BXStringUtils;

import java.io.Serializable;

public class BXCheckoutGuestEmail implements Serializable {
	private static final long serialVersionUID = 2597145853517409160L;

	public String guestEmail;
	public String guestEmailConfirm;

	public BXCheckoutGuestEmail() {

	}

    public boolean isSet() {
        return !BXStringUtils.isNullOrEmpty(guestEmail);
    }

    public boolean isMatch() {
        return isSet() && guestEmail.equals(guestEmailConfirm);
    }

    public boolean isValid() {
        // Tests only guestEmail against Android's Patterns.EMAIL_ADDRESS; the confirmation is
        // compared separately by isMatch.
        return Patterns.EMAIL_ADDRESS.matcher(guestEmail).matches();
    }
}
