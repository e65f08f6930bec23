/*
 * Empty public class with no fields or methods.
 */
package com.beltanix.v2.ui.home;

@SuppressWarnings("unused")
public class HomeEvent  {
}
