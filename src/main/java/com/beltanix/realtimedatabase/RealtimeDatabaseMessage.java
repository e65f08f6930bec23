/*
 * Plain data shape for a message read from the Firebase Realtime Database. @IgnoreExtraProperties
 * lets Firebase skip stored keys that have no matching public field instead of warning about them.
 */
package com.beltanix.realtimedatabase;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.Date;

@IgnoreExtraProperties
public class RealtimeDatabaseMessage {
    public Date messageDate;
    public String message;
    public int quantity;
    public String name;
    public String variant;
    public String variantName;
    public String user;
    public String variantUser;
    public String guest;
    public String variantGuest;
    public String entityName;
    public String createdAt;
    public int type;
    public String doerName;
    public String actionId;
}
