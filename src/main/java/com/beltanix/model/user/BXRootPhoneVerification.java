/*
 * Inner level of the phone verification envelope: holds one BXPhoneVerification, null until
 * populated, and also extends BXBaseObject.
 */
package com.beltanix.model.user;

import com.beltanix.model.BXBaseObject;

public final class BXRootPhoneVerification extends BXBaseObject
{
	private BXPhoneVerification phoneVerification;

	public BXPhoneVerification getPhoneVerification()
	{
		return phoneVerification;
	}
}
