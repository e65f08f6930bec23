/*
 * Abstract serializable base for model classes, giving each subclass a metadata field that is
 * exposed only through a getter and never assigned here.
 */
package com.beltanix.model;

import java.io.Serializable;

public abstract class BXBaseObject implements Serializable {

	private static final long serialVersionUID = -2237148530846810686L;

	// *********************************************************
	// Members
	// *********************************************************
	private BXMetadata metadata;

	// *********************************************************
	// Getters
	// *********************************************************
	public BXMetadata getMetadata() {
		return metadata;
	}
}
