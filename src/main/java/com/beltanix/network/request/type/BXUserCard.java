package com.beltanix.network.request.type;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The card a Google Wallet checkout pays with, as BXGoogleWalletData carries it. Nothing reads or
 * fills its details yet; unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class BXUserCard
{
}
