/*
 * Holds two string-to-string maps with getters only; either map is null until set, and each getter
 * returns the stored map itself.
 */
package com.beltanix.model.clientconfig;

import java.io.Serializable;
import java.util.Map;

public class BXBSTracking implements Serializable {
    private Map<String, String> bsProperties;
    private Map<String, String> thestralFeatures;

    public Map<String, String> getBsProperties() {
        return bsProperties;
    }

    public Map<String, String> getThestralFeatures() {
        return thestralFeatures;
    }
}
