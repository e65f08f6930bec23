/*
 * Holds the cost and identifier fields of one ad impression and converts them into a string-keyed
 * map of values.
 */
package com.beltanix.model.product.smartbrand;

import java.io.Serializable;
import java.util.HashMap;

public class BXSmartbrandImpression implements Serializable {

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
     * Returns a fresh map each time. The cost and cpc amounts keep their Long type, while the ad,
     * group, campaign and variant ids are turned into strings, so a campaignGid of 7 becomes "7".
     * Map consumers see mixed value types.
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
