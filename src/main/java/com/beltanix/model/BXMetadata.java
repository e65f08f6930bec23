package com.beltanix.model;

import java.io.Serializable;

/**
 * The "metadata" part of a response envelope: the HTTP status, the server's error code (0 when
 * none) and its message.
 */
public final class BXMetadata implements Serializable {

	private static final long serialVersionUID = 1906244913311867480L;

	private int status;
	private int errorCode;
	private String message;

	public int getStatus() {
		return status;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}
}
