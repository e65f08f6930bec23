/*
 * Models a shared cart built from a BXCartShared record on top of the wholesale and express
 * sub-carts held by Cart. The main constructor copies the record's fields, finds the latest action
 * date, takes the combined price and the given savings, and picks a single sub-cart to check out
 * when only one non-empty sub-cart is below its minimum. It then sorts actions newest first and
 * builds the displayable subset. assignUser is called afterwards to attach the user, whose
 * selected postal code and shipping state replace the stored ones. Actor lookups compare strings
 * against each actor's formatActorKey, and toListItem and toSerializableItem turn the state back
 * into model objects.
 */
package com.beltanix.cartshared;

import com.beltanix.cart.Cart;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.cart.BXExpressDeliveryTimes;
import com.beltanix.model.cartshared.BXCartShared;
import com.beltanix.model.cartshared.BXCartSharedAction;
import com.beltanix.model.cartshared.BXCartSharedAction.CartSharedActionStatusType;
import com.beltanix.model.cartshared.BXCartSharedActor;
import com.beltanix.model.cartshared.BXCartSharedItem;
import com.beltanix.model.cartshared.BXCartSharedUser;
import com.beltanix.model.checkout.PromoCode;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.model.warehouse.BXStore;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Represents cart shared container; has reference to current user and actor if exists, also has assigned carts
 */
public final class CartShared extends Cart {
    /**
     * Sentinel built with the package-private constructor, so every shared-cart field keeps its
     * default: lists and strings are null, and status is 0, which equals STATUS_DELETED.
     */
    static final CartShared EMPTY = new CartShared(Wholesale.EMPTY, Express.EMPTY);
    protected String id;
    protected String userId;
    /**
     * Null until assignUser supplies it.
     */
    protected BXCartSharedUser user;
    protected String ownerName;
    protected String warehouse;
    protected String postalCode;
    protected String shippingState;
    protected String name;
    protected String description;
    protected String token;
    protected String url;
    protected int status;
    private List<PromoCode> promoCodes;
    private List<BXExpressDeliveryTimes> expressDeliveryTimes;
    private List<BXCartSharedActor> actorList;
    private List<BXCartSharedAction> actions;
    /**
     * Actions newest first, minus the hidden types; null until sortActions runs.
     */
    private List<BXCartSharedAction> actionsToDisplay;
    protected Date createdAt;
    protected Date updatedAt;
    /**
     * Latest createdAt among the cart and its actions, fixed once in the constructor.
     */
    protected Date lastActionDate;
    protected Boolean isOwner;
    protected String ownActorKey;
    protected HashMap<String, String> actorNameMap;
    protected ArrayList<String> actorKeyList;
    protected HashMap<String, ArrayList<BXCartVariant>> actorVariantListMap;
    protected HashMap<String, ArrayList<BXCartVariant>> wholesaleVariantListMap;
    protected HashMap<String, ArrayList<BXCartVariant>> expressVariantListMap;
    private double tipAmount;
    private int variantsSubtotalPrice;

    /**
     * Runs no setup beyond Cart's, so actions stays null and sortActions is never reached from
     * here.
     */
    CartShared(final Wholesale wholesale, final Express express) {
        super(wholesale, express);
    }

