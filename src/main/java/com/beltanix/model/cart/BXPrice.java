/*
 * Holds the server's and the client's value for one price, so the two can be compared in a diff.
 */
package com.beltanix.model.cart;

import java.io.Serializable;

public final class BXPrice implements Serializable {
    private double server;
    private double client;


    public double getServer() {
        return server;
    }

    public double getClient() {
        return client;
    }

}
