/*
 * Event-bus message carrying a list of boxed-pass bonuses; BoxedPassBonusActivity reacts to it by
 * redrawing its rows without reading the list.
 */
package com.beltanix.v2.ui.boxedpass;

import com.beltanix.model.boxedpass.BXBoxedPassBonus;

import java.util.List;

public class BoxedPassBonusesUpdatedEvent {
    public final List<BXBoxedPassBonus> bonuses;

    public BoxedPassBonusesUpdatedEvent(List<BXBoxedPassBonus> bonuses) {
        this.bonuses = bonuses;
    }
}
