/*
 * Holds the checkout state of a guest shopper (email, shipping address, billing info, chosen
 * shipping speed, encrypted card and applied promo codes) and turns it into BXGuestObjectData
 * request bodies. retrieveGuestCheckoutInfo sends the current state through the application's
 * content manager. A successful reply goes through setCheckoutInfo, which stores the server
 * pricing, marks it loaded, replaces the chosen shipping speed with the server default and posts
 * GUEST_USER_CHECKOUT_INFO_UPDATED on the event bus. A failure posts the same action carrying the
 * error message. Later requests built with needCheckoutInfo copy tax and credit deduction from
 * that stored pricing.
 */
package com.beltanix.manager;

import android.annotation.SuppressLint;
import android.content.Context;

import com.beltanix.BXApplication;
import com.beltanix.model.BXError;
import com.beltanix.model.address.BXAddress;
import com.beltanix.model.app.BXBundle;
import com.beltanix.model.billing.BXBillingCardEncrypted;
import com.beltanix.model.billing.BXRootBillingInfo;
import com.beltanix.model.billing.BXRootBillingInfoEncrypted;
import com.beltanix.model.checkout.BXCheckoutData;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.model.checkout.BXGuestObject;
import com.beltanix.model.checkout.BXGuestObjectData;
import com.beltanix.model.checkout.BXPromoCode;
import com.beltanix.model.checkout.BXShippingSpeedOption;
import com.beltanix.model.checkout.BXShippingSpeedOptionSimple;
import com.beltanix.model.google.BXGoogleWalletData;
import com.beltanix.model.user.BXUser;
import com.beltanix.network.request.BXCheckoutInfosRequest;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.util.BXLogUtils;
import com.beltanix.util.BXStringUtils;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * A high level wrapper class for various container objects related to Guest user.
 */
public class BXGuestManager {

    private static final String TAG = BXGuestManager.class.getSimpleName();

    public String guestEmail;
    public BXAddress shippingAddress;
    public BXRootBillingInfo billingInfo;
    public BXShippingSpeedOption shippingSpeedType;
    public BXBillingCardEncrypted encryptedBillingCard;

    /**
     * Created with room for three codes, but nothing caps its size. Adding and lookup match codes
     * case-sensitively, while removePromoCode ignores case.
     */
    private ArrayList<BXPromoCode> appliedPromoCodes; // Promo codes that are succesfully applied only GUEST can have multiple
    private Context mContext;
    private BXCheckoutInfo mCheckoutInfo;
    private BXUser mUser;
    /**
     * Becomes true only when a server reply with checkout info arrives. The empty placeholder that
     * getCheckoutInfo creates leaves it false, so this flag, not a null check, tells real pricing
     * apart.
     */
    private boolean mIsCheckoutInfoLoaded = false;

    public BXGuestManager(Context context) {
        mContext = context;
        appliedPromoCodes = new ArrayList<BXPromoCode>(3);
    }

    /**
     * Clears guest checkout data and the loaded flag, but keeps mUser and mContext.
     */
    public void reset() {
        appliedPromoCodes.clear();
        guestEmail = null;
        shippingAddress = null;
        billingInfo = null;
        shippingSpeedType = null;
        encryptedBillingCard = null;
        mIsCheckoutInfoLoaded = false;
        mCheckoutInfo = null;
    }

    /**
     * Checkoutinfo contains all the server-calculated price data along with the available
     * shipping options.
     */
    public BXCheckoutInfo getCheckoutInfo() {
        // Lazily returns an empty BXCheckoutInfo so callers never get null, without marking it as
        // loaded.
        if (mCheckoutInfo == null) {
            mCheckoutInfo = new BXCheckoutInfo();
        }

        return mCheckoutInfo;
    }

    /**
     * Checkoutinfo contains all the server-calculated price data along with the available
     * shipping options.
     */
    private void setCheckoutInfo(BXCheckoutInfo checkoutInfo) {
        mCheckoutInfo = checkoutInfo;
        // A null reply stores null and posts no event; the loaded flag and current shipping speed
        // stay as they were.
        if (mCheckoutInfo != null) {
            mIsCheckoutInfoLoaded = true;

            // By default, we will use the default option provided by the server.
            shippingSpeedType = mCheckoutInfo.getDefaultShippingSpeedOption();
            // Listeners receive the same action on success and on failure; here the bundle carries
            // the checkout info itself.
            BXBundle<BXCheckoutInfo> data = new BXBundle<BXCheckoutInfo>(BXBundle.Action.GUEST_USER_CHECKOUT_INFO_UPDATED, checkoutInfo);
            BXApplication.getInstance().getEventBus().post(data);
        }
    }

