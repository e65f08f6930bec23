/*
 * Wires an IngredientsNutritionLayout to its inflated children. It finds the two section layouts,
 * their two containers and the see-more button by id, casts each into its field, and sends clicks
 * on the button to expandDetails. unbind nulls all five fields but leaves the click listener on
 * the button.
 */
package com.beltanix.v2.ui.product.pdp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class IngredientsNutritionLayout$$ViewBinder<T extends IngredientsNutritionLayout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails if the id is missing from the layout, and the field name goes into the
    // error.
    view = finder.findRequiredView(source, R.id.ingredients_layout, "field 'ingredientLayout'");
    target.ingredientLayout = finder.castView(view, R.id.ingredients_layout, "field 'ingredientLayout'");
    view = finder.findRequiredView(source, R.id.nutrition_layout, "field 'nutritionLayout'");
    target.nutritionLayout = finder.castView(view, R.id.nutrition_layout, "field 'nutritionLayout'");
    view = finder.findRequiredView(source, R.id.ingredients_container, "field 'ingredientContainer'");
    target.ingredientContainer = finder.castView(view, R.id.ingredients_container, "field 'ingredientContainer'");
    view = finder.findRequiredView(source, R.id.nutrition_container, "field 'nutritionContainer'");
    target.nutritionContainer = finder.castView(view, R.id.nutrition_container, "field 'nutritionContainer'");
    view = finder.findRequiredView(source, R.id.ingredients_see_more, "field 'ingredientsSeeMoreButton' and method 'expandDetails'");
    target.ingredientsSeeMoreButton = finder.castView(view, R.id.ingredients_see_more, "field 'ingredientsSeeMoreButton'");
    // DebouncingOnClickListener ignores clicks that come right after a previous one, so a burst of
    // taps on see-more calls expandDetails once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.expandDetails();
      }
    });
  }

  @Override public void unbind(T target) {
    target.ingredientLayout = null;
    target.nutritionLayout = null;
    target.ingredientContainer = null;
    target.nutritionContainer = null;
    target.ingredientsSeeMoreButton = null;
  }
}
