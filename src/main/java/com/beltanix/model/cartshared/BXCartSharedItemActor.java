/*
 * Describes a shared-cart participant as a flat record with string user and guest ids, a name,
 * timestamps and a shopping status code. formatActorKey produces the "user-"/"guest-" key that
 * BXCartSharedItem.getActorCurrent compares against.
 */
package com.beltanix.model.cartshared;

import com.beltanix.util.BXStringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public final class BXCartSharedItemActor implements Serializable {

    private static final long serialVersionUID = 9019567339957868587L;

    @SerializedName("_id")
    protected String id;
    protected String user;
    protected String guest;
    protected String name;
    protected Date joinedAt;
    protected Date lastSwitchedTo;
    protected Date lastSwitchedFrom;
    protected int shoppingStatus;

    public String formatActorKey() {
        // The user id takes precedence. User "5" gives "user-5". With no user, guest "8" gives
        // "guest-8". With neither, the result is an empty string.
        if (!BXStringUtils.isNullOrEmpty(user)) {
            return "user-" + user;
        } else if (!BXStringUtils.isNullOrEmpty(guest)) {
            return "guest-" + guest;
        }
        return "";
    }

    public String shoppingStatusName() {
        return "";
    }

    public Boolean isFinished() {
        return false;
    }

    public String getId() {
        return id;
    }

    public String getUser() {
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

    /**
     * Same three values as the status codes nested in BXCartSharedActor. Keep the two sets equal
     * wherever status codes are compared across both classes.
     */
    public static final class CartSharedActorStatusType {

        /// <summary>
        /// Actor has left the shared cart
        /// </summary>
        public static final int STATUS_LEFT = 0;

        /// <summary>
        /// Actor is Active in shared cart
        /// </summary>
        public static final int STATUS_ACTIVE = 1;

        /// <summary>
        /// Actor is Finished Shopping in shared cart
        /// </summary>
        public static final int STATUS_FINISHED = 2;
    }
}
