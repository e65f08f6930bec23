/*
 * Groups string constants inside an annotation type, where each value equals its field's name.
 * With CLASS retention, the annotation cannot be seen through reflection at runtime.
 */
package com.beltanix.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NamedValues {
    String Warehouse = "Warehouse";
    String Membership = "Membership";
    String IsFirstLaunch = "IsFirstLaunch";
    String BoxedPassTiers = "BoxedPassTiers";
    String BoxedPassBonuses = "BoxedPassBonuses";
    String LastAgeGate = "LastAgeGate";
    String LastSSUOnLaunch = "LastSSUOnLaunch";
    String ShowFtue = "ShowFtue";
    String VideoAutoPlay = "VideoAutoPlay";
}
