/*
 * Wraps a list of nutrition facts; single returns the first entry, or null when the list is null
 * or empty.
 */
package com.beltanix.model.variant;

import java.util.List;

public class NutritionFactsRoot {
    public final List<NutritionFacts> nutritionFacts;

    public NutritionFactsRoot(List<NutritionFacts> nutritionFacts) {
        this.nutritionFacts = nutritionFacts;
    }

    public NutritionFacts single() {
        if (nutritionFacts != null && !nutritionFacts.isEmpty()) {
            return nutritionFacts.get(0);
        }

        return null;
    }
}
