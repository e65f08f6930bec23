/*
 * Keeps the shopping cart in memory and mirrors each change to its contents into a local database.
 * The add, update, replace and delete methods first change the in-memory lists, sorting each
 * variant into an express or a wholesale list by its store type. They then recompute which
 * warehouse may be checked out alone and hand a CartRequest to executeRunnable. executeRunnable
 * starts a background thread for the database write and immediately posts CART_UPDATED. The thread
 * reports back through a Handler, which posts CART_UPDATE_FAIL or EMPTY_CART. Totals and checkout
 * checks read only the in-memory lists.
 */
package com.beltanix.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.beltanix.BXApplication;
import com.beltanix.data.sqlite.BXCartDbAdapter;
import com.beltanix.model.app.BXBundle;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.cart.BXExpressDeliveryTimes;
import com.beltanix.model.clientconfig.BXClientWarehouseConfig;
import com.beltanix.model.warehouse.BXStore;
import com.beltanix.util.BXLogUtils;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.WalletClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BXCartManager {

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Private Attributes
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private Context context;
    /**
     * Master list of the cart in insertion order. getAllItemsFromCart returns this live list, not
     * a copy.
     */
    private ArrayList<BXCartVariant> cartVariants;
    /**
     * Subset of cartVariants holding variants whose warehouse store is of the express type. Every
     * other variant, including one with no store, goes to wholesaleVariants.
     */
    private ArrayList<BXCartVariant> expressVariants;
    private ArrayList<BXCartVariant> wholesaleVariants;

    private BXCartDbAdapter mDbAdapter;

    private WalletClient mWalletClient;
    private MaskedWallet mMaskedWallet;
    private FullWallet mFullWallet;

    private BXExpressDeliveryTimes mExpressDeliveryTimes;
    /**
     * Warehouse id that checkout is limited to when the cart holds both store types but one side
     * misses its minimum spend. An empty string means no limit.
     */
    private String mOnlyCheckoutWarehouseId;


    /**
     * Each operation's number travels in Message.arg2 to the handler, which switches on the raw
     * numbers 4, 5 and 6 for CLEAR_ALL, DELETE and GET_ALL. Renumbering an operation therefore
     * changes what the handler does.
     */
    private enum OperationType {
        ADD(1), REPLACE_CART(2), UPDATE(3), CLEAR_ALL(4), DELETE(5), GET_ALL(6);

        public int value;

        OperationType(int value) {
            this.value = value;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Class constructor and initializing method
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public BXCartManager(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        cartVariants = new ArrayList<BXCartVariant>();
        expressVariants = new ArrayList<BXCartVariant>();
        wholesaleVariants = new ArrayList<BXCartVariant>();
        this.mOnlyCheckoutWarehouseId = "";
        mDbAdapter = new BXCartDbAdapter(context);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public double getTotalSummary() {
        // Uses the variant's price when it is positive, otherwise its standard price when that is
        // positive, otherwise zero. Example: quantity 3, price 0 and standard price 2.5 add 7.5.
        double summary = 0;
        for (BXCartVariant variant : cartVariants) {
            double price = 0;
            if (variant.getVariant().getPrice() > 0) {
                price = variant.getVariant().getPrice();
            } else if (variant.getVariant().getStandardPrice() > 0) {
                price = variant.getVariant().getStandardPrice();
            }
            summary += variant.getQuantity() * price;
        }
        return summary;
    }

    /**
     * Same pricing rule as getTotalSummary, applied only to express variants;
     * checkIfOnlyOneWarehouseCheckout compares this total against the express minimum spend.
     */
    public double getTotalExpressSummary() {
        double summary = 0;
        for (BXCartVariant variant : expressVariants) {
            double price = 0;
            if (variant.getVariant().getPrice() > 0) {
                price = variant.getVariant().getPrice();
            } else if (variant.getVariant().getStandardPrice() > 0) {
                price = variant.getVariant().getStandardPrice();
            }
            summary += variant.getQuantity() * price;
        }
        return summary;
    }

    /**
     * Wholesale counterpart, compared against the client-wide minimum spend in
     * checkIfOnlyOneWarehouseCheckout.
     */
    public double getTotalWholesaleSummary() {
        double summary = 0;
        for (BXCartVariant variant : wholesaleVariants) {
            double price = 0;
            if (variant.getVariant().getPrice() > 0) {
                price = variant.getVariant().getPrice();
            } else if (variant.getVariant().getStandardPrice() > 0) {
                price = variant.getVariant().getStandardPrice();
            }
            summary += variant.getQuantity() * price;
        }
        return summary;
    }

    public double getTotalSavings() {
        double summary = 0;
        for (BXCartVariant cartVariant : cartVariants) {
            // Takes each variant's getSavings value as given, without multiplying it by quantity.
            summary += cartVariant.getSavings();
        }
        return summary;
    }

    /**
     * Merges incoming variants into the cart by variant id. Unmatched variants are appended to
     * cartVariants and sorted into the express or wholesale list. Example: the cart holds 2 of id
     * A and 3 of A arrive with all set; the cart then holds 5, and mCartVariants at that index
     * also carries 5.
     */
    private void itemToCart(ArrayList<BXCartVariant> mCartVariants, boolean all) {

        ArrayList<BXCartVariant> addVariants = new ArrayList<BXCartVariant>();
        for (int c = 0; c < mCartVariants.size(); c++) {
            BXCartVariant cVariant = mCartVariants.get(c);
            if (cartVariants.size() > 0) {
                boolean found = false;
                for (BXCartVariant variant : cartVariants) {
                    if (cVariant.getVariant().getId().equals(variant.getVariant().getId())) {
                        BXLogUtils.LOGV("response", "in equals");
                        // Cart variants are immutable: the merged copy replaces the entry.
                        if (all) {
                            // With all set, the summed quantity replaces the cart entry and is
                            // also written into the caller's list, so the later ADD write stores
                            // the total. In the else branch the incoming quantity replaces the
                            // entry. The returned copy is not needed there, because setQuantity
                            // already swapped it into the lists.
                            variant = setQuantity(variant, cVariant.getQuantity() + variant.getQuantity());
                            mCartVariants.set(c, cVariant.withQuantity(variant.getQuantity()));
                        } else
                            setQuantity(variant, cVariant.getQuantity());
                        found = true;
                        break;
                    }
                    found = false;
                }
                // Unmatched variants are gathered and added after the loop, so they are never
                // compared against each other. Two incoming entries with the same new id are both
                // appended.
                if (!found)
                    addVariants.add(cVariant);
            } else {
                BXLogUtils.LOGV("response", "in addVariants");
                addVariants.add(cVariant);
            }
        }


        if (addVariants.size() > 0) {
            cartVariants.addAll(addVariants);
            for (BXCartVariant variant : addVariants) {
                if (variant.getWarehouse().getStore() != null && variant.getWarehouse().getStore().getStoreType() == BXStore.StoreType.STORETYPEEXPRESS) {
                    expressVariants.add(variant);
                } else {
                    wholesaleVariants.add(variant);
                }
            }

        }

        // Recomputed after every merge, because the total for a store type may now have crossed
        // its minimum spend.
        checkIfOnlyOneWarehouseCheckout();
    }

    /**
     * Replaces the variant with a copy of the given quantity in the cart's lists.
     */
    private BXCartVariant setQuantity(BXCartVariant variant, int quantity) {
        final BXCartVariant updated = variant.withQuantity(quantity);
        // Matches by reference, not by equals. Only the exact object found in cartVariants is
        // replaced, in whichever of the three lists holds it.
        for (List<BXCartVariant> list : Arrays.asList(cartVariants, expressVariants, wholesaleVariants)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == variant) {
                    list.set(i, updated);
                }
            }
        }
        return updated;
    }

    public boolean updateItemsToCart(ArrayList<BXCartVariant> mCartVariants) {
        if (mCartVariants != null) {
            itemToCart(mCartVariants, false);
            // The database gets the whole merged cart rather than the caller's list. Copying it
            // means later in-memory changes to cartVariants do not reach the running write.
            executeRunnable(new CartRequest(new ArrayList<BXCartVariant>(cartVariants), OperationType.UPDATE));
            return true;
        } else {
            return false;
        }
    }


    public boolean deleteItemFromCart(ArrayList<BXCartVariant> mCartVariants) {
        if (mCartVariants != null) {
            // removeAll and remove rely on BXCartVariant equality. Each variant's own store type
            // picks the list it is removed from, the same rule that placed it when it was added.
            cartVariants.removeAll(mCartVariants);
            for (BXCartVariant variant : mCartVariants) {
                if (variant.getWarehouse().getStore() != null && variant.getWarehouse().getStore().getStoreType() == BXStore.StoreType.STORETYPEEXPRESS) {
                    expressVariants.remove(variant);
                } else {
                    wholesaleVariants.remove(variant);
                }
            }

            BXLogUtils.LOGV("cart", "cartVariants: " + mCartVariants.size());
            checkIfOnlyOneWarehouseCheckout();
            // Only the removed variants are sent to the database, not the remaining cart.
            executeRunnable(new CartRequest(mCartVariants, OperationType.DELETE));
            return true;
        } else
            return false;
    }

    public boolean addItemsToCart(ArrayList<BXCartVariant> mCartVariants) {
        // Defaults to merging, so the quantities of matching variants are summed.
        return addItemsToCart(mCartVariants, true);
    }

    public boolean addItemsToCart(ArrayList<BXCartVariant> mCartVariants, boolean all) {
        if (mCartVariants != null) {
            BXLogUtils.LOGV("response", "in addVariants count: " + mCartVariants.size());
            itemToCart(mCartVariants, all);
            executeRunnable(new CartRequest(mCartVariants, OperationType.ADD));
            return true;
        } else {
            return false;
        }
    }

    public boolean replaceItemsToCart(ArrayList<BXCartVariant> mCartVariants) {
        if (mCartVariants != null) {
            // Clearing all three lists before refilling keeps the express and wholesale lists from
            // holding entries of the previous cart.
            cartVariants.clear();
            expressVariants.clear();
            wholesaleVariants.clear();
            cartVariants.addAll(mCartVariants);
            for (BXCartVariant variant : mCartVariants) {
                if (variant.getWarehouse().getStore() != null && variant.getWarehouse().getStore().getStoreType() == BXStore.StoreType.STORETYPEEXPRESS) {
                    expressVariants.add(variant);
                } else {
                    wholesaleVariants.add(variant);
                }
            }
            checkIfOnlyOneWarehouseCheckout();
            executeRunnable(new CartRequest(mCartVariants, OperationType.REPLACE_CART));
            return true;
        } else {
            return false;
        }
    }

    public boolean deleteAllItemsFromCart() {
        cartVariants.clear();
        expressVariants.clear();
        wholesaleVariants.clear();
        // Reset directly, because no warehouse limit can apply to an empty cart. CLEAR_ALL carries
        // no variants.
        mOnlyCheckoutWarehouseId = "";
        executeRunnable(new CartRequest(null, OperationType.CLEAR_ALL));
        return true;
    }

    public int getItemsCountInCart() {
        BXLogUtils.LOGV("count", "in cartVariants count: " + cartVariants.size());
        return cartVariants.size();
    }

    /**
     * Called on the calling thread before each background request. The one adapter is then used by
     * every CartRequest thread.
     */
    private void openDB() {
        if (!mDbAdapter.isOpen()) {
            mDbAdapter.open();
        }
    }

    private void closeDB() {
        if (mDbAdapter.isOpen()) {
            mDbAdapter.close();
        }
    }

    public ArrayList<BXCartVariant> getAllItemsFromCart() {
        BXLogUtils.LOGV("response", "in cartVariants count: " + cartVariants.size());
        return cartVariants;
    }

    public ArrayList<BXCartVariant> getAllExpressVariants() {
        return expressVariants;
    }

    public ArrayList<BXCartVariant> getAllWholesaleVariants() {
        return wholesaleVariants;
    }

    public void fillItemsList() {
        openDB();
        try {
            // Loads saved variants into memory through replaceItemsToCart, which also writes the
            // same list back with REPLACE_CART. The cast assumes the adapter returns an ArrayList.
            // A failed cast is caught and printed before the cart is touched.
            replaceItemsToCart((ArrayList<BXCartVariant>) mDbAdapter.getVariants());
            BXApplication.getInstance().getEventBus().post(new BXBundle<BXCartVariant>(BXBundle.Action.CART_UPDATED, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void executeRunnable(Runnable r) {
        openDB();
        // Each request runs on its own new thread, with no ordering between requests. CART_UPDATED
        // is posted straight away and reflects the in-memory lists the caller has already changed,
        // not the finished write.
        Thread t = new Thread(r);
        t.start();
        BXApplication.getInstance().getEventBus().post(new BXBundle<BXCartVariant>(BXBundle.Action.CART_UPDATED, null));
    }

    /**
     * Holds the caller's list itself, not a copy. For UPDATE this is a snapshot of cartVariants.
     */
    private class CartRequest implements Runnable {
        ArrayList<BXCartVariant> variants;
        OperationType type;

        public CartRequest(ArrayList<BXCartVariant> variants, OperationType type) {
            this.variants = variants;
            this.type = type;
        }

        @Override
        public void run() {
            // Any exception from the adapter counts as a failed operation. Only GET_ALL fills
            // tempVariants.
            boolean isCompleted = false;
            ArrayList<BXCartVariant> tempVariants = null;
            try {
                switch (type) {
                    case ADD:
                        isCompleted = mDbAdapter.addCartVariants(variants);
                        break;
                    case REPLACE_CART:
                        isCompleted = mDbAdapter.replaceCart(variants);
                        break;
                    case UPDATE:
                        isCompleted = mDbAdapter.updateCartVariants(variants);
                        break;
                    case CLEAR_ALL:
                        isCompleted = mDbAdapter.clearAll();
                        break;
                    case DELETE:
                        BXLogUtils.LOGV("cart", "DELETE====== ");
                        isCompleted = mDbAdapter.deleteCartVariant(variants);
                        break;
                    case GET_ALL:
                        isCompleted = true;
                        tempVariants = (ArrayList<BXCartVariant>) mDbAdapter.getVariants();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isCompleted = false;
            }

            // Sends the result back through the handler. obj carries the variants read by GET_ALL,
            // arg1 is 1 on success and 0 on failure, and arg2 is the operation's number.
            Message message = new Message();
            message.obj = tempVariants;
            message.arg1 = isCompleted ? 1 : 0;
            message.arg2 = type.value;
            handler.sendMessage(message);

        }

    }

    /**
     * Created with the default constructor, so messages are handled on the Looper of the thread
     * that builds the manager. A non-null obj replaces only the cartVariants reference; the
     * express and wholesale lists are left as they were.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null)
                cartVariants = (ArrayList<BXCartVariant>) msg.obj;
            if (msg.arg1 == 0) {
                BXApplication.getInstance().getEventBus().post(new BXBundle<BXCartVariant>(BXBundle.Action.CART_UPDATE_FAIL, null));
            }
            // 4 is CLEAR_ALL, which also posts EMPTY_CART. 5 and 6 need nothing extra, and other
            // numbers match no case.
            if (msg.arg2 != 0) {
                switch (msg.arg2) {
                    case 4:
                        BXApplication.getInstance().getEventBus().post(new BXBundle<BXCartVariant>(BXBundle.Action.EMPTY_CART, null));
                        break;
                    case 5:
                        break;
                    case 6:
                        break;
                }
            }

        }
    };


    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Convenience methods
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public BXCartVariant findCartById(String id) {
        for (BXCartVariant variant : cartVariants) {
            // Returns the first variant with this id, or null. A null id throws, since equals is
            // called on it.
            if (id.equals(variant.getVariant().getId())) {
                return variant;
            }
        }
        return null;
    }

    public int getVariantQuantity(String id) {
        BXCartVariant cart = findCartById(id);
        if (cart != null) {
            return cart.getQuantity();
        }
        return 0;
    }

    public boolean hasExpressItems() {
        return (expressVariants != null && expressVariants.size() > 0);
    }

    public boolean hasWholesaleItems() {
        return (wholesaleVariants != null && wholesaleVariants.size() > 0);
    }

    /**
     * Counts the store categories present, from 0 to 2, not distinct warehouse ids.
     */
    public int differentNumberOfWarehouses() {
        boolean hasWholesale = false, hasExpress = false;
        hasWholesale = (wholesaleVariants != null && wholesaleVariants.size() > 0);
        hasExpress = (expressVariants != null && expressVariants.size() > 0);
        return (hasExpress ? 1 : 0) + (hasWholesale ? 1 : 0);
    }

    public boolean hasMultipleWarehouse() {
        return (differentNumberOfWarehouses() > 1);
    }

    public String getWarehouseIdInCartForType(BXStore.StoreType type) {
        for (BXCartVariant cartVariant : cartVariants) {
            // A variant without a store counts as wholesale. Returns the warehouse id of the first
            // match in cart order, or null when no variant matches.
            if ((cartVariant.getWarehouse().getStore() != null ? cartVariant.getWarehouse().getStore().getStoreType() : BXStore.StoreType.STORETYPEWHOLESALE) == type) {
                return cartVariant.getWarehouse().getId();
            }
        }
        return null;
    }

    /**
     * Sets a single-warehouse limit only when the cart holds both store types and the client
     * config is loaded. The express side is checked first: if its total is below the first express
     * warehouse's minimum (0 when there is none), only wholesale may check out. Otherwise, if
     * wholesale is below the client minimum, only express may. Example: express 15 against a
     * minimum of 20 picks the wholesale warehouse, even if wholesale is also short.
     */
    public void checkIfOnlyOneWarehouseCheckout() {
        this.mOnlyCheckoutWarehouseId = "";
        if (hasMultipleWarehouse() && BXApplication.getInstance().getClientConfig() != null) {
            double expressTotalPrice = getTotalExpressSummary();
            double expressMin = 0;
            BXClientWarehouseConfig warehouseConfig = BXApplication.getInstance().getClientConfig().getExpress().getFirstWarehouseConfig();
            if (warehouseConfig != null) {
                expressMin = warehouseConfig.getMinimumSpend();
            }
            if (expressTotalPrice < expressMin) {
                this.mOnlyCheckoutWarehouseId = getWarehouseIdInCartForType(BXStore.StoreType.STORETYPEWHOLESALE);
                return;
            } else {
                double wholesaleTotalPrice = getTotalWholesaleSummary();
                double wholesaleMin = BXApplication.getInstance().getClientConfig().getMinimumSpend();
                if (wholesaleTotalPrice < wholesaleMin) {
                    this.mOnlyCheckoutWarehouseId = getWarehouseIdInCartForType(BXStore.StoreType.STORETYPEEXPRESS);
                    return;
                }
            }
        }
    }

    public boolean checkingOutExpressItems() {
        // True when there are express items and either no limit is set or the limit names the
        // express warehouse found in the cart.
        return (hasExpressItems() &&
                (mOnlyCheckoutWarehouseId.isEmpty() || mOnlyCheckoutWarehouseId.equals(getWarehouseIdInCartForType(BXStore.StoreType.STORETYPEEXPRESS))));
    }

    /**
     * Mirror of checkingOutExpressItems for the wholesale warehouse.
     */
    public boolean checkingOutWholesaleItems() {
        return (hasWholesaleItems() &&
                (mOnlyCheckoutWarehouseId.isEmpty() || mOnlyCheckoutWarehouseId.equals(getWarehouseIdInCartForType(BXStore.StoreType.STORETYPEWHOLESALE))));
    }

    public boolean checkingOutMultipleWarehouses() {
        // True when both store types are in the cart and neither was excluded by a minimum spend.
        return (hasMultipleWarehouse() && mOnlyCheckoutWarehouseId.isEmpty());
    }

    /**
     * Plain holder with no logic; the wallet objects are stored and returned unchanged.
     */
    public WalletClient getWalletClient() {
        return mWalletClient;
    }

    public void setWalletClient(WalletClient mWalletClient) {
        this.mWalletClient = mWalletClient;
    }

    public MaskedWallet getMaskedWallet() {
        return mMaskedWallet;
    }

    public void setMaskedWallet(MaskedWallet mMaskedWallet) {
        this.mMaskedWallet = mMaskedWallet;
    }

    public FullWallet getFullWallet() {
        return mFullWallet;
    }

    public void setFullWallet(FullWallet mFullWallet) {
        this.mFullWallet = mFullWallet;
    }

    public BXExpressDeliveryTimes getExpressDeliveryTimes() {
        return mExpressDeliveryTimes;
    }

    public void setExpressDeliveryTimes(BXExpressDeliveryTimes mExpressDeliveryTimes) {
        this.mExpressDeliveryTimes = mExpressDeliveryTimes;
    }

    public String getOnlyCheckoutWarehouseId() {
        return mOnlyCheckoutWarehouseId;
    }

    /**
     * This value holds until the next cart change recomputes it. Pass an empty string rather than
     * null to clear it, as the checkout checks call isEmpty on it.
     */
    public void setOnlyCheckoutWarehouseId(String mOnlyCheckoutWarehouseId) {
        this.mOnlyCheckoutWarehouseId = mOnlyCheckoutWarehouseId;
    }
}
