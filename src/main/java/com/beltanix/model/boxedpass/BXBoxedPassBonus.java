/*
 * A bonus with an id read from the JSON key _id, a display name, a flat credit amount and a
 * redeemed flag.
 */
package com.beltanix.model.boxedpass;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BXBoxedPassBonus implements Serializable {

    @SerializedName("_id")
    private String id;

    private String displayName;
    private float flatCreditAmount;
    private boolean redeemed;

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public float getFlatCreditAmount() {
        // Divides the stored value by 100, so a stored 250 reads as 2.5.
        return flatCreditAmount / 100f;
    }

    public boolean isRedeemed() {
        return redeemed;
    }
}
