package com.cj;

/**
 * What the kit does when Google Play services is missing or out of date on the device.
 */
public enum PlayServicesStrategy {
	ASK_USER_TO_UPGRADE_IF_NEEDED
}
