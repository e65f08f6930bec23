/*
 * Holds a float reward amount and its expiration date; only the amount can be changed after
 * creation.
 */
package com.beltanix.model.user;

import java.io.Serializable;
import java.util.Date;

public final class BXUserLoyalty implements Serializable {

	private float rewardAmount;

	private Date expirationDate;

	public float getRewardAmount()
	{
		return rewardAmount;
	}

	public Date getExpirationDate()
	{
		return expirationDate;
	}

	public void setRewardAmount(float amount)
	{
		rewardAmount = amount;
	}
}
