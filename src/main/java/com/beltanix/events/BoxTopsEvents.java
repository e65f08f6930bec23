/*
 * Static factories for three box tops event types that carry no data, so a receiver tells them
 * apart by class alone.
 */
package com.beltanix.events;

/**
 * Box tops related events.
 */
public final class BoxTopsEvents {

    private BoxTopsEvents() {
    }

    public static SchoolSelected schoolSelected() {
        return new SchoolSelected();
    }

    public static AccountRegistered accountRegistered() {
        return new AccountRegistered();
    }

    public static AccountLinked accountLinked() {
        return new AccountLinked();
    }

    /**
     * The constructors are package-private, so code outside this package has to use the factories.
     */
    public static final class SchoolSelected {
        SchoolSelected() {
        }
    }

    public static final class AccountRegistered {
        AccountRegistered() {
        }
    }

    public static final class AccountLinked {
        AccountLinked() {
        }
    }
}
