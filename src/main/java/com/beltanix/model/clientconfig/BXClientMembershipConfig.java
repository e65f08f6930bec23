/*
 * Mutable membership settings. Unlike the other config classes, it has a setter for every field,
 * so its values can be changed after they are read. Its id comes from the JSON key _id.
 */
package com.beltanix.model.clientconfig;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BXClientMembershipConfig implements Serializable {
    /**
     * Mapped from the JSON key _id by Gson's SerializedName, unlike the Java field name.
     */
    @SerializedName("_id")
    private String id;
    private boolean enabled;
    private boolean displaySamplesOnClient;
    private int maxCountOfSamplesAddToCart;
    private int maxCountPerSampleAddToCart;
    private int lengthInMonths;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDisplaySamplesOnClient() {
        return displaySamplesOnClient;
    }

    public void setDisplaySamplesOnClient(boolean displaySamplesOnClient) {
        this.displaySamplesOnClient = displaySamplesOnClient;
    }

    public int getMaxCountOfSamplesAddToCart() {
        return maxCountOfSamplesAddToCart;
    }

    /**
     * None of the setters validate input, so negative or zero counts and month lengths are stored
     * exactly as given.
     */
    public void setMaxCountOfSamplesAddToCart(int maxCountOfSamplesAddToCart) {
        this.maxCountOfSamplesAddToCart = maxCountOfSamplesAddToCart;
    }

    public int getMaxCountPerSampleAddToCart() {
        return maxCountPerSampleAddToCart;
    }

    public void setMaxCountPerSampleAddToCart(int maxCountPerSampleAddToCart) {
        this.maxCountPerSampleAddToCart = maxCountPerSampleAddToCart;
    }

    public int getLengthInMonths() {
        return lengthInMonths;
    }

    public void setLengthInMonths(int lengthInMonths) {
        this.lengthInMonths = lengthInMonths;
    }
}
