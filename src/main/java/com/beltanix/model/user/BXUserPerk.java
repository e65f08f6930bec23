/*
 * Bundles a user's perks under one id, mapped from the JSON key _id: a reward perk, a list of
 * sample perks and a free-shipping perk. All but the free-shipping perk can be replaced through
 * setters, and BXUser.hasFreeShippingPerk tests only whether that last field is non-null.
 */
package com.beltanix.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BXUserPerk implements Serializable {

	@SerializedName("_id")
	private String id;

	private BXUserRewardPerk rewardPerk;

	private ArrayList<BXUserSamplePerk> samplePerks;

	private BXUserFreeShippingPerk freeShippingPerk;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public BXUserRewardPerk getRewardPerk()
	{
		return rewardPerk;
	}

	public void setRewardPerk(BXUserRewardPerk rewardPerk)
	{
		this.rewardPerk = rewardPerk;
	}

	/**
	 * Returns the list itself, not a copy, so changes made by callers show up here; it may be
	 * null.
	 */
	public ArrayList<BXUserSamplePerk> getSamplePerks()
	{
		return samplePerks;
	}

	public void setSamplePerks(ArrayList<BXUserSamplePerk> samplePerks)
	{
		this.samplePerks = samplePerks;
	}

	public BXUserFreeShippingPerk getFreeShippingPerk()
	{
		return freeShippingPerk;
	}
}
