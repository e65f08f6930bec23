/*
 * Holds a list of shared-cart items, which Gson reads from the JSON key cartSharedList.
 */
package com.beltanix.model.cartshared;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CartSharedListData {
	@SerializedName("cartSharedList")
	public final ArrayList<BXCartSharedItem> items;

	public CartSharedListData(ArrayList<BXCartSharedItem> items) {
		this.items = items;
	}
}
