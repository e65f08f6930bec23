/*
 * Holds a product's eligibility flag for the California cleaning product disclosure and builds the
 * clickable notice text shown for it.
 */
package com.beltanix.model.product;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;

import java.io.Serializable;

public class BXCACpa implements Serializable {

    protected boolean eligible;

    public boolean isEligible() {
        return eligible;
    }

    /**
     * Builds a new spannable on every call, so nothing is cached between calls.
     */
    public SpannableString getCACPAMessage() {

        String fullMessage = "Click here for California Cleaning Product Right to Know Act Information";
        SpannableString spannable = new SpannableString(fullMessage);

        // Link the word "here" to the act information page.
        int cleaningIndexStart = 6;
        // "Click " is six characters long, so "here" starts at index 6, and adding its length of 4
        // gives the exclusive end 10. Any change to the message text means both indices must be
        // updated.
        int cleaningIndexEnd = cleaningIndexStart + 4;
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the span is not added to the
        // link.
        spannable.setSpan(new URLSpan("https://www.shop.example/cleaning-product-right-to-know-act/"), cleaningIndexStart, cleaningIndexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }
}
