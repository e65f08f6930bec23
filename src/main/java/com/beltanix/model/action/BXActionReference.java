/*
 * Describes what an action points at: a URL, an order, a product or variant (as objects or as
 * ids), or a soft or product category. Fields are read only through getters, and any that are
 * never set stay null, or 0 for referenceType.
 */
package com.beltanix.model.action;

import com.beltanix.model.BXBaseObject;
import com.beltanix.model.category.BXRootCategoryChild;
import com.beltanix.model.category.BXRootSoftCategory;
import com.beltanix.model.product.BXProduct;
import com.beltanix.model.variant.BXVariant;

public final class BXActionReference extends BXBaseObject {

	/**
	 * Kinds of target an action can have; BXActionInfo holds one of these as its entity type and
	 * gives a label to eleven of them.
	 */
	public enum ActionEntityType {

		ACTIONTYPELISTENTITIES,

		ACTIONTYPEPRODUCT,

		ACTIONTYPEVARIANT,

		ACTIONTYPEURL,

		ACTIONTYPENOREFERENCE,

		ACTIONTYPESOFTCATEGORY,

		ACTIONTYPEPRODUCTCATEGORY,

		ACTIONTYPEORDERCREATED,

		ACTIONTYPEORDERSHIPPED,

		ACTIONTYPEORDERDELIVERED,

        ACTIONTYPEORDERCANCELLED,

        ACTIONTYPEEXPRESSORDERDELIVERED,

        ACTIONTYPEEXPRESSORDERCONFIRMED,

		ACTIONTYPEEXPRESSORDERCOMPLETESHOPPING,

        ACTIONTYPEGIFTCARDORDER,

        ACTIONTYPEGIFTCARDCANCELLED,

        ACTIONTYPEPROMOCODE,

        ACTIONTYPESEARCHRESULTS,

        ACTIONTYPEIMAGE,

        ACTIONTYPESMILEIMAGE,

        ACTIONJOINLOGINACCOUNT
	}

	// *********************************************************
	// Members
	// *********************************************************
	protected String url;
	/**
	 * A plain int kept apart from ActionEntityType; nothing here links the two.
	 */
	protected int referenceType;
	protected String orderId;

	/**
	 * The full objects and the bare ids below are separate fields, so one may be set without the
	 * other.
	 */
	protected BXVariant variant;
	protected BXProduct product;
	protected String variantId;
	protected String productId;
	protected BXRootSoftCategory softCategory;
	protected BXRootCategoryChild category;

	// *********************************************************
	// Core Getters
	// *********************************************************
	public String getUrl() {
		return url;
	}

	public int getReferenceType() {
		return referenceType;
	}

	public String getOrderId() {
		return orderId;
	}

	public BXVariant getVariant() {
		return variant;
	}

	public BXProduct getProduct() {
		return product;
	}

	public String getVariantId() {
		return variantId;
	}

	public String getProductId() {
		return productId;
	}

	public BXRootSoftCategory getSoftCategory() {
		return softCategory;
	}

	public BXRootCategoryChild getCategory() {
		return category;
	}
}
