package com.cj;

/**
 * Sale details attached to an InAppEvent. The subtype decides which event fields are filled.
 */
public abstract class AbstractSaleInfo {
}
