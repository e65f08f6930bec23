/*
 * Envelope that nests a BXRootValidationAddress under the property data; the annotation makes
 * Jackson skip unknown properties instead of failing.
 */
package com.beltanix.model.address;

import com.beltanix.model.BXBaseObject;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BXValidationAddressData extends BXBaseObject {

	private BXRootValidationAddress data;

	public BXRootValidationAddress getData() {
		return data;
	}

	public void setData(BXRootValidationAddress data) {
		this.data = data;
	}

}
