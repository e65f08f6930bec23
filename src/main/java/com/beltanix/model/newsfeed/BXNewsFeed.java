/*
 * Represents one news feed entry parsed by Gson, with _id mapped to id and entityType read through
 * ActionEntityTypeJsonAdapter. It implements Action with its own action string, referenceTitle,
 * first reference and entityType. The entity type also drives three lookups: a readable label, a
 * placeholder drawable and whether the entry is a template. Each lookup falls back to a default
 * when the type is null or has no case. The publish date is built lazily from a timestamp in
 * seconds and then cached.
 */
package com.beltanix.model.newsfeed;

import com.beltanix.R;
import com.beltanix.data.typeadapters.ActionEntityTypeJsonAdapter;
import com.beltanix.model.BXBaseObject;
import com.beltanix.model.action.BXActionReference;
import com.beltanix.v2.action.Action;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public final class BXNewsFeed extends BXBaseObject implements Action {

    public String getId() {
        return id;
    }

    @SerializedName("_id")
    protected String id;

    public String getTitle() {
        return title;
    }

    protected String title;

    public String getText() {
        return text;
    }

    protected String text;

    public String getReferenceTitle() {
        return referenceTitle;
    }

    protected String referenceTitle;

    public BXActionReference.ActionEntityType getEntityType() {
        return entityType;
    }

    @JsonAdapter(ActionEntityTypeJsonAdapter.class)
    protected BXActionReference.ActionEntityType entityType;

    public long getPublishUtcTimestamp() {
        return publishUtcTimestamp;
    }

    /**
     * Seconds since the epoch; getPublishDate multiplies by 1000 to get milliseconds.
     */
    protected long publishUtcTimestamp;

    /**
     * Builds the Date on the first call and caches it, so later changes to publishUtcTimestamp are
     * not reflected. A publishDate that is already set is returned as is. The multiplication is
     * done in long arithmetic, so 1000 becomes 1000000 ms without int overflow, and a timestamp of
     * 0 gives the epoch rather than null.
     */
    public Date getPublishDate() {
        if (publishDate == null) {
            publishDate = new Date(publishUtcTimestamp * 1000);
        }
        return publishDate;
    }

    protected Date publishDate;

    public BXNewsFeedImage getImages() {
        return images;
    }

    protected BXNewsFeedImage images;

    public BXNewsFeedDetailsImage getDetailsImage() {
        return detailsImage;
    }

    protected BXNewsFeedDetailsImage detailsImage;

    /**
     * Returns an empty string rather than null when detailsImage is missing, though original
     * itself may still be null.
     */
    public String getDetailsImageOriginal() {
        return detailsImage != null ? detailsImage.getOriginal() : "";
    }

    public List<BXActionReference> getReferences() {
        return references;
    }

    protected List<BXActionReference> references;

    /**
     * A null or empty reference list gives null instead of an exception.
     */
    public BXActionReference getFirstReference() {
        if (references != null && references.size() > 0) {
            return references.get(0);
        }
        return null;
    }

    public String getAction() {
        return action;
    }

    protected String action;

    /**
     * The Action methods expose this entry's own fields; the action id is the raw action string.
     */
    @Override
    public String getActionId() {
        return action;
    }

    @Override
    public String getReferenceClientTitle() {
        return referenceTitle;
    }

    @Override
    public BXActionReference getActionReference() {
        return getFirstReference();
    }

    @Override
    public BXActionReference.ActionEntityType getActionType() {
        return entityType;
    }

    /**
     * Maps the entity type to an English label. A null type gives Unknown, as does any type
     * without a case here, including the express and gift card types.
     */
    public String getReadableType() {
        if (entityType == null) {
            return "Unknown";
        }

        switch (entityType) {
            case ACTIONTYPELISTENTITIES:
                return "List Entities";
            case ACTIONTYPEPRODUCT:
                return "Product";
            case ACTIONTYPEVARIANT:
                return "Variant";
            case ACTIONTYPEURL:
                return "Url";
            case ACTIONTYPENOREFERENCE:
                return "No Reference";
            case ACTIONTYPESOFTCATEGORY:
                return "Soft Category";
            case ACTIONTYPEPRODUCTCATEGORY:
                return "Product Category";
            case ACTIONTYPEORDERCREATED:
                return "Order Created";
            case ACTIONTYPEORDERSHIPPED:
                return "Order Shipped";
            case ACTIONTYPEORDERDELIVERED:
                return "Order Delivered";
            case ACTIONTYPEORDERCANCELLED:
                return "Order Canceled";
            default:
                return "Unknown";
        }
    }

    /**
     * Picks a state drawable for the order, express and gift card types. A null or any other type
     * falls back to newsfeed_placeholder.
     */
    public int getPlaceHolderImage() {
        if (entityType == null) {
            return R.drawable.newsfeed_placeholder;
        }
        switch (entityType) {
            case ACTIONTYPEORDERCREATED:
                return R.drawable.state_01_order_created;
            case ACTIONTYPEORDERSHIPPED:
                return R.drawable.state_02_order_shipped;
            case ACTIONTYPEORDERDELIVERED:
                return R.drawable.state_03_order_delivered;
            case ACTIONTYPEORDERCANCELLED:
                return R.drawable.state_04_order_cancelled;
            case ACTIONTYPEEXPRESSORDERDELIVERED:
                return R.drawable.state_05_express_order_delivered;
            case ACTIONTYPEEXPRESSORDERCONFIRMED:
                return R.drawable.state_06_shopper_assigned;
            case ACTIONTYPEEXPRESSORDERCOMPLETESHOPPING:
                return R.drawable.state_07_shopping_completed;
            case ACTIONTYPEGIFTCARDORDER:
                return R.drawable.state_08_giftcard_ordered;
            case ACTIONTYPEGIFTCARDCANCELLED:
                return R.drawable.state_09_giftcard_cancelled;
            default:
                return R.drawable.newsfeed_placeholder;
        }
    }

    /**
     * True for exactly the nine types that get a state drawable in getPlaceHolderImage, so the two
     * switches cover the same set.
     */
    public boolean isTemplate() {
        if (entityType == null) {
            return false;
        }
        switch (entityType) {
            case ACTIONTYPEORDERCREATED:
            case ACTIONTYPEORDERSHIPPED:
            case ACTIONTYPEORDERDELIVERED:
            case ACTIONTYPEORDERCANCELLED:
            case ACTIONTYPEEXPRESSORDERDELIVERED:
            case ACTIONTYPEEXPRESSORDERCONFIRMED:
            case ACTIONTYPEEXPRESSORDERCOMPLETESHOPPING:
            case ACTIONTYPEGIFTCARDORDER:
            case ACTIONTYPEGIFTCARDCANCELLED:
                return true;
            default:
                return false;
        }
    }

    /**
     * publishDate prints as null until getPublishDate has been called, unless it was parsed.
     */
    @Override
    public String toString() {
        return "BXNewsFeed{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", referenceTitle='" + referenceTitle + '\'' +
                ", entityType=" + entityType +
                ", publishUtcTimestamp=" + publishUtcTimestamp +
                ", publishDate=" + publishDate +
                ", images=" + images +
                ", detailsImage=" + detailsImage +
                ", references=" + references +
                ", action='" + action + '\'' +
                '}';
    }

    /**
     * Non-static inner class holding the entry's thumbnail string.
     */
    public final class BXNewsFeedImage extends BXBaseObject {

        public String getThumbnail() {
            return thumbnail;
        }

        protected String thumbnail;

    }

    /**
     * Non-static inner class holding the detail image's url, original and base strings;
     * getDetailsImageOriginal reads original.
     */
    public final class BXNewsFeedDetailsImage implements Serializable {

        public String getUrl() {
            return url;
        }

        protected String url;

        public String getOriginal() {
            return original;
        }

        protected String original;

        public String getBase() {
            return base;
        }

        protected String base;

    }

}
