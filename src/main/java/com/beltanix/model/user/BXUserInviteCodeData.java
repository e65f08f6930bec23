/*
 * Adds a fromCache flag to invite code data and hides the intermediate BXUserInviteCodeInfo
 * holder. Callers read and write the BXUserInviteCode directly through getInviteCodeInfo and
 * setInviteCodeInfo, and the holder is created on first write.
 */
package com.beltanix.model.user;

import com.beltanix.model.BXBaseObject;

import java.io.Serializable;

public final class BXUserInviteCodeData extends BXBaseObject implements Serializable {

	private static final long serialVersionUID = -7211832498724428938L;

	private BXUserInviteCodeInfo data;
	private boolean fromCache;

	private BXUserInviteCodeInfo getData() {
		return data;
	}

	/**
	 * Returns null rather than throwing when the holder was never created.
	 */
	public BXUserInviteCode getInviteCodeInfo() {
		return data != null ? data.inviteCodeInfo : null;
	}

	/**
	 * Creates the holder lazily, so a set after a null read works; a null argument still leaves an
	 * empty holder in place.
	 */
	public void setInviteCodeInfo(BXUserInviteCode inviteCodeInfo) {
		if (data == null) {
			data = new BXUserInviteCodeInfo();
		}

		data.inviteCodeInfo = inviteCodeInfo;
	}

	public boolean isFromCache() {
		return fromCache;
	}

	public void setFromCache(boolean fromCache) {
		this.fromCache = fromCache;
	}

	public final class BXUserInviteCodeInfo implements Serializable {

		private static final long serialVersionUID = -5977123325969110968L;

		public BXUserInviteCode inviteCodeInfo;
	}
}
