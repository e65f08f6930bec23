/*
 * Holds the support email addresses and help web page URLs that the app shows or opens, as fixed
 * string constants with no logic.
 */
package com.beltanix.util;

public class BXConstants {

    public static final String EMAIL_INFO = "info@shop.example";
    public static final String EMAIL_SUPPORT = "support@shop.example";
    public static final String URL_TOS = "http://tos.shop.example";
    public static final String URL_RETURN_POLICY = "https://help.shop.example/entries/23513361-Refund-and-Return-Policy";
    public static final String URL_REWARDS_FAQ = "http://rewardsfaq.shop.example";
    public static final String URL_PRIVACY = "http://privacy.shop.example";

    public static final String EXPRESS_FAQ_URL = "https://www.shop.example/express";
}
