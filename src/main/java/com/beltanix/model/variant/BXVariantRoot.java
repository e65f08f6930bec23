/*
 * Response wrapper holding one variant and an id that Gson reads from the JSON key "_id". Both
 * fields are private and read only through getters, so each keeps what deserialization put there
 * and is null when absent from the payload. The wrapped variant carries its own separate id,
 * prices and inventory.
 */
package com.beltanix.model.variant;

import com.beltanix.model.BXBaseObject;
import com.google.gson.annotations.SerializedName;

public final class BXVariantRoot extends BXBaseObject {

    // ==============================================================================================
    // Constants
    // ==============================================================================================

    private static final long serialVersionUID = 458671966603334012L;


    // ==============================================================================================
    // Fields
    // ==============================================================================================

    @SerializedName("_id")
    private String id;
    private BXVariant variant;


    // ==============================================================================================
    // Accessors
    // ==============================================================================================

    public String getId() {
        return id;
    }

    public BXVariant getVariant() {
        return variant;
    }

}
