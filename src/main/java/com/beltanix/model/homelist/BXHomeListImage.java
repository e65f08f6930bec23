package com.beltanix.model.homelist;

import java.io.Serializable;

/**
 * The picture of a home list entry at its device renditions: phone and tablet URLs with their
 * width/height ratios, and the iphone/ipad URLs the older screens read.
 */
public class BXHomeListImage implements Serializable {

    private String phone;
    private String tablet;
    private float phoneAspectRatio;
    private float tabletAspectRatio;
    private String iphone;
    private String ipad;

    public String getPhone() {
        return phone;
    }

    public String getTablet() {
        return tablet;
    }

    public float getPhoneAspectRatio() {
        return phoneAspectRatio;
    }

    public float getTabletAspectRatio() {
        return tabletAspectRatio;
    }

    public String getIphone() {
        return iphone;
    }

    public String getIpad() {
        return ipad;
    }
}
