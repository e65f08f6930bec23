/*
 * Holds the client configuration: scalar settings plus nested sections for express delivery,
 * payments, membership, geo-locking, promotions and tracking. Most methods are plain getters. A
 * few combine a nested section with a null check, so callers get false when that section is
 * absent. Identity rests on the id field alone: equals and hashCode look only at id, so two
 * configs with the same id but different settings are equal. EMPTY is one shared instance whose
 * fields all keep their Java defaults.
 */
package com.beltanix.model.clientconfig;

import com.beltanix.model.product.list.BXProductListSort;
import com.beltanix.util.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public final class BXClientConfig implements Serializable {
    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 3103343468248240921L;
    /**
     * Shared default instance with null strings and sections, false flags and zero numbers.
     * Because every nested section is null, each combined check such as isExpressAllowed returns
     * false on it.
     */
    public static final BXClientConfig EMPTY = new BXClientConfig();

    /**
     * Read from the JSON key _id; it is the only field that equals and hashCode use.
     */
    @SerializedName("_id")
    private String id;
    private String clientType;
    private String defaultSoftCategory;
    private String appUrl;
    /**
     * Cache lifetime in seconds, also read directly by the static productCacheExpirationInSeconds.
     */
    private long secondsUntilProductCacheDirty;
    private String minimumVersion;
    private String latestVersion;
    private boolean paymentSandbox;
    private String ftueStateSelectionHeaderText;
    private double ftueStateSelectionLockTime;
    private boolean ftueDisableBrowseButton;
    private ArrayList<BXProductListSort> clientProductListSorts;
    private BXFirstOrderFreeShipping firstOrderFreeShipping;
    private boolean rewardEnabled;
    private float minimumRewardPointsToApply;
    private String fofsUserBannerMessage;
    private String fofsGuestBannerMessage;
    private BXInvitePromoCodeConfig invitePromoCodeConfig;
    private BXGeoLockInfo geoLockInfo;
    private String smsInviteText;
    private String shareInviteCodeText;
    private boolean orderByGetItBy;
    private BXSmartbrandConfig smartBrand;
    private boolean pensieveEnabled;
    private BXPensieveTracking pensieveTracking;
    private int ssuOnLaunchInterval;
    private boolean groupOrdering;
    private int groupOrderingMaxActors;

    // Choose Postal
    private String ftuePostalSelectionHeaderText;

    private double minimumSpend;
    /**
     * A positive value turns isFreeShippingAvaiable on; zero or a negative value turns it off.
     */
    private double freeGroundShippingPrice;
    private BXClientExpressConfig express;
    private BXClientBraintreeZero braintreeZero;
    private BXClientBoxedPlus boxedPlus;
    private BXClientBoxedPass boxedPass;

    private int lastFewBadgeTrigger;

    private boolean googlePayEnabled;

    private boolean samsungPayEnabled;

    private boolean videoEnabled;

    private boolean cartAbandonNotificationsEnabled;

    private int secondsTillCartAbandonNotification;
    private String cartAbandonNotificationMessage;

    private int weekdayForCartAbandonNotification;
    private int weekdayTimeSecondsForCartAbandonNotification;

    private boolean impulseAisle;

    private BXClientMembershipConfig membership;

    public boolean isPensieveEnabled() {
        return pensieveEnabled;
    }

    /**
     * True only for a strictly positive threshold: 0.0 gives false and 35.0 gives true.
     */
    public boolean isFreeShippingAvaiable() {
        return freeGroundShippingPrice > 0d;
    }

    /**
     * Checks through the getter, so it always agrees with what getGeoLockInfo returns.
     */
    public boolean hasGeoLockInfo() {
        return getGeoLockInfo() != null;
    }

    public String getSmsInviteText() {
        return smsInviteText;
    }

    public BXGeoLockInfo getGeoLockInfo() {
        return geoLockInfo;
    }

    public double getMinimumSpend() {
        return minimumSpend;
    }

    public double getFreeGroundShippingPrice() {
        return freeGroundShippingPrice;
    }

    public String getId() {
        return id;
    }

    public String getClientType() {
        return clientType;
    }

    public String getDefaultSoftCategory() {
        return defaultSoftCategory;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public long getSecondsUntilProductCacheDirty() {
        return secondsUntilProductCacheDirty;
    }

    public String getMinimumVersion() {
        return minimumVersion;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public boolean isPaymentSandbox() {
        return paymentSandbox;
    }

    public String getFtueStateSelectionHeaderText() {
        return ftueStateSelectionHeaderText;
    }

    public double getFtueStateSelectionLockTime() {
        return ftueStateSelectionLockTime;
    }

    public String getFtuePostalSelectionHeaderText() {
        return ftuePostalSelectionHeaderText;
    }

    public boolean isFtueDisableBrowseButton() {
        return ftueDisableBrowseButton;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it affect this config.
     */
    public ArrayList<BXProductListSort> getClientProductListSorts() {
        return clientProductListSorts;
    }

    public BXFirstOrderFreeShipping getFirstOrderFreeShipping() {
        return firstOrderFreeShipping;
    }

    public float getMinimumRewardPointsToApply() {
        return minimumRewardPointsToApply;
    }

    public boolean isRewardEnabled() {
        return rewardEnabled;
    }

    public String getFofsUserBannerMessage() {
        return fofsUserBannerMessage;
    }

    public String getFofsGuestBannerMessage() {
        return fofsGuestBannerMessage;
    }

    public BXClientExpressConfig getExpress() {
        return express;
    }

    public BXClientBraintreeZero getBraintreeZero() {
        return braintreeZero;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public int getSecondsTillCartAbandonNotification() {
        return secondsTillCartAbandonNotification;
    }

    public int getWeekdayForCartAbandonNotification() {
        return weekdayForCartAbandonNotification;
    }

    public int getWeekdayTimeSecondsForCartAbandonNotification() {
        return weekdayTimeSecondsForCartAbandonNotification;
    }

    public String getCartAbandonNotificationMessage() {
        return cartAbandonNotificationMessage;
    }

    public boolean isCartAbandonNotificationsEnabled() {
        return cartAbandonNotificationsEnabled;
    }

    public BXClientMembershipConfig getMembership() {
        return membership;
    }

    /**
     * Static so callers can pass a config that may be null. A null config gives defValue, so
     * (null, 3600) returns 3600. Otherwise the config's own value is returned, even when that
     * value is 0.
     */
    public static long productCacheExpirationInSeconds(final BXClientConfig value, final long defValue) {
        return value != null ? value.secondsUntilProductCacheDirty : defValue;
    }

    /**
     * False when the express section is absent; otherwise it follows that section's allow flag.
     */
    public boolean isExpressAllowed() {
        return express != null && express.getAllow();
    }

    @Override
    public boolean equals(final Object other) {
        // A reference check first skips the field comparison when both sides are the same object.
        if (other == this) return true;
        // The instanceof test also rejects null; because the class is final, no subclass can make
        // equals asymmetric.
        if (!(other instanceof BXClientConfig)) return false;
        // Only the ids are compared; every other setting is ignored.
        return Objects.equals(((BXClientConfig) other).id, this.id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0. hashCode stays consistent with equals because both depend only on
        // id.
        return id == null ? 0 : id.hashCode();
    }

    /**
     * A missing braintreeZero section disables PayPal rather than allowing it; otherwise the
     * result is the negated disable flag.
     */
    public boolean isPayPalEnabled() {
        return braintreeZero != null && !braintreeZero.isDisablePayPal();
    }

    /**
     * Same rule as isPayPalEnabled, applied to the Android Pay flag.
     */
    public boolean isAndroidPayEnabled() {
        return braintreeZero != null && !braintreeZero.isDisableAndroidPay();
    }

    public String getShareInviteCodeText() {
        return shareInviteCodeText;
    }

    /**
     * False when pensieveTracking is absent; the result does not depend on the pensieveEnabled
     * flag.
     */
    public boolean isGlimpsePleTrackingEnabled() {
        return pensieveTracking != null && pensieveTracking.isGlimpsePle();
    }

    public boolean isOrderByGetItByEnabled() {
        return orderByGetItBy;
    }

    /**
     * False when the smartBrand section is absent; otherwise it follows that section's enabled
     * flag.
     */
    public boolean isSmartbrandEnabled() {
        return smartBrand != null && smartBrand.isEnabled();
    }

    public boolean isImpulseAisleEnabled() {
        return impulseAisle;
    }

    public int getSsuOnLaunchInterval() {
        return ssuOnLaunchInterval;
    }

    public boolean isGroupOrderingEnabled() {
        return groupOrdering;
    }

    public int getGroupOrderingMaxActors() {
        return groupOrderingMaxActors;
    }

    public BXClientBoxedPlus getBoxedPlus() {
        return boxedPlus;
    }

    public int getLastFewBadgeTrigger() {
        return lastFewBadgeTrigger;
    }

    public boolean isGooglePayEnabled()
    {
        return googlePayEnabled;
    }

    public boolean isSamsungPayEnabled()
    {
        return samsungPayEnabled;
    }

    public BXClientBoxedPass getBoxedPass() {
        return boxedPass;
    }

    public BXInvitePromoCodeConfig getInvitePromoCodeConfig() {
        return invitePromoCodeConfig;
    }

}
