/*
 * Envelope whose data carries a BXUserPrivacyInfo, reached through getData and then its settings
 * or hasDNS.
 */
package com.beltanix.model.user;

import com.beltanix.model.BXBaseObject;

import java.io.Serializable;

public class BXUserPrivacyInfoData extends BXBaseObject implements Serializable {

	private BXUserPrivacyInfo data;

	public BXUserPrivacyInfo getData()
	{
		return data;
	}
}
