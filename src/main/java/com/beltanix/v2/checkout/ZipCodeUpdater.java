/*
 * Package-private zip code access that adds writing and clearing the value.
 */
package com.beltanix.v2.checkout;

interface ZipCodeUpdater extends ZipCode {

    void set(String zipCode);
    void delete();
}
