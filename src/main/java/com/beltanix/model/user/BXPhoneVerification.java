package com.beltanix.model.user;

import java.io.Serializable;

/**
 * The state of the user's phone-number verification: whether the number is verified and the
 * code sent to it, if any.
 */
public final class BXPhoneVerification implements Serializable {

	private static final long serialVersionUID = 3954150632287165524L;

	private boolean verified;

	private String code;

	public boolean isVerified()
	{
		return verified;
	}

	public String getCode()
	{
		return code;
	}
}
