/*
 * Immutable record of one item's nutrition values. Every field is public and final and is set once
 * by the single constructor, which copies its 25 arguments into the fields of the same names. Text
 * fields hold display strings and numeric fields hold raw amounts; nothing is computed or checked.
 */
package com.beltanix.model.variant;

public class NutritionFacts {
    public final String _id;
    public final String ironString;
    public final String calciumString;
    public final String vitaminCString;
    public final String vitaminAString;
    public final double protein;
    public final double sugar;
    public final double dieteryFiber;
    public final double totalCarbohydrates;
    public final double potassium;
    public final double sodium;
    /**
     * cholestrol, caloriesFromFat, calories and servingSizeType are int, while the other amounts
     * are double.
     */
    public final int cholestrol;
    public final double monoUnsatFat;
    public final double polyUnsatFat;
    public final double transFat;
    public final double saturatedFat;
    public final double totalFat;
    public final int caloriesFromFat;
    public final int calories;
    /**
     * Serving size comes both as display text and as a number, and servingSizeTypeDisplay pairs
     * with the int servingSizeType.
     */
    public final String servingSizeText;
    public final double servingSize;
    public final String name;
    public final String servingPerContainer;
    public final int servingSizeType;
    public final String servingSizeTypeDisplay;

    /**
     * Arguments are positional and many adjacent ones share the type double. Swapping two of them,
     * such as sugar and dieteryFiber, compiles and silently stores the wrong values, so keep call
     * sites in the declared order.
     */
    public NutritionFacts(String _id, String ironString, String calciumString, String vitaminCString, String vitaminAString, double protein, double sugar, double dieteryFiber, double totalCarbohydrates, double potassium, double sodium, int cholestrol, double monoUnsatFat, double polyUnsatFat, double transFat, double saturatedFat, double totalFat, int caloriesFromFat, int calories, String servingSizeText, double servingSize, String name, String servingPerContainer, int servingSizeType, String servingSizeTypeDisplay) {
        this._id = _id;
        this.ironString = ironString;
        this.calciumString = calciumString;
        this.vitaminCString = vitaminCString;
        this.vitaminAString = vitaminAString;
        this.protein = protein;
        this.sugar = sugar;
        this.dieteryFiber = dieteryFiber;
        this.totalCarbohydrates = totalCarbohydrates;
        this.potassium = potassium;
        this.sodium = sodium;
        this.cholestrol = cholestrol;
        this.monoUnsatFat = monoUnsatFat;
        this.polyUnsatFat = polyUnsatFat;
        this.transFat = transFat;
        this.saturatedFat = saturatedFat;
        this.totalFat = totalFat;
        this.caloriesFromFat = caloriesFromFat;
        this.calories = calories;
        this.servingSizeText = servingSizeText;
        this.servingSize = servingSize;
        this.name = name;
        this.servingPerContainer = servingPerContainer;
        this.servingSizeType = servingSizeType;
        this.servingSizeTypeDisplay = servingSizeTypeDisplay;
    }
}
