/*
 * Carries a zipcode string, set through its setter after construction.
 */
package com.beltanix.v2.ui.home;

public class ZipcodeChangedEvent {
    String zipcode;

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}
