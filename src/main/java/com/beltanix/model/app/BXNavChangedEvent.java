/*
 * Serializable event carrying a navigation screen id, which keeps the INVALID_ID sentinel of -31
 * when built with the no-argument constructor.
 */
package com.beltanix.model.app;

import java.io.Serializable;

public class BXNavChangedEvent implements Serializable {
    private static final long serialVersionUID = 555544372139804244L;

    public static final int INVALID_ID = -31;

    public int navigationScreenId = INVALID_ID;

    public BXNavChangedEvent() {}
    public BXNavChangedEvent(int screenId) {
        navigationScreenId = screenId;
    }
}
