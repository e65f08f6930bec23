/*
 * Package-private holder that links BXUserPreference to its BXNotification flags under the JSON
 * key "notifications"; the reference may be null.
 */
package com.beltanix.model.user;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class BXPreference {

    private BXNotification notifications;

    public BXNotification getNotifications() {
        return notifications;
    }

    public void setNotifications(BXNotification notifications) {
        this.notifications = notifications;
    }
}
