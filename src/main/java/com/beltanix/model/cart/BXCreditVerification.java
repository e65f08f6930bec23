/*
 * Package-private Jackson bean with one flag, clientCreditDeductionInvalid, which stays false
 * unless the JSON or the setter sets it to true.
 */
package com.beltanix.model.cart;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class BXCreditVerification {
	private boolean clientCreditDeductionInvalid;

	public boolean isClientCreditDeductionInvalid() {
		return clientCreditDeductionInvalid;
	}

	public void setClientCreditDeductionInvalid(
			boolean clientCreditDeductionInvalid) {
		this.clientCreditDeductionInvalid = clientCreditDeductionInvalid;
	}
}
