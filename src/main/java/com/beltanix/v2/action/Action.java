/*
 * Read-only view of an action: its id, entity type, reference and reference client title.
 */
package com.beltanix.v2.action;

import com.beltanix.model.action.BXActionReference;

public interface Action {
    String getReferenceClientTitle();
    String getActionId();
    BXActionReference.ActionEntityType getActionType();
    BXActionReference getActionReference();
}
