/*
 * Describes one interstitial modal: its texts, image, view limits, active time window, the app
 * locations where it may appear, and optional variant or brand triggers. isInProgress,
 * isForLocation and isForVariant tell whether it applies now, at a given location and for a given
 * variant. The Action methods forward to the wrapped BXActionInfo, and each yields null when no
 * action is set.
 */
package com.beltanix.model.interstitials;

import com.beltanix.model.action.BXActionInfo;
import com.beltanix.model.action.BXActionReference;
import com.beltanix.model.util.BXImage;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.util.Objects;
import com.beltanix.v2.action.Action;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class Interstitial implements Action {
    /**
     * Gson matches these constants through the string codes "0" to "7", so reordering constants
     * leaves parsing unchanged but editing a code does not.
     */
    public enum Location {
        @SerializedName("0")
        AppStart,
        @SerializedName("1")
        AppResume,
        @SerializedName("2")
        OrderHistory,
        @SerializedName("3")
        AppNews,
        @SerializedName("4")
        AppCheckExpress,
        @SerializedName("5")
        AppSettings,
        @SerializedName("6")
        AppAccount,
        @SerializedName("7")
        AppPDP
    }

    @SerializedName("_id")
    public final String id;
    public final String title;
    public final String linkText;
    public final String closeText;
    public final int maxViews;
    public final Date startDate;
    public final Date endDate;
    public final List<Location> appModalLocations;
    public final BXImage image;

    public final BXActionInfo action;

    public final int clientViewInterval;
    public final String appModalVariantTrigger;
    public final String appModalBrandTrigger;

    public Interstitial(String id, String title, String linkText, String closeText,
            int maxViews, Date startDate, Date endDate,
            List<Location> appModalLocations,
            BXImage image,
            BXActionInfo action,
            int clientViewInterval,
            String appModalVariantTrigger,
            String appModalBrandTrigger) {
        this.id = id;
        this.title = title;
        this.linkText = linkText;
        this.closeText = closeText;
        this.maxViews = maxViews;
        this.startDate = startDate;
        this.endDate = endDate;
        this.appModalLocations = appModalLocations;
        this.image = image;
        this.action = action;
        this.clientViewInterval = clientViewInterval;
        this.appModalVariantTrigger = appModalVariantTrigger;
        this.appModalBrandTrigger = appModalBrandTrigger;
    }

    /**
     * True only strictly between the two dates: with start 1000 ms, end 2000 ms and now 2000 ms it
     * returns false. A null startDate or endDate throws NullPointerException.
     */
    public boolean isInProgress() {
        long now = System.currentTimeMillis();
        return startDate.getTime() < now && now < endDate.getTime();
    }

    /**
     * An empty list matches no location; a null list throws NullPointerException.
     */
    public boolean isForLocation(Location location) {
        return appModalLocations.contains(location);
    }

    /**
     * The variant id trigger is tested first and, failing that, the brand trigger is compared with
     * variant.getBrandObject(). A null trigger never matches, so a modal with both triggers null
     * applies to no variant. A null variant throws once a trigger is non-null.
     */
    public boolean isForVariant(BXVariant variant) {
        if (appModalVariantTrigger != null &&
                Objects.equals(appModalVariantTrigger, variant.getId())) {
            return true;
        } else return appModalBrandTrigger != null
                && Objects.equals(appModalBrandTrigger, variant.getBrandObject());
    }

    /**
     * Each Action getter returns null when action is absent instead of throwing.
     */
    @Override
    public String getActionId() {
        return action == null ? null : action.getId();
    }

    @Override
    public String getReferenceClientTitle() {
        return action == null ? null : action.getReferenceClientTitle();
    }

    @Override
    public BXActionReference getActionReference() {
        return action == null ? null : action.getFirstReference();
    }

    @Override
    public BXActionReference.ActionEntityType getActionType() {
        return action == null ? null : action.getEntityType();
    }
}
