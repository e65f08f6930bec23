/*
 * Declares an empty class with no fields or methods.
 */
package com.beltanix.manager;

public class BXGcmListenerService {
}