    public boolean isCheckoutInfoLoaded() {
        return mIsCheckoutInfoLoaded;
    }

    /**
     * Fetch checkout information from server.
     */
    public void retrieveGuestCheckoutInfo() {
        retrieveGuestCheckoutInfo(null);
    }

    /**
     * Fetch checkout information from server.
     */
    public void retrieveGuestCheckoutInfo(BXGoogleWalletData googleWalletData) {
        // All flags false: the body carries address, billing info, cart, promo codes and only the
        // config speed type, with no email, encrypted card or pricing.
        BXGuestObjectData data = getGuestObjectForRequest(false, false, false);
        BXCheckoutInfosRequest<BXCheckoutData> request = new BXCheckoutInfosRequest<BXCheckoutData>(mContext, data, googleWalletData);

        BXApplication.getInstance().getContentManager().execute(request, new RequestListener<BXCheckoutData>() {

            @Override
            public void onRequestFailure(SpiceException exception) {
                BXError error = BXNetworkUtil.parseErrorMessage(exception);
                // Listeners tell this case apart by the bundle carrying an error message instead
                // of checkout info.
                BXBundle<?> bundle = new BXBundle<Object>(error.getMessage(), BXBundle.Action.GUEST_USER_CHECKOUT_INFO_UPDATED);
                BXApplication.getInstance().getEventBus().post(bundle);
            }

            @Override
            public void onRequestSuccess(BXCheckoutData result) {
                // Each successful fetch resets shippingSpeedType to the server default via
                // setCheckoutInfo.
                setCheckoutInfo(result.getData().getCheckoutInfo());
            }
        });
    }

    /**
     * Builds a request body from the current fields and the cart. With needCheckoutInfo false only
     * the speed type id is sent. With it true, the full speed option, email, encrypted billing
     * (card payments only) and loaded pricing are added.
     */
    public BXGuestObjectData getGuestObjectForRequest(boolean needCheckoutInfo, boolean googleWallet, boolean paypal) {
        BXGuestObjectData data = new BXGuestObjectData();
        BXGuestObject guest = new BXGuestObject();
        guest.shippingAddress = shippingAddress;
        guest.billingInfo = billingInfo;
        guest.setCartVariants(BXApplication.getInstance().getCartManager().getAllItemsFromCart());

        if (isShippingSpeedTypeSet()) {
            if (needCheckoutInfo) {
                guest.shippingSpeedOption = new BXShippingSpeedOptionSimple(
                        shippingSpeedType);
                data.shippingSpeedOption = guest.shippingSpeedOption;
            } else {
                // A speed option without a config sends no speed type at all.
                if (shippingSpeedType.getConfig() != null) {
                    guest.shippingSpeedType = shippingSpeedType.getConfig().getSpeedType();
                }
            }
        }
        guest.setPromoCodes(appliedPromoCodes);

        if (needCheckoutInfo) {
            guest.guestEmail = guestEmail;

            // For card payments billingInfo must already be set, as its billing address is read
            // here. Wallet and PayPal payments skip the encrypted card.
            if (!googleWallet && !paypal) {
                guest.encryptedBillingInfo = new BXRootBillingInfoEncrypted(
                        billingInfo.getBillingAddress(),
                        encryptedBillingCard);
            }

            // Tax and credit deduction are echoed back only from real server data, so the
            // placeholder's values are never sent.
            if (isCheckoutInfoLoaded()) {
                data.taxAmount = mCheckoutInfo.getPricingInfo().getTaxAmount();
                data.creditDeduction = mCheckoutInfo
                        .getPricingInfo().getCreditDeduction();
            }
        }

        data.guestObjects = guest;

        return data;
    }

    public BXGuestObjectData getGuestObjectForVerifyPromoRequest(String promoCode) {
        BXGuestObjectData data = null;

        // Returns null for a null or empty code. The candidate goes in data.code, separate from
        // the codes already applied.
        if (!BXStringUtils.isNullOrEmpty(promoCode)) {
            data = new BXGuestObjectData();
            BXGuestObject guest = new BXGuestObject();
            guest.setCartVariants(BXApplication.getInstance().getCartManager().getAllItemsFromCart());
            guest.setPromoCodes(appliedPromoCodes);

            data.code = promoCode;
            data.guestObjects = guest;
        }

        return data;
    }

