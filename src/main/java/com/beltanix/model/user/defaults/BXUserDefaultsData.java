/*
 * Maps the answer to a change of the user's defaults through three levels: the envelope, then
 * Root, then UserDefault. Each level has getters and setters so Jackson can fill it. Any level is
 * null when its key is absent, so readers must check data and userDefault before reading the two
 * ids.
 */
package com.beltanix.model.user.defaults;

import com.beltanix.model.BXBaseObject;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The answer to a change of the user's defaults, under the response's "data" key:
 * {@code {data: {userDefault: {defaultShippingAddress, defaultBillingInfo}}}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BXUserDefaultsData extends BXBaseObject {

	private static final long serialVersionUID = 2263150873302157461L;

	private Root data;

	public Root getData() {
		return data;
	}

	public void setData(Root data) {
		this.data = data;
	}

	/**
	 * Each nested class repeats ignoreUnknown because the outer class's annotation does not cover
	 * them, and without it an extra key inside would fail deserialization.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Root implements Serializable {

		/**
		 * The nested classes are Serializable themselves; otherwise a serialized envelope holding
		 * them would fail.
		 */
		private static final long serialVersionUID = -2380937606374283322L;

		private UserDefault userDefault;

		public UserDefault getUserDefault() {
			return userDefault;
		}

		public void setUserDefault(UserDefault userDefault) {
			this.userDefault = userDefault;
		}
	}

	/**
	 * The ids of the user's default shipping address and default billing info.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class UserDefault implements Serializable {

		private static final long serialVersionUID = 7102925476203911658L;

		private String defaultShippingAddress;
		private String defaultBillingInfo;

		public String getDefaultShippingAddress() {
			return defaultShippingAddress;
		}

		public void setDefaultShippingAddress(String defaultShippingAddress) {
			this.defaultShippingAddress = defaultShippingAddress;
		}

		public String getDefaultBillingInfo() {
			return defaultBillingInfo;
		}

		public void setDefaultBillingInfo(String defaultBillingInfo) {
			this.defaultBillingInfo = defaultBillingInfo;
		}
	}
}
