/*
 * Wraps a RealtimeAuthCustomToken under a data field. The shared mapper unwraps it inside an Rx
 * chain, as RealtimeDatabaseManager does after it requests a token.
 */
package com.beltanix.realtimedatabase;

import com.beltanix.model.BXBaseObject;

import rx.functions.Func1;

public final class RealtimeAuthCustomTokenData extends BXBaseObject {

    public static final Func1<RealtimeAuthCustomTokenData, RealtimeAuthCustomToken> REALTIME_AUTH_CUSTOM_TOKEN_MAPPER = new Func1<RealtimeAuthCustomTokenData, RealtimeAuthCustomToken>() {
        @Override
        public RealtimeAuthCustomToken call(RealtimeAuthCustomTokenData realtimeAuthCustomTokenData) {
            // Returns null when data was never set.
            return realtimeAuthCustomTokenData.data;
        }
    };

    private RealtimeAuthCustomToken data;

    public RealtimeAuthCustomToken getData() {
        return data;
    }
}
