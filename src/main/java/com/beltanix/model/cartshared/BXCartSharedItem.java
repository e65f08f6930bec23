/*
 * Holds a shared cart in the form used for lists: the owner and location fields copied from
 * CartShared, light per-variant entries, actors and actions. Public maps and lists are included
 * for callers to fill. augmentWithVariantList joins the light entries against full BXCartVariant
 * objects to produce cartVariantsFull, so cartVariants must already be set before it is called.
 * getActorCurrent and isOwnerId answer identity questions, using the same actor key format as the
 * actor classes.
 */
package com.beltanix.model.cartshared;

import com.beltanix.cartshared.CartShared;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.model.warehouse.BXWarehouse;
import com.beltanix.util.BXStringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class BXCartSharedItem implements Serializable {

    private static final long serialVersionUID = -2355574072697446926L;

    @SerializedName("_id")
    protected String id;

    protected String user;
    protected String ownerName;
    protected String warehouseId;
    protected String postalCode;
    protected String shippingState;
    protected String name;
    protected String description;
    protected String token;
    protected String url;
    protected int status;

    /**
     * The key of the actor viewing this cart, set from outside through setOwnActorKey. It is not
     * derived here.
     */
    protected String ownActorKey;

    /**
     * Built only by augmentWithVariantList. It stays null until that method first runs.
     */
    protected ArrayList<BXCartVariant> cartVariantsFull;

    private List<BXCartSharedAction> actions;

    private List<String> promoCodes;
    private List<BXCartSharedExpressDeliveryTime> expressDeliveryTimes;

    private int variantsSubtotalPrice;
    private ArrayList<BXCartSharedItemCartVariant> cartVariants;

    private List<BXCartSharedItemActor> actorList;

    private Date createdAt;
    private Date updatedAt;

    public String getId() {
        return id;
    }

    public String getUser() {
        return user;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getShippingState() {
        return shippingState;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public List<String> getPromoCodes() {
        return promoCodes;
    }

    public int getVariantsSubtotalPrice() {
        return variantsSubtotalPrice;
    }

    public ArrayList<BXCartSharedItemCartVariant> getCartVariants() {
        return cartVariants;
    }

    public List<BXCartSharedExpressDeliveryTime> getExpressDeliveryTimes() {
        return expressDeliveryTimes;
    }

    public List<BXCartSharedItemActor> getActorList() {
        return actorList;
    }

    public List<BXCartSharedAction> getActions() {
        return actions;
    }

    /**
     * False for null or empty input. Otherwise it compares the input exactly with the owner's user
     * id, so "abc" does not match "ABC".
     */
    public boolean isOwnerId(String user_id) {
        return !BXStringUtils.isNullOrEmpty(user_id) && user_id.equals(this.user);
    }

    /**
     * Returns the first non-null actor whose formatted key equals the given key. For example,
     * "guest-7" matches an actor with an empty user and guest "7". Returns null for an empty key
     * or when no actor matches. Requires actorList to be non-null.
     */
    public BXCartSharedItemActor getActorCurrent(String ownerActorKey) {
        if (BXStringUtils.isNullOrEmpty(ownerActorKey)) {
            return  null;
        }
        for (int i = 0; i < actorList.size(); i++) {
            BXCartSharedItemActor actor = actorList.get(i);
            if (actor != null && ownerActorKey.equals(actor.formatActorKey())) {
                return actor;
            }
        }
        return null;
    }

    public String getOwnActorKey() {
        return ownActorKey;
    }

    public void setOwnActorKey(String ownActorKey) {
        this.ownActorKey = ownActorKey;
    }

    public ArrayList<BXCartVariant> getCartVariantsFull() {
        return cartVariantsFull;
    }

    public ArrayList<String> getActorKeyList() {
        return actorKeyList;
    }

    /**
     * Public working fields with no constructor setup. They stay null until a caller assigns them.
     */
    public ArrayList<String> actorKeyList;
    public HashMap<String, String> actorNameMap;
    public HashMap<String, ArrayList<BXCartVariant>> expressVariantListMap;
    public HashMap<String, ArrayList<BXCartVariant>> wholesaleVariantListMap;
    public Date sortDate;

    /**
     * Copies only scalar fields, actions and dates. cartVariants, actorList, promoCodes and
     * expressDeliveryTimes are not assigned here.
     */
    public BXCartSharedItem(CartShared sharedCart) {
        id = sharedCart.getId();
        user = sharedCart.getUserId();
        ownerName = sharedCart.getOwnerName();
        warehouseId = sharedCart.getWarehouse();
        postalCode = sharedCart.getPostalCode();
        shippingState = sharedCart.getShippingState();
        name = sharedCart.getName();
        description = sharedCart.getDescription();
        token = sharedCart.getToken();
        url = sharedCart.getUrl();
        status = sharedCart.getStatus();
        actions = sharedCart.getActions();
        createdAt = sharedCart.getCreatedAt();
        updatedAt = sharedCart.getUpdatedAt();
    }


    /**
     * Rebuilds cartVariantsFull in place, reusing the existing list when there is one, so earlier
     * results are dropped first. Entries keep their order from cartVariants.
     */
    public void augmentWithVariantList(List<BXCartVariant> srcVariantList) {
        if (cartVariantsFull == null) {
            cartVariantsFull = new ArrayList<>(0);
        } else {
            cartVariantsFull.clear();
        }
        for (BXCartSharedItemCartVariant cv1 : cartVariants ) {
            BXVariant v = null;
            BXWarehouse whs = null;
            // Linear scan where the first source entry with the same variant id wins. Each source
            // entry must have a variant with a non-null id.
            for (BXCartVariant cv2 : srcVariantList) {
                if (cv2.getVariant().getId().equals(cv1.getVariantId())) {
                    v = cv2.getVariant();
                    whs = cv2.getWarehouse();
                    break;
                }
            }

            // Entries with no match, or whose match lacks a warehouse, are skipped. So 3 light
            // entries with 2 matches give a 2-element cartVariantsFull.
            if (v == null || whs == null) {
                continue;
            }
            // Quantity, user and guest come from the light entry, while variant and warehouse come
            // from the matched source entry.
            BXCartVariant newBxCartVariant = new BXCartVariant(cv1.getQuantity(), v, whs, cv1.getUser(), cv1.getGuest());
            cartVariantsFull.add(newBxCartVariant);
        }
    }
}
