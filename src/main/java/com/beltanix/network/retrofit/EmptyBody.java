package com.beltanix.network.retrofit;

/**
 * Request body for POST and PUT calls that send nothing. It has no fields, so the converter
 * writes it as {}.
 */
public final class EmptyBody {

    private static final EmptyBody INSTANCE = new EmptyBody();

    private EmptyBody() {
    }

    public static EmptyBody get() {
        return INSTANCE;
    }
}
