/*
 * Envelope around a messaging token, with an RxJava mapper that unwraps it.
 */
package com.beltanix.model.cartshared;

import com.beltanix.model.BXBaseObject;

import rx.functions.Func1;

public final class BXCartSharedMessagingTokenData extends BXBaseObject {

	/**
	 * Passed to map to turn an envelope into its token; the envelope itself must be non-null.
	 */
	public static final Func1<BXCartSharedMessagingTokenData, BXCartSharedMessagingToken> BXCARTSHARED_MESSAGING_TOKEN_MAPPER = new Func1<BXCartSharedMessagingTokenData, BXCartSharedMessagingToken>() {
		@Override
		public BXCartSharedMessagingToken call(BXCartSharedMessagingTokenData data) {
			return data.data;
		}
	};

	private BXCartSharedMessagingToken data;

	public BXCartSharedMessagingToken getData() {
		return data;
	}
}
