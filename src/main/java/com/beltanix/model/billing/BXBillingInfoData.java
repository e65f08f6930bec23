/*
 * Carries a list of BXRootBillingInfo and a single one side by side; both getters return the
 * stored values, or null when absent.
 */
package com.beltanix.model.billing;

import java.util.List;

public final class BXBillingInfoData {

	private List<BXRootBillingInfo> billingInfos;
	private BXRootBillingInfo billingInfo;

	public List<BXRootBillingInfo> getBillingInfos() {
		return billingInfos;
	}

	public BXRootBillingInfo getBillingInfo() {
		return billingInfo;
	}
}
