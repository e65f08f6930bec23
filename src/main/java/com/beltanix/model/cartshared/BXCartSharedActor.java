/*
 * Describes one participant of a shared cart: a registered user object or a guest id, a display
 * name, join and switch timestamps, and an integer shopping status. formatActorKey builds the key
 * used to match actors with actions, and shoppingStatusName turns the status code into a label.
 */
package com.beltanix.model.cartshared;

import com.beltanix.util.BXStringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public final class BXCartSharedActor implements Serializable {

    private static final long serialVersionUID = 2170797500141072995L;

    @SerializedName("_id")
    protected String id;
    protected BXCartSharedUser user;
    protected String guest;
    protected String name;
    protected Date joinedAt;
    protected Date lastSwitchedTo;
    protected Date lastSwitchedFrom;
    protected int shoppingStatus;

    public String formatActorKey() {
        // Reads the user's id through the nested object, checking the object for null first. If
        // there is no user id, the guest id is used. With neither, the result is an empty string.
        if (user != null && !BXStringUtils.isNullOrEmpty(user.getId())) {
            return "user-" + user.getId();
        } else if (!BXStringUtils.isNullOrEmpty(guest)) {
            return "guest-" + guest;
        }
        return "";
    }

    public String shoppingStatusName() {
        // Any code outside the three known values falls to the default and is labelled "Active".
        // For example, status 5 gives "Active", the same as STATUS_ACTIVE.
        switch (shoppingStatus) {
            case CartSharedActorStatusType.STATUS_ACTIVE:
                return "Active";
            case CartSharedActorStatusType.STATUS_FINISHED:
                return "Finished";
            case CartSharedActorStatusType.STATUS_LEFT:
                return "Left";
            default:
                return "Active";
        }
    }

    /**
     * True only for STATUS_FINISHED (2). The result is a boxed Boolean but is never null.
     */
    public Boolean isFinished() {
        return shoppingStatus == CartSharedActorStatusType.STATUS_FINISHED;
    }

    public String getId() {
        return id;
    }

    public BXCartSharedUser getUser() {
        return user;
    }

    public String getGuest() {
        return guest;
    }

    public String getName() {
        return name;
    }

    public Date getJoinedAt() {
        return joinedAt;
    }

    public Date getLastSwitchedTo() {
        return lastSwitchedTo;
    }

    public Date getLastSwitchedFrom() {
        return lastSwitchedFrom;
    }

    public int getShoppingStatus() {
        return shoppingStatus;
    }

    public static final class CartSharedActorStatusType {
        public static final int STATUS_LEFT = 0;
        public static final int STATUS_ACTIVE = 1;
        public static final int STATUS_FINISHED = 2;
    }
}
