/*
 * Geo-lock settings: a lock flag, a list of allowed states with a lookup by abbreviation, and a
 * public override message.
 */
package com.beltanix.model.clientconfig;

import com.beltanix.util.BXStringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class BXGeoLockInfo implements Serializable {
    private static final long serialVersionUID = 4388624338357747715L;

    @SerializedName("_id")
    private String id;
    private List<BXState> allowedStates;
    private boolean isGeoLocked;

    /**
     * This field is public and mutable, unlike the other fields, which have getters only.
     */
    public String overrideErrorMessage;

    public boolean getIsGeoLocked() {
        return isGeoLocked;
    }

    public String getId() {
        return id;
    }

    public List<BXState> getAllowedStates() {
        return allowedStates;
    }

    public boolean isAllowed(String stateAbbr) {
        // A null or empty abbreviation, or a missing list, gives false, so absent data denies
        // every state.
        if (allowedStates != null && (!BXStringUtils.isNullOrEmpty(stateAbbr))) {
            for (BXState state : allowedStates) {
                // The match is exact and case-sensitive, so "ny" does not match "NY". Because
                // stateAbbr is the receiver, a null abbreviation in a list entry gives no match
                // instead of an exception.
                if (stateAbbr.equals(state.getAbbr())) {
                    return true;
                }
            }
        }
        return false;
    }
}
