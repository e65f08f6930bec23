/*
 * Fills a grid of text views with the values of one NutritionFacts record. onFinishInflate binds
 * the views by id once the layout's children exist, and bindTo then writes each value as text.
 * bindTo must therefore only be called after inflation has finished.
 */
package com.beltanix.v2.ui.product.pdp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import butterknife.ButterKnife;

import com.beltanix.model.variant.NutritionFacts;
import com.beltanix.util.BXStringUtils;

import java.text.DecimalFormat;

/**
 * table layout which includes nutrition information
 */
final class NutritionItemView extends GridLayout {

    /**
     * Prints at most two decimals and drops trailing zeros: 2.50 becomes "2.5", 3.0 becomes "3"
     * and 0.125 becomes "0.12". One instance is shared by all views.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#.##");

    /**
     * These fields are package-private and have no initialisers so the view binder can assign
     * them. They are null until onFinishInflate runs.
     */
    TextView servingSize;

    TextView servingPerContainer;
    TextView calories;
    TextView caloriesFat;
    TextView totalFat;
    TextView saturatedFat;
    TextView transFat;
    TextView cholesterol;
    TextView vitaminA;
    TextView vitaminC;
    TextView calcium;
    TextView iron;
    TextView protein;
    TextView sugar;
    TextView fiber;
    TextView carbohydrates;
    TextView potassium;
    TextView sodium;
    TextView monoUnsatFat;
    TextView polyUnsatFat;

    public NutritionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after super so the inflated children are present for the lookups by id.
        ButterKnife.bind(this);
    }

    public void bindTo(NutritionFacts nutritionFacts) {
        // Builds text such as "1 cup (240g)" from servingSizeText "1 cup", servingSize 240 and
        // servingSizeTypeDisplay "g". There is no space between the number and the unit.
        servingSize.setText(
                String.format("%s (%s%s)", nutritionFacts.servingSizeText,
                        decimalFormat.format(nutritionFacts.servingSize),
                        nutritionFacts.servingSizeTypeDisplay));
        // Shows "/" when the value is null or empty.
        servingPerContainer.setText(BXStringUtils.isNullOrEmpty(nutritionFacts.servingPerContainer) ? "/" : nutritionFacts.servingPerContainer);
        calories.setText(String.valueOf(nutritionFacts.calories));
        caloriesFat.setText(String.valueOf(nutritionFacts.caloriesFromFat));
        totalFat.setText(String.format("%sg", decimalFormat.format(nutritionFacts.totalFat)));
        saturatedFat.setText(String.format("%sg", decimalFormat.format(nutritionFacts.saturatedFat)));
        transFat.setText(String.format("%sg", decimalFormat.format(nutritionFacts.transFat)));
        // The %d conversion accepts only integral values and prints no decimals, unlike the "#.##"
        // amounts.
        cholesterol.setText(String.format("%dg", nutritionFacts.cholestrol));
        // The vitamin and mineral values arrive as ready-made strings and are shown unchanged.
        vitaminA.setText(nutritionFacts.vitaminAString);
        vitaminC.setText(nutritionFacts.vitaminCString);
        calcium.setText(nutritionFacts.calciumString);
        iron.setText(nutritionFacts.ironString);
        // Each remaining amount gets the "#.##" format plus a "g" suffix, so 3.456 is shown as
        // "3.46g".
        protein.setText(String.format("%sg", decimalFormat.format(nutritionFacts.protein)));
        sugar.setText(String.format("%sg", decimalFormat.format(nutritionFacts.sugar)));
        fiber.setText(String.format("%sg", decimalFormat.format(nutritionFacts.dieteryFiber)));
        carbohydrates.setText(String.format("%sg", decimalFormat.format(nutritionFacts.totalCarbohydrates)));
        potassium.setText(String.format("%sg", decimalFormat.format(nutritionFacts.potassium)));
        sodium.setText(String.format("%sg", decimalFormat.format(nutritionFacts.sodium)));
        monoUnsatFat.setText(String.format("%sg", decimalFormat.format(nutritionFacts.monoUnsatFat)));
        polyUnsatFat.setText(String.format("%sg", decimalFormat.format(nutritionFacts.polyUnsatFat)));
    }
}
