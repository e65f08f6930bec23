package com.cj;

/**
 * Unchecked wrapper for a failure inside the library, such as reading the advertising id.
 */
class CJLibRuntimeException extends RuntimeException {

	CJLibRuntimeException(Exception cause) {
		super(cause);
	}
}