    /**
     * Reads every field from cartSharedEx, so it must be non-null, and its actions list and each
     * action's createdAt must be non-null for the date scan. savings becomes the total savings and
     * freeShippingAvailable the free-shipping flag.
     */
    public CartShared(final Wholesale wholesale, final Express express,
                      final BXCartShared cartSharedEx,
                      double savings,
                      boolean freeShippingAvailable) {
        super(wholesale, express);
        // All assigned data
        this.id = cartSharedEx.getId();
        this.userId = cartSharedEx.getUser();
        this.user = null; // will be assembled in "assignUser" method
        this.ownerName = cartSharedEx.getOwnerName();
        this.warehouse = cartSharedEx.getWarehouse();
        this.postalCode = cartSharedEx.getPostalCode();
        this.shippingState = cartSharedEx.getShippingState();
        this.name = cartSharedEx.getName();
        this.description = cartSharedEx.getDescription();
        this.token = cartSharedEx.getToken();
        this.url = cartSharedEx.getUrl();
        this.status = cartSharedEx.getStatus();
        // variants is inherited from Cart and holds the record's cart variants, which
        // getCartVariants returns.
        this.variants = cartSharedEx.getCartVariants();
        this.promoCodes = cartSharedEx.getPromoCodes();
        this.expressDeliveryTimes = cartSharedEx.getExpressDeliveryTimes();
        this.actorList = cartSharedEx.getActorList();
        this.actions = cartSharedEx.getActions();
        this.actionsToDisplay = null;
        this.createdAt = cartSharedEx.getCreatedAt();
        this.updatedAt = cartSharedEx.getUpdatedAt();
        // Establish meta data
        lastActionDate = this.createdAt;
        // Keeps the latest date. With createdAt T and actions at T+5 and T+2, lastActionDate ends
        // at T+5; only a strictly later date replaces it.
        for(int i = 0; i < actions.size(); i++) {
            Date date = actions.get(i).getCreatedAt();
            if( date.after(lastActionDate) ) lastActionDate = date;
        }

        // Post modifications
        isOwner = false;
        ownActorKey = null;
        actorNameMap = new HashMap<>();
        actorKeyList = new ArrayList<>();
        wholesaleVariantListMap = new HashMap<>();
        expressVariantListMap = new HashMap<>();

        // Force update savings
        this.totalSavings = savings;

        // Force update price
        this.totalPrice = wholesale.totalPrice + express.totalPrice;

        // Check the min order
        boolean wholesaleBelowMin = !wholesale.isEmpty() && !wholesale.minMet;
        boolean expressBelowMin = !express.isEmpty() && !express.minMet;

        // A single-cart checkout is chosen only when exactly one flag is true; when both or
        // neither are below minimum, both branches are skipped. Example: wholesale below minimum
        // and express empty makes expressBelowMin false, so express is chosen, but its empty list
        // yields a blank id and the check below then clears the type.
        if (wholesaleBelowMin && !expressBelowMin) {
            // Wholesale is below min order, express is not
            // Checkout the express cart only
            singleCartCheckoutWarehouseId = getFirstWarehouseIdOfType(express.variants, BXStore.StoreType.EXPRESS);
            singleCartCheckoutWarehouseType = BXStore.StoreType.EXPRESS;
        } else if (expressBelowMin && !wholesaleBelowMin) {
            // Express is below min order, wholesale is not.
            // Checkout the wholesale cart only
            singleCartCheckoutWarehouseId = getFirstWarehouseIdOfType(wholesale.variants, BXStore.StoreType.WHOLESALE);
            singleCartCheckoutWarehouseType = BXStore.StoreType.WHOLESALE;
        }

        // Check again to see if singleCartCheckoutWarehouseId was set.
        if (BXStringUtils.isNullOrEmpty(singleCartCheckoutWarehouseId)) {
            singleCartCheckoutWarehouseType = null;
        }

        this.isFreeShippingAvailable = freeShippingAvailable;

        // Order matters: sortActions needs actions assigned and fills actionsToDisplay, which was
        // left null above.
        sortActions();
        assignOwnerFromActorList();
    }

    /**
     * Returns the warehouse id of the first variant in list order whose warehouse is of the given
     * type. It returns a blank string when none matches, including for an empty list, and the
     * constructor treats a blank result as no single-cart checkout.
     */
    private String getFirstWarehouseIdOfType(List<BXCartVariant> vars, BXStore.StoreType type) {
        for (int i = 0; i < vars.size(); i++) {
            BXCartVariant variant = vars.get(i);
            if (variant.isWarehouseOfType(type)) {
                return variant.getWarehouse().getId();
            }
        }
        return "";
    }

    public String getId() {
        return id;
    }

    public BXCartSharedUser getUser() {
        return user;
    }

