/*
 * Response envelope for checkout data.
 */
package com.beltanix.model.checkout;

import com.beltanix.model.BXBaseObject;

import rx.functions.Func1;

public final class BXCheckoutData extends BXBaseObject {

	/**
	 * Mapper for RxJava map calls that returns the nested checkout info, or null when the envelope
	 * or its data is null.
	 */
	public static final Func1<BXCheckoutData, BXCheckoutInfo> EXTRACT_MAPPER = new Func1<BXCheckoutData, BXCheckoutInfo>() {
		@Override
		public BXCheckoutInfo call(BXCheckoutData checkoutData) {
			if (checkoutData != null && checkoutData.data != null) {
				return checkoutData.data.getCheckoutInfo();
			}
			return null;
		}
	};

	private BXRootCheckout data;

	public BXRootCheckout getData() {
		return data;
	}

}
