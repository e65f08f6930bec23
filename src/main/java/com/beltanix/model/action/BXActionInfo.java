/*
 * Gson-mapped action record holding an id, an entity type read through a custom adapter, a list of
 * references and a client title, plus helpers for the first reference and a readable type name.
 */
package com.beltanix.model.action;

import com.beltanix.data.typeadapters.ActionEntityTypeJsonAdapter;
import com.beltanix.model.BXBaseObject;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class BXActionInfo extends BXBaseObject {

	private static final long serialVersionUID = -390081731591497414L;

	/**
	 * Read from the JSON key _id.
	 */
	@SerializedName("_id")
	private String id;

	@JsonAdapter(ActionEntityTypeJsonAdapter.class)
	private BXActionReference.ActionEntityType entityType;
	private List<BXActionReference> references;

	private String referenceClientTitle;

	public String getId() {
		return id;
	}

	public BXActionReference.ActionEntityType getEntityType() {
		return entityType;
	}

	public List<BXActionReference> getReferences() {
		return references;
	}

    public String getReferenceClientTitle() {
        return referenceClientTitle;
    }

	public BXActionReference getFirstReference() {
		// A null list and an empty list both yield null.
		if ((references != null) && (references.size() > 0)) {
			return references.get(0);
		}

		return null;
	}

	public String getReadableType() {
		// Guards the switch, which would throw on a null enum.
		if (entityType == null) {
			return "Unknown";
		}
		switch (entityType) {
		case ACTIONTYPELISTENTITIES:
			return "List Entities";
		case ACTIONTYPEPRODUCT:
			return "Product";
		case ACTIONTYPEVARIANT:
			return "Variant";
		case ACTIONTYPEURL:
			return "Url";
		case ACTIONTYPENOREFERENCE:
			return "No Reference";
		case ACTIONTYPESOFTCATEGORY:
			return "Soft Category";
		case ACTIONTYPEPRODUCTCATEGORY:
			return "Product Category";
		case ACTIONTYPEORDERCREATED:
			return "Order Created";
		case ACTIONTYPEORDERSHIPPED:
			return "Order Shipped";
		case ACTIONTYPEORDERDELIVERED:
			return "Order Delivered";
		case ACTIONTYPEORDERCANCELLED:
			return "Order Canceled";
		// Reached by the express-order, gift card, promo code, search results, image, smile image
		// and join-login constants, which have no label here.
		default:
			return "Unknown";
		}
	}
}
