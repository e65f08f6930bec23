/*
 * Callbacks a summary view uses to report edit mode, info button presses, recommended item
 * selection and summary updates.
 */
package com.beltanix.gui.fragments.listeners;

import com.beltanix.model.variant.BXVariant;

public interface BXSummaryChangeListener {

    public void startEditMode();

    public void infoButtonPressed();

    public void recommendedItemClicked(BXVariant selectedVariant);

    public void onSummaryUpdate();

}