    /**
     * Check the specified promo Code and match with all applied Promo codes.
     */
    public boolean isPromoCodeApplied(String promoCode) {
        if (BXStringUtils.isNullOrEmpty(promoCode)) {
            return false;
        }

        List<BXPromoCode> appliedList = appliedPromoCodes;
        if (appliedList == null || appliedList.size() == 0) {
            return false;
        }

        // Exact, case-sensitive match: "SAVE10" does not match a stored "save10".
        for (BXPromoCode code : appliedList) {
            if (promoCode.equals(code.getCode())) {
                return true;
            }
        }

        return false;
    }

    public void addPromoCode(String code) {
        // Duplicates are skipped, so adding the same code twice keeps one entry.
        if (!isPromoCodeApplied(code)) {
            BXPromoCode pc = new BXPromoCode();
            pc.setCode(code);
            appliedPromoCodes.add(pc);
        }
    }

    /**
     * Validates the promo code and removed from the all the applied promo codes.
     */
    @SuppressLint("DefaultLocale")
    public boolean removePromoCode(String promoCode) {
        if (!BXStringUtils.isNullOrEmpty(promoCode)) {
            List<BXPromoCode> appliedList = appliedPromoCodes;
            if (appliedList != null && appliedList.size() != 0) {
                // Both sides are upper-cased, so removing "save10" deletes a stored "SAVE10". Only
                // the first match is removed.
                String code = promoCode.toUpperCase();
                for (int index = 0; index < appliedList.size(); ++index) {
                    BXPromoCode promo = appliedList.get(index);
                    // A stored code that is null compares against "", which never equals the
                    // non-empty input.
                    if (code.equals(promo.getCode() != null ? promo.getCode().toUpperCase() : "")) {
                        appliedList.remove(index);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @SuppressWarnings("unused")
    private void printGuestInfo() {

        // Logs the guest state as JSON through Jackson. Unlike getGuestObjectForRequest, it always
        // uses the full speed option and adds encrypted billing whenever billingInfo is set.
        BXGuestObjectData data = new BXGuestObjectData();
        BXGuestObject guest = new BXGuestObject();
        guest.shippingAddress = shippingAddress;
        guest.billingInfo = billingInfo;

        if (isShippingSpeedTypeSet()) {
            guest.shippingSpeedOption = new BXShippingSpeedOptionSimple(
                    shippingSpeedType);
            data.shippingSpeedOption = guest.shippingSpeedOption;
        }
        guest.guestEmail = guestEmail;
        guest.setPromoCodes(appliedPromoCodes);

        if (billingInfo != null) {
            guest.encryptedBillingInfo = new BXRootBillingInfoEncrypted(
                    billingInfo.getBillingAddress(),
                    encryptedBillingCard);
        }

        if (isCheckoutInfoLoaded()) {
            data.taxAmount = mCheckoutInfo.getPricingInfo().getTaxAmount();
            data.creditDeduction = mCheckoutInfo
                    .getPricingInfo().getCreditDeduction();
        }

        data.guestObjects = guest;
        // The cart is cleared before serializing, so the log holds only guest details.
        guest.cart = null;
        // Serialization errors are swallowed, so logging never interrupts the caller.
        try {
            ObjectMapper mapper = new ObjectMapper();
            BXLogUtils.LOGV(TAG, mapper.writeValueAsString(data));
        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * Returns User object, creating it on first use.
     */
    public BXUser getUser() {
        // reset does not clear this, so the same user object survives between guest checkouts.
        if (mUser == null) {
            mUser = new BXUser();
        }

        return mUser;
    }

    public boolean isEmailSet() {
        return !BXStringUtils.isNullOrEmpty(guestEmail);
    }

    public boolean isShippingAddressSet() {
        return shippingAddress != null;
    }

    public boolean isBillingInfoSet() {
        return billingInfo != null;
    }

    public boolean isPromoCodeSet() {
        List<BXPromoCode> appliedList = appliedPromoCodes;
        return (appliedList != null && appliedList.size() != 0);
    }

    public boolean isShippingSpeedTypeSet() {
        return shippingSpeedType != null;
    }
}
