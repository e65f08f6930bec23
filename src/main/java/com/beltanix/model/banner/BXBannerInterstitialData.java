/*
 * Envelope that nests a BXRootBannerInterstitial under the property data; unknown JSON properties
 * are skipped rather than failing deserialization.
 */
package com.beltanix.model.banner;

import com.beltanix.model.BXBaseObject;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BXBannerInterstitialData extends BXBaseObject {

	private BXRootBannerInterstitial data;

	public BXRootBannerInterstitial getData() {
		return data;
	}

	public void setData(BXRootBannerInterstitial data) {
		this.data = data;
	}

}
