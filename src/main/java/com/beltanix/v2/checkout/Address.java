/*
 * Immutable address model converted from server BXAddress entities, with country fixed to "USA"
 * whatever input is given. The static allFrom and from methods map entities and mark an address
 * default when its id matches a default id taken from BXCheckoutInfo or passed by the caller.
 * Builder, buildUpon and fromPrototype give modified copies. Every construction checks that the
 * optional serverId and serverEntity carry matching ids, and serverId() prefers the entity's id.
 * equals and hashCode cover the text fields, the default flag and that resolved id.
 */
package com.beltanix.v2.checkout;

import com.beltanix.model.address.BXAddress;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public final class Address implements Serializable {

    public final String firstName;
    public final String lastName;
    public final String country;
    public final String addressLine1;
    public final String addressLine2;
    public final String city;
    public final String state;
    public final String postalCode;
    public final boolean isDefault;
    /**
     * Optional link back to the server record; when both this and serverEntity are present,
     * verifyRelatedServerFields requires serverEntity.getId() to equal this value.
     */
    private final String serverId;
    private final BXAddress serverEntity;

    /**
     * Only value ever stored in country; the constructor ignores its country argument.
     */
    private static final String USA_USA_USA = "USA";

    /**
     * Built from a Builder with every field unset, so each text field reaches emptyIfNull as null,
     * country is "USA", isDefault is false and both server fields are null.
     */
    public static final Address EMPTY = new Address.Builder().build();

    /**
     * The Builder path funnels into the public constructor, so normalisation and the server id
     * check happen in one place.
     */
    private Address(Builder builder) {
        this(builder.firstName, builder.lastName, builder.addressLine1,
                builder.addressLine2, builder.city, builder.country, builder.state, builder.postalCode, builder.isDefault, builder.serverId, builder.serverEntity);
    }

    /**
     * Text fields are passed through BXStringUtils.emptyIfNull; equals and hashCode later call
     * methods on them without null checks, so they rely on that step.
     */
    public Address(String firstName, String lastName,
                   String addressLine1, String addressLine2, String city,
                   String country, String state, String postalCode,
                   boolean isDefault, String serverId, BXAddress serverEntity) {
        this.firstName = BXStringUtils.emptyIfNull(firstName);
        this.lastName = BXStringUtils.emptyIfNull(lastName);
        // The country argument is discarded and a non-null one is only logged. Example: passing
        // "CA" yields country "USA" and one info log line.
        this.country = USA_USA_USA;
        if (country != null) {
            Timber.i("'country' field ignored, predefined value '%s'.", USA_USA_USA);
        }
        this.addressLine1 = BXStringUtils.emptyIfNull(addressLine1);
        this.addressLine2 = BXStringUtils.emptyIfNull(addressLine2);
        this.city = BXStringUtils.emptyIfNull(city);
        this.state = BXStringUtils.emptyIfNull(state);
        this.postalCode = BXStringUtils.emptyIfNull(postalCode);
        this.isDefault = isDefault;
        this.serverId = serverId;
        this.serverEntity = serverEntity;
        // Runs last, after both server fields are assigned, so the comparison sees their final
        // values; on a mismatch it throws and the object is never returned.
        verifyRelatedServerFields();
    }


    /**
     * A null checkoutInfo gives an immutable empty list; otherwise the shipping addresses are
     * marked default by comparing them with the checkout's default shipping address id.
     */
    public static List<Address> allFrom(BXCheckoutInfo checkoutInfo) {
        return checkoutInfo == null ? Collections.<Address>emptyList() :
                allFrom(checkoutInfo.getShippingAddresses(), checkoutInfo.getDefaultShippingAddress());
    }

    /**
     * No default id is supplied here, so each isDefault comes from Objects.equalsNonNull against
     * null.
     */
    public static List<Address> allFrom(List<BXAddress> shippingAddresses) {
        return allFrom(shippingAddresses, null);
    }

    /**
     * Null or empty input returns Collections.emptyList(), which rejects add calls. Null elements
     * are skipped because from returns null for them: [a, null, b] gives two Addresses in the same
     * order, in a list sized for three.
     */
    private static List<Address> allFrom(List<BXAddress> shippingAddresses, String defaultId) {
        final int numberOfAddresses;

        if (shippingAddresses == null || (numberOfAddresses = shippingAddresses.size()) == 0) {
            return Collections.emptyList();
        }
        List<Address> resultAddresses = new ArrayList<Address>(numberOfAddresses);

        for (int i = 0; i < numberOfAddresses; i++) {
            final Address address = from(shippingAddresses.get(i), defaultId);
            if (address != null) {
                resultAddresses.add(address);
            }
        }
        return resultAddresses;
    }

    /**
     * @return default address, if any is specified as default. returns null otherwise.
     */
    public static Address defaultFrom(final BXCheckoutInfo checkoutInfo) {
        // Unlike allFrom, checkoutInfo is dereferenced directly, so it must not be null. The
        // default address entity is paired with the default shipping address id.
        return from(checkoutInfo.getDefaultAddress(), checkoutInfo.getDefaultShippingAddress());
    }

    /**
     * @return model based on entity, or null if no entity supplied.
     */
    public static Address from(final BXAddress address, final String defaultId) {
        if (address == null) {
            return null;
        }
        final String id = address.getId();
        // The entity id is compared with defaultId, and the same id is passed as serverId
        // alongside the entity, so both server fields carry one value.
        final boolean isDefault = Objects.equalsNonNull(id, defaultId);
        return new Address(
                address.getFirstName(),
                address.getLastName(),
                address.getAddressLine1(),
                address.getAddressLine2(),
                address.getCity(),
                address.getCountry(),
                address.getState(),
                address.getPostalCode(),
                isDefault, id, address);
    }

    /**
     * Verify if supplied server id matches with server entity (if supplied).
     */
    private void verifyRelatedServerFields() {
        // If either side is missing there is nothing to compare and construction proceeds.
        // Example: a Builder with serverId "42" and an entity whose id is "7" makes build() throw
        // IllegalStateException.
        if (serverEntity == null || serverId == null) {
            return;
        }
        if (!Objects.equalsNonNull(serverEntity.getId(), serverId)) {
            throw new IllegalStateException("Id of serverEntity and supplied id do not match.");
        }
    }

    /**
     * @return server id, if any
     */
    public String serverId() {
        // The entity's id wins over the stored serverId; equals and hashCode call this method, so
        // they compare the resolved id.
        if (serverEntity != null) {
            return serverEntity.getId();
        }
        return serverId;
    }

    /**
     * @return server entity, if any.
     */
    public BXAddress serverEntity() {
        return serverEntity;
    }

    /**
     * Both server fields are copied together, which keeps the pair consistent; changing only one
     * of them on the returned Builder can make build() throw.
     */
    public Builder buildUpon() {
        return new Builder().fromPrototype(this);
    }

    @Override
    public String toString() {
        // The text omits addressLine2 and state and prints the raw serverId field rather than
        // serverId().
        StringBuilder sb = new StringBuilder(256).append("Address{");
        sb.append("firstName='").append(firstName).append('\'');
        sb.append(", lastName='").append(lastName).append('\'');
        sb.append(", addressLine1='").append(addressLine1).append('\'');
        sb.append(", city='").append(city).append('\'');
        sb.append(", country='").append(country).append('\'');
        sb.append(", postalCode='").append(postalCode).append('\'');
        sb.append(", isDefault='").append(isDefault).append('\'');
        sb.append(", serverId='").append(serverId).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Address address = (Address) o;

        if (isDefault != address.isDefault) return false;
        if (!firstName.equals(address.firstName)) return false;
        if (!lastName.equals(address.lastName)) return false;
        if (!country.equals(address.country)) return false;
        if (!addressLine1.equals(address.addressLine1)) return false;
        if (!addressLine2.equals(address.addressLine2)) return false;
        if (!city.equals(address.city)) return false;
        if (!state.equals(address.state)) return false;
        if (!postalCode.equals(address.postalCode)) return false;
        // Null-safe comparison of the resolved server ids: both null counts as equal, and one null
        // against a value as different.
        return !(serverId() != null ? !serverId().equals(address.serverId()) : address.serverId() != null);

    }

    @Override
    public int hashCode() {
        int result = firstName.hashCode();
        result = 31 * result + lastName.hashCode();
        result = 31 * result + country.hashCode();
        result = 31 * result + addressLine1.hashCode();
        result = 31 * result + addressLine2.hashCode();
        result = 31 * result + city.hashCode();
        result = 31 * result + state.hashCode();
        result = 31 * result + postalCode.hashCode();
        result = 31 * result + (isDefault ? 1 : 0);
        result = 31 * result + (serverId() != null ? serverId().hashCode() : 0);
        return result;
    }

    /**
     * Linear scan, so the list and its elements must be non-null. Returns the first default match,
     * or -1 when none is marked default; for example [a, b*, c*] gives 1.
     */
    public static int getFirstDefaultAddressIndex(final List<Address> addresses) {
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).isDefault) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same scan as getFirstDefaultAddressIndex, but returns the element itself, or null when none
     * is default.
     */
    public static Address getFirstDefaultAddress(final List<Address> addresses) {
        for (int i = 0; i < addresses.size(); i++) {
            final Address address = addresses.get(i);
            if (address.isDefault) {
                return address;
            }
        }
        return null;
    }


    /**
     * Mutable, unvalidated holder; all checks and normalisation happen in the Address constructor
     * during build(). A fresh Builder has isDefault false and every reference null.
     */
    public static class Builder {
        private String firstName;
        private String lastName;
        private String country;
        private String addressLine1;
        private String addressLine2;
        private String city;
        private String state;
        private String postalCode;
        private boolean isDefault;
        private String serverId;
        private BXAddress serverEntity;

        public Builder firstName(final String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder lastName(final String lastName) {
            this.lastName = lastName;
            return this;
        }

        /**
         * Stored here but ignored by the constructor, which always sets "USA".
         */
        public Builder country(final String country) {
            this.country = country;
            return this;
        }

        public Builder addressLine1(final String addressLine1) {
            this.addressLine1 = addressLine1;
            return this;
        }

        public Builder addressLine2(final String addressLine2) {
            this.addressLine2 = addressLine2;
            return this;
        }

        public Builder city(final String city) {
            this.city = city;
            return this;
        }

        public Builder state(String state) {
            this.state = state;
            return this;
        }

        public Builder postalCode(final String postalCode) {
            this.postalCode = postalCode;
            return this;
        }

        public Builder isDefault(final boolean isDefault) {
            this.isDefault = isDefault;
            return this;
        }

        public Builder serverId(final String id) {
            this.serverId = id;
            return this;
        }

        public Builder serverEntity(final BXAddress serverEntity) {
            this.serverEntity = serverEntity;
            return this;
        }

        /**
         * Copies the raw fields, including the private serverId rather than serverId(), so an
         * Address built with an entity but a null serverId keeps null here.
         */
        public Builder fromPrototype(final Address someAddress) {
            this.firstName = someAddress.firstName;
            this.lastName = someAddress.lastName;
            this.country = someAddress.country;
            this.addressLine1 = someAddress.addressLine1;
            this.addressLine2 = someAddress.addressLine2;
            this.city = someAddress.city;
            this.state = someAddress.state;
            this.postalCode = someAddress.postalCode;
            this.isDefault = someAddress.isDefault;
            this.serverId = someAddress.serverId;
            this.serverEntity = someAddress.serverEntity;
            return this;
        }

        public Address build() {
            return new Address(this);
        }
    }
}
