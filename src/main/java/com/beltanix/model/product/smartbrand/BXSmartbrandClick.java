/*
 * Holds the cost and identifier fields of one ad click and converts them into a string-keyed map
 * of values.
 */
package com.beltanix.model.product.smartbrand;

import java.io.Serializable;
import java.util.HashMap;

public class BXSmartbrandClick implements Serializable {

    private long adCostMicro;

    private long adCpcMicro;

    private int adGid;

    private int adGroupGid;

    private int campaignGid;

    private int variantGid;

    public long getAdCostMicro() {
        return adCostMicro;
    }

    public long getAdCpcMicro() {
        return adCpcMicro;
    }

    public int getAdGid() {
        return adGid;
    }

    public int getAdGroupGid() {
        return adGroupGid;
    }

    public int getCampaignGid() {
        return campaignGid;
    }

    public int getVariantGid() {
        return variantGid;
    }

    /**
     * Builds a new map on each call. The two micro amounts go in boxed as Long, while the four
     * identifiers become decimal strings, so an adGid of 42 is stored as "42" rather than as an
     * Integer. Readers of the map must expect these two value types.
     */
    public HashMap<String, Object> getDictionary() {
        HashMap<String, Object> dictionary = new HashMap<String, Object>();
        dictionary.put("adCostMicro", this.adCostMicro);
        dictionary.put("adCpcMicro", this.adCpcMicro);
        dictionary.put("adGid", String.valueOf(this.adGid));
        dictionary.put("adGroupGid", String.valueOf(this.adGroupGid));
        dictionary.put("campaignGid", String.valueOf(this.campaignGid));
        dictionary.put("variantGid", String.valueOf(this.variantGid));
        return dictionary;
    }
}
