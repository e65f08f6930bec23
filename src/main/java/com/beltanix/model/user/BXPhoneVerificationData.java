/*
 * Envelope whose data field holds a BXRootPhoneVerification, so the verification itself is reached
 * as getData().getPhoneVerification().
 */
package com.beltanix.model.user;

import com.beltanix.model.BXBaseObject;

@SuppressWarnings({"UnusedDeclaration"})
public final class BXPhoneVerificationData extends BXBaseObject
{
	private BXRootPhoneVerification data;

	public BXRootPhoneVerification getData()
	{
		return data;
	}
}
