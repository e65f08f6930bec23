/*
 * Describes one reward perk: an id mapped from the JSON key _id, a float purchase rate and an
 * integer priority, each with a getter and setter and no range checks.
 */
package com.beltanix.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BXUserRewardPerk implements Serializable {

	@SerializedName("_id")
	private String id;

	private float purchaseRate;

	private int priority;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public float getPurchaseRate()
	{
		return purchaseRate;
	}

	public void setPurchaseRate(float rate)
	{
		purchaseRate = rate;
	}

	public int getPriority()
	{
		return priority;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}
}
