/*
 * Holds a card number, CVV and expiration date as public strings for Jackson binding; unknown JSON
 * properties are skipped rather than failing.
 */
package com.beltanix.model.billing;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BXBillingCardEncrypted implements Serializable
{
    private static final long serialVersionUID = -8640509374504978670L;

    public String ccNumber;
    public String cvv;
    public String expirationDate;
}
