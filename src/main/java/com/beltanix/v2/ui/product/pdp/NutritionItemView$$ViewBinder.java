/*
 * Connects each of the twenty TextView fields of a NutritionItemView to the child view with the
 * matching resource id, and later clears them again. ButterKnife calls bind once the view
 * hierarchy exists, passing a finder and the source to search. It calls unbind when the target is
 * released. Both methods cover the same fields, so a field added to one must be added to the
 * other.
 */
package com.beltanix.v2.ui.product.pdp;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;

/**
 * The bound on T lets bind assign the package-private fields of NutritionItemView directly, so
 * those fields must stay visible within this package.
 */
public class NutritionItemView$$ViewBinder<T extends NutritionItemView> implements ButterKnife.ViewBinder<T> {
    /**
     * Each field is filled in two steps. findRequiredView looks the id up in source and fails with
     * an error naming the quoted field if the layout lacks it. castView then casts the found view
     * to the field's type. One failed lookup stops binding at that point, and the later fields
     * stay null.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, because each view is stored in its field before
        // the next search.
        View view;
        // The quoted text only labels the field in the error raised when the view is absent or of
        // the wrong type.
        view = finder.findRequiredView(source, R.id.serving_size, "field 'servingSize'");
        target.servingSize = finder.castView(view, R.id.serving_size, "field 'servingSize'");
        view = finder.findRequiredView(source, R.id.serving_per_container, "field 'servingPerContainer'");
        target.servingPerContainer = finder.castView(view, R.id.serving_per_container, "field 'servingPerContainer'");
        view = finder.findRequiredView(source, R.id.calories, "field 'calories'");
        target.calories = finder.castView(view, R.id.calories, "field 'calories'");
        view = finder.findRequiredView(source, R.id.calories_fat, "field 'caloriesFat'");
        target.caloriesFat = finder.castView(view, R.id.calories_fat, "field 'caloriesFat'");
        view = finder.findRequiredView(source, R.id.total_fat, "field 'totalFat'");
        target.totalFat = finder.castView(view, R.id.total_fat, "field 'totalFat'");
        view = finder.findRequiredView(source, R.id.saturated_fat, "field 'saturatedFat'");
        target.saturatedFat = finder.castView(view, R.id.saturated_fat, "field 'saturatedFat'");
        view = finder.findRequiredView(source, R.id.trans_fat, "field 'transFat'");
        target.transFat = finder.castView(view, R.id.trans_fat, "field 'transFat'");
        view = finder.findRequiredView(source, R.id.cholesterol, "field 'cholesterol'");
        target.cholesterol = finder.castView(view, R.id.cholesterol, "field 'cholesterol'");
        view = finder.findRequiredView(source, R.id.vitamin_a, "field 'vitaminA'");
        target.vitaminA = finder.castView(view, R.id.vitamin_a, "field 'vitaminA'");
        view = finder.findRequiredView(source, R.id.vitamin_c, "field 'vitaminC'");
        target.vitaminC = finder.castView(view, R.id.vitamin_c, "field 'vitaminC'");
        view = finder.findRequiredView(source, R.id.calcium, "field 'calcium'");
        target.calcium = finder.castView(view, R.id.calcium, "field 'calcium'");
        view = finder.findRequiredView(source, R.id.iron, "field 'iron'");
        target.iron = finder.castView(view, R.id.iron, "field 'iron'");
        view = finder.findRequiredView(source, R.id.protein, "field 'protein'");
        target.protein = finder.castView(view, R.id.protein, "field 'protein'");
        view = finder.findRequiredView(source, R.id.sugar, "field 'sugar'");
        target.sugar = finder.castView(view, R.id.sugar, "field 'sugar'");
        view = finder.findRequiredView(source, R.id.fiber, "field 'fiber'");
        target.fiber = finder.castView(view, R.id.fiber, "field 'fiber'");
        view = finder.findRequiredView(source, R.id.carbohydrates, "field 'carbohydrates'");
        target.carbohydrates = finder.castView(view, R.id.carbohydrates, "field 'carbohydrates'");
        view = finder.findRequiredView(source, R.id.potassium, "field 'potassium'");
        target.potassium = finder.castView(view, R.id.potassium, "field 'potassium'");
        view = finder.findRequiredView(source, R.id.sodium, "field 'sodium'");
        target.sodium = finder.castView(view, R.id.sodium, "field 'sodium'");
        view = finder.findRequiredView(source, R.id.mono_unsat_fat, "field 'monoUnsatFat'");
        target.monoUnsatFat = finder.castView(view, R.id.mono_unsat_fat, "field 'monoUnsatFat'");
        view = finder.findRequiredView(source, R.id.poly_unsat_fat, "field 'polyUnsatFat'");
        target.polyUnsatFat = finder.castView(view, R.id.poly_unsat_fat, "field 'polyUnsatFat'");
    }

    /**
     * Sets every field bound above back to null so the target stops holding the views. After this,
     * anything that touches them, such as bindTo, hits a null field.
     */
    @Override public void unbind(T target) {
        target.servingSize = null;
        target.servingPerContainer = null;
        target.calories = null;
        target.caloriesFat = null;
        target.totalFat = null;
        target.saturatedFat = null;
        target.transFat = null;
        target.cholesterol = null;
        target.vitaminA = null;
        target.vitaminC = null;
        target.calcium = null;
        target.iron = null;
        target.protein = null;
        target.sugar = null;
        target.fiber = null;
        target.carbohydrates = null;
        target.potassium = null;
        target.sodium = null;
        target.monoUnsatFat = null;
        target.polyUnsatFat = null;
    }
}
