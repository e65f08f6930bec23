package com.beltanix.model.variant;

import java.io.Serializable;

/**
 * The request a variant was listed through: its classification tells how the variant is sold
 * (8 and 9 mark marketplace listings).
 */
public final class BXProductRequest implements Serializable {

    private static final long serialVersionUID = 6482470352601164938L;

    private int classification;

    public int getClassification() {
        return classification;
    }
}
