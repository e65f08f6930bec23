/*
 * Top-level envelope for a user response: data holds a BXRootUser, which in turn carries the
 * BXUser and its tokens.
 */
package com.beltanix.model.user;

import com.beltanix.model.BXBaseObject;

import java.io.Serializable;

@SuppressWarnings({"UnusedDeclaration"})
public final class BXUserData extends BXBaseObject implements Serializable {

	private static final long serialVersionUID = 6105566536319188502L;

	private BXRootUser data;

	public BXRootUser getData() {
		return data;
	}
}