    /**
     * user must be non-null. Only non-empty selections overwrite the location; otherwise the
     * values copied from the record are kept.
     */
    public void assignUser(BXCartSharedUser user){
        this.user = user;

        // postalCode and shippingState set from user
        if (!BXStringUtils.isNullOrEmpty(user.getSelectedPostalCode())) {
            this.postalCode = user.getSelectedPostalCode();
        }

        if (!BXStringUtils.isNullOrEmpty(user.getSelectedShippingState())) {
            this.shippingState = user.getSelectedShippingState();
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getWarehouse() {
        return warehouse;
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

    public List<PromoCode> getPromoCodes() {
        return promoCodes;
    }

    public int getVariantsSubtotalPrice() {
        return variantsSubtotalPrice;
    }

    public List<BXCartVariant> getCartVariants() {
        return variants;
    }

    public List<BXExpressDeliveryTimes> getExpressDeliveryTimes() {
        return expressDeliveryTimes;
    }

    public double getTipAmount() {
        return tipAmount;
    }

    public List<BXCartSharedActor> getActorList() {
        return actorList;
    }

    public List<BXCartSharedAction> getActions() {
        return actions;
    }

    public List<BXCartSharedAction> getActionsToDisplay() {
        return actionsToDisplay;
    }

    public ArrayList<String> getActorKeyList() {
        return actorKeyList;
    }

    public HashMap<String, ArrayList<BXCartVariant>> getWholesaleVariantListMap() {
        return wholesaleVariantListMap;
    }

    public HashMap<String, ArrayList<BXCartVariant>> getExpressVariantListMap() {
        return expressVariantListMap;
    }

    /**
     * Summarises only totals, flags and the two sub-carts; ids, names and actors are left out.
     */
    @Override
    public String toString() {
        return new StringBuilder(256)
                .append("CartShared[")
                .append("price=").append(totalPrice)
                .append(", savings=").append(totalSavings)
                .append(", mixedCart=").append(mixedCart())
                .append(", freeShippingAvailable=").append(isFreeShippingAvailable)
                .append(", wholesale=").append(wholesale.toString())
                .append(", express=").append(express.toString())
                .append("]")
                .toString();
    }

    /**
     * Equality rests on totals, the free-shipping flag, the single-cart checkout choice, the
     * variant count and both sub-carts. Id, name, status, actors and actions are not compared, so
     * two shared carts with identical contents are equal. Prices and savings use exact double
     * comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof CartShared)) {
            return false;
        } else {
            final CartShared shared = (CartShared)o;
            return !(shared.totalPrice != totalPrice
                    || shared.isFreeShippingAvailable != isFreeShippingAvailable
                    || shared.totalSavings != totalSavings
                    || shared.singleCartCheckoutWarehouseType != singleCartCheckoutWarehouseType
                    || !Objects.equals(shared.singleCartCheckoutWarehouseId, singleCartCheckoutWarehouseId)
                    || shared.variantsInCart() != variantsInCart()
                    || !shared.wholesale.equals(wholesale)
                    || !shared.express.equals(express));
        }
    }

    public boolean isActive() {
        return status == CartSharedStatusType.STATUS_ACTIVE;
    }

    public boolean isLocked() {
        return status == CartSharedStatusType.STATUS_LOCKED;
    }

    /**
     * Active and locked carts can be loaded; deleted and ordered carts cannot.
     */
    public boolean isLoadable() {
        return status == CartSharedStatusType.STATUS_ACTIVE || status == CartSharedStatusType.STATUS_LOCKED;
    }

    public boolean isOrdered() {
        return status == CartSharedStatusType.STATUS_ORDERED;
    }

    /**
     * A null or empty argument never matches, even when userId is also null or empty.
     */
    public boolean isOwnerId(String ownerUserId) {
        return !BXStringUtils.isNullOrEmpty(ownerUserId) && ownerUserId.equals(this.userId);
    }

    /**
     * An actor with no user is never the owner; otherwise the result is isOwnerId applied to that
     * user's id.
     */
    public boolean isActorTheOwner(BXCartSharedActor actor) {
        boolean result = false;
        if(actor.getUser() != null) {
            String actorUserId = actor.getUser().getId();
            result = isOwnerId(actorUserId);
        }
        return result;
    }


    private void assignOwnerFromActorList() {
    }

    /**
     * Returns the first non-null actor whose formatted key equals the argument, or null for a
     * blank key or no match; actorList must be non-null. getActorFromKey follows the same steps.
     */
    public BXCartSharedActor getActorCurrent(String ownActorKey) {
        if (BXStringUtils.isNullOrEmpty(ownActorKey)) {
            return null;
        } else {
            for (int i = 0; i < actorList.size(); i++) {
                BXCartSharedActor actor = actorList.get(i);
                if (actor != null && ownActorKey.equals(actor.formatActorKey())) {
                    return actor;
                }
            }

            return null;
        }
    }

    public BXCartSharedActor getActorFromKey(String actorKey) {
        if (BXStringUtils.isNullOrEmpty(actorKey)) {
            return null;
        } else {
            for (int i = 0; i < actorList.size(); i++) {
                BXCartSharedActor actor = actorList.get(i);
                if (actor != null && actorKey.equals(actor.formatActorKey())) {
                    return actor;
                }
            }

            return null;
        }
    }

    /**
     * Builds keys as "user-" plus the user id and "guest-" plus the guest id, then returns the
     * first actor whose formatted key matches. A user match wins, and the guest search runs only
     * when it fails: userId "7" and guestId "g1" test "user-7" first, then "guest-g1". Entries of
     * actorList are not null-checked here.
     */
    public BXCartSharedActor actorWithIds(String userId, String guestId) {
        if (!BXStringUtils.isNullOrEmpty(userId)) {
            // Search using userId
            String userActorKey = "user-" + userId;

            for (int i = 0; i < actorList.size(); i++) {
                if (userActorKey.equals(actorList.get(i).formatActorKey())) {
                    return actorList.get(i);
                }
            }
        }

        if (!BXStringUtils.isNullOrEmpty(guestId)) {
            // Search using guestId
            String guestActorKey = "guest-" + guestId;

            for (int i = 0; i < actorList.size(); i++) {
                if (guestActorKey.equals(actorList.get(i).formatActorKey())) {
                    return actorList.get(i);
                }
            }
        }

        return null;
    }

    /**
     * Sort actions based on createdAt date desc.
     * Assign a new actionsToDisplay list that filter out undesired actions.
     */
    private void sortActions() {
        // Sorting is skipped for zero or one action. The comparator puts later createdAt first,
        // and because Collections.sort is stable, equal dates keep their order. The list is sorted
        // in place.
        if (actions.size() > 1) {
            Collections.sort(actions, new Comparator<BXCartSharedAction>() {
                @Override
                public int compare(final BXCartSharedAction object1, final BXCartSharedAction object2) {
                    return object2.getCreatedAt().compareTo(object1.getCreatedAt());
                }
            });
        }

        // Built after sorting, so the displayed actions are newest first too; a new list replaces
        // any earlier one.
        actionsToDisplay = new ArrayList<>(0);
        for (BXCartSharedAction action : actions) {
            if (shouldDisplayAction(action)) {
                actionsToDisplay.add(action);
            }
        }
    }

    // Action types 14, 0 and 17 are hidden from display
    private Boolean shouldDisplayAction(BXCartSharedAction action) {
        return action.getType() != CartSharedActionStatusType.STATUS_EXIT &&
                action.getType() != CartSharedActionStatusType.STATUS_DELETE &&
                action.getType() != CartSharedActionStatusType.STATUS_LEAVE;
    }

    /**
     * cartSharedActor must be non-null. A blank key gives null, and an unknown key also gives null
     * from the map lookup.
     */
    public ArrayList<BXCartVariant> getActorCartVariants(BXCartSharedActor cartSharedActor) {
        String cartSharedFormattedActorKey = cartSharedActor.formatActorKey();
        if (BXStringUtils.isNullOrEmpty(cartSharedFormattedActorKey)) {
            return null;
        } else {
            return actorVariantListMap.get(cartSharedFormattedActorKey);
        }
    }

    /**
     * Get the price of a variant or standard price.
     * @param variant Variant to get price from
     * @return Price of bought product
     */
    private static double getPrice(final BXVariant variant, final int quantity) {
        // The variant's own price wins when positive. A zero or negative price falls back to the
        // standard price, and 0 is returned when neither is positive: price 0, standard price 3.5
        // and quantity 4 give 14.0.
        if (variant.getPrice() > 0) {
            return variant.getPrice() * quantity;
        }

        if (variant.getStandardPrice() > 0) {
            return variant.getStandardPrice() * quantity;
        }

        return 0;
    }

    /**
     * Get subtotal of all variants and their quantities in an array.
     * @param cartVariants Array of variants and their quantities
     * @return Total price
     */
    @SuppressWarnings("unused")
    public static double getCartVariantSubtotal(final ArrayList<BXCartVariant> cartVariants) {
        double subtotal = 0.0;

        // A null or empty list gives 0.0. Example: entries at 2.0 with quantity 3 and at standard
        // 5.0 with quantity 1 give 11.0.
        if (cartVariants != null && cartVariants.size() >= 1) {
            for (int i = 0; i < cartVariants.size(); i++) {
                BXCartVariant variant;
                variant = cartVariants.get(i);
                subtotal += getPrice(variant.getVariant(), variant.getQuantity());
            }
        }

        return subtotal;
    }

    /**
     * Creates compact cart for use in cart-shared listing
     */
    public BXCartSharedItem toListItem() {
        return new BXCartSharedItem(this);
    }

    /**
     * Creates serializable model mirror
     */
    public BXCartShared toSerializableItem() {
        return new BXCartShared(this);
    }

    /**
     * Integer codes held in status and compared with == by isActive, isLocked, isLoadable and
     * isOrdered.
     */
    public static final class CartSharedStatusType {
        public static final int STATUS_DELETED = 0;
        public static final int STATUS_ACTIVE  = 1;
        public static final int STATUS_LOCKED  = 2;
        public static final int STATUS_ORDERED = 3;
    }
}
