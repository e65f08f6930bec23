package com.beltanix.model.cart;

import java.io.Serializable;

/**
 * A quantity as the server holds it and as the client sent it, in a cart diff.
 */
public final class BXQuantity implements Serializable {
    private int server;
    private int client;


    public int getServer() {
        return server;
    }

    public int getClient() {
        return client;
    }

}
