/*
 * Carries the total count of a soft-category product list; the int count reads 0 when nothing sets
 * it.
 */
package com.beltanix.model.product.softcategory;

import java.io.Serializable;

public final class BXRootProductEntityDataSC implements Serializable {

    private static final long serialVersionUID = -3159049078702304972L;

    public int productListEntitiesTotalCount;

}
