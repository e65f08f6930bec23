package com.beltanix.model.shipment;

import com.beltanix.model.cart.BXCartVariant;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One shipment of an order: the carrier's tracking number and page, the public tracking page
 * when the shipment details have been loaded, and the variants it carries. "_id" maps to id.
 */
public class BXShipment implements Serializable {

    @SerializedName("_id")
    private String id;

    private String trackingNumber;
    private String trackingUrl;
    private BXShipmentTrackingDetails trackingDetails;
    private List<BXCartVariant> shipmentVariants;

    public String getId() {
        return id;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    /**
     * Null until tracking details with a public page are known.
     */
    public String getTrackingDetailsPublicUrl() {
        return trackingDetails != null ? trackingDetails.getPublicUrl() : null;
    }

    public void setTrackingDetailsPublicUrl(String publicUrl) {
        if (trackingDetails == null) {
            trackingDetails = new BXShipmentTrackingDetails();
        }
        trackingDetails.setPublicUrl(publicUrl);
    }

    public List<BXCartVariant> getShipmentVariants() {
        return shipmentVariants;
    }
}
