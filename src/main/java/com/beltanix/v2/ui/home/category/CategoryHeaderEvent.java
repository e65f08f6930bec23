/*
 * Declares CategoryHeaderEvent, an empty class with no fields or methods.
 */
package com.beltanix.v2.ui.home.category;

public class CategoryHeaderEvent
{
}
