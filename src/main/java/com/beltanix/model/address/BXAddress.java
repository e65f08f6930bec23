package com.beltanix.model.address;

import com.beltanix.util.BXStringUtils;
import com.google.gson.annotations.SerializedName;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

import java.io.Serializable;

/**
 * A postal address of the user (shipping or billing) or of a pickup warehouse; "_id" maps to id.
 * Two addresses with the same non-null id are equal.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BXAddress implements Serializable {

	private static final long serialVersionUID = 4309512671127937385L;

	@SerializedName("_id")
	@JsonProperty("_id")
	private String id;

	/** The name of a pickup location; user addresses carry first and last names instead. */
	@JsonProperty
	private String name;

	private String firstName;
	private String lastName;
	private String addressLine1;
	private String addressLine2;
	private String city;
	private String state;
	private String postalCode;
	private String country;

	@JsonProperty
	private String telephoneNumber;

	@JsonProperty
	private boolean commercialAddress;

	public String getId() {
		return id;
	}

	/**
	 * The location's name, or else "first last".
	 */
	public String getName() {
		if (!BXStringUtils.isNullOrEmpty(name)) {
			return name;
		}
		return (BXStringUtils.emptyIfNull(firstName) + " " + BXStringUtils.emptyIfNull(lastName)).trim();
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getTelephoneNumber() {
		return telephoneNumber;
	}

	public boolean isCommercialAddress() {
		return commercialAddress;
	}

	/**
	 * The street lines: "1 Main St" or "1 Main St, Apt 2".
	 */
	public String getFormatedAddressLines() {
		if (BXStringUtils.isNullOrEmpty(addressLine2)) {
			return BXStringUtils.emptyIfNull(addressLine1);
		}
		return BXStringUtils.emptyIfNull(addressLine1) + ", " + addressLine2;
	}

	/**
	 * The city line: "Springfield, IL 62701".
	 */
	public String getFormatedAddress() {
		return BXStringUtils.emptyIfNull(city) + ", " + BXStringUtils.emptyIfNull(state) + " "
				+ BXStringUtils.emptyIfNull(postalCode);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		BXAddress that = (BXAddress) o;
		return id != null && id.equals(that.id);
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : System.identityHashCode(this);
	}
}
