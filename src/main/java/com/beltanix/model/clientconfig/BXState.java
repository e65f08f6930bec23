package com.beltanix.model.clientconfig;

import java.io.Serializable;

/**
 * A US state of the client config, by name and two-letter abbreviation.
 */
public final class BXState implements Serializable {
    private String name;
    private String abbr;

    public String getAbbr() {
        return abbr;
    }
}
