/*
 * Records one event in a shared cart's history: who did it (a user or a guest), an integer action
 * type, an optional message, and the variant and quantity involved. Objects can be built from a
 * realtime database message or read from JSON through the "_id" mapping. formatActorKey turns the
 * doer into the same "user-"/"guest-" key format the actor classes produce, so actions can be
 * matched to actors.
 */
package com.beltanix.model.cartshared;

import com.beltanix.realtimedatabase.RealtimeDatabaseMessage;
import com.beltanix.util.BXStringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public final class BXCartSharedAction implements Serializable {

    private static final long serialVersionUID = -8296764315724275155L;

    /**
     * Only assigned by JSON mapping. The constructor below leaves id, userId and guestId null.
     */
    @SerializedName("_id")
    protected String id;
    protected String actionId;
    protected String user;
    protected String userId;
    protected String guest;
    protected String guestId;
    protected String doerName;
    protected int type;
    protected String message;
    protected String entityName;
    protected String variantId;
    protected String variantName;
    protected String variantUser;
    protected String variantGuest;
    protected int quantity;
    protected Date createdAt;

    /**
     * Copies the message's fields one by one. The message's variant field feeds variantId, and
     * messageDate becomes createdAt.
     */
    public BXCartSharedAction(RealtimeDatabaseMessage message) {
        actionId = message.actionId;
        user = message.user;
        guest = message.guest;
        doerName = message.doerName;
        type = message.type;
        this.message = message.message;
        entityName = message.entityName;
        variantId = message.variant;
        variantName = message.variantName;
        variantUser = message.variantUser;
        variantGuest = message.variantGuest;
        quantity = message.quantity;


        createdAt = message.messageDate;
    }

    /**
     * Prefers user over guest. user "42" gives "user-42"; an empty user with guest "9" gives
     * "guest-9"; both null or empty gives an empty string, which matches no actor key holding a
     * non-empty id.
     */
    public String formatActorKey() {
        if (!BXStringUtils.isNullOrEmpty(user)) {
            return "user-" + user;
        } else if (!BXStringUtils.isNullOrEmpty(guest)) {
            return "guest-" + guest;
        }
        return "";
    }

    public Boolean isComment() {
        return false;
    }

    public Boolean shouldShowMessage() {
        return false;
    }

    public String getId() {
        return id;
    }

    public String getActionId() {
        return actionId;
    }

    public String getUser() {
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public String getGuest() {
        return guest;
    }

    public String getGuestId() {
        return guestId;
    }

    public String getDoerName() {
        return doerName;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getVariantId() {
        return variantId;
    }

    public String getVariantName() {
        return variantName;
    }

    public String getVariantUser() {
        return variantUser;
    }

    public String getVariantGuest() {
        return variantGuest;
    }

    public int getQuantity() {
        return quantity;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * Integer codes for the type field, running from 0 to 17 without gaps. A new code needs a
     * value not already listed, because values are compared as plain ints.
     */
    public static final class CartSharedActionStatusType {

        public static final int STATUS_DELETE = 0;
        public static final int STATUS_NEW = 1;
        public static final int STATUS_JOIN = 2;
        public static final int STATUS_ADD = 3;
        public static final int STATUS_CHANGE = 4;
        public static final int STATUS_REMOVE = 5;
        public static final int STATUS_FINISH = 6;
        public static final int STATUS_UNFINISH = 7;
        public static final int STATUS_LOCK = 8;
        public static final int STATUS_UNLOCK = 9;
        public static final int STATUS_MESSAGE = 10;
        public static final int STATUS_CHECKOUT = 11;
        public static final int STATUS_ORDER = 12;
        public static final int STATUS_VERSION = 13;
        public static final int STATUS_EXIT = 14;
        public static final int STATUS_RENAME = 15;
        public static final int STATUS_RENAMEACTOR = 16;
        public static final int STATUS_LEAVE = 17;
    }
}
