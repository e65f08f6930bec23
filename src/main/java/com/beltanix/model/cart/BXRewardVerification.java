/*
 * Public Jackson bean holding a rewardCreditDeductionInvalid flag and the user's current credit as
 * a float.
 */
package com.beltanix.model.cart;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BXRewardVerification {
	private boolean rewardCreditDeductionInvalid;
	/**
	 * A float, so large or fractional credit values keep only about seven significant digits.
	 */
	private float currentUserCredit;

	/**
	 * Package-private, so code outside this package can't construct it directly.
	 */
	BXRewardVerification() {
		super();
	}

	public boolean isRewardCreditDeductionInvalid() {
		return rewardCreditDeductionInvalid;
	}

	public void setRewardCreditDeductionInvalid(
			boolean rewardCreditDeductionInvalid) {
		this.rewardCreditDeductionInvalid = rewardCreditDeductionInvalid;
	}

	public float getCurrentUserCredit() {
		return currentUserCredit;
	}

	public void setCurrentUserCredit(float currentUserCredit) {
		this.currentUserCredit = currentUserCredit;
	}
}
