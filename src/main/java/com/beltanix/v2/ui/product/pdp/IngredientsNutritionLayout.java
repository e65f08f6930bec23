/*
 * Product detail section showing an ingredients text and a nutrition facts panel. After inflation
 * binds the child views, setIngredients and setNutritionValues each inflate their item view into
 * its container on first use, fill it and reveal their section. The see-more button switches the
 * ingredients text between truncated and expanded. The variant field is assigned from outside and
 * is used only to report an expansion to analytics.
 */
package com.beltanix.v2.ui.product.pdp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.model.variant.NutritionFacts;
import com.beltanix.util.BXStringUtils;
import com.beltanix.v2.ui.common.BXExpandableTextView;

import timber.log.Timber;

final class IngredientsNutritionLayout extends LinearLayout {

    private static final int TAB_INGREDIENTS = 0;
    private static final int TAB_NUTRITION = 1;

    @Bind(R.id.ingredients_layout) ViewGroup ingredientLayout;
    @Bind(R.id.nutrition_layout) ViewGroup nutritionLayout;
    @Bind(R.id.ingredients_container) ViewGroup ingredientContainer;
    @Bind(R.id.nutrition_container) ViewGroup nutritionContainer;
    @Bind(R.id.ingredients_see_more) Button ingredientsSeeMoreButton;

    private final LayoutInflater inflater;
    /**
     * Public so the caller can assign it, and expandDetails sends analytics only when it is
     * non-null.
     */
    public BXVariant variant;
    /**
     * Null until the first setNutritionValues call creates it, then reused on later calls.
     */
    private NutritionItemView nutritionView;
    private BXExpandableTextView ingredientsView;
    /**
     * Last values passed in, read by hasNutrition and hasIngredients.
     */
    private NutritionFacts nutrition;
    private String ingredients;

    public IngredientsNutritionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fields are bound here and not in the constructor because the children exist only once
        // inflation has finished, so the setters must not be called before this point.
        ButterKnife.bind(this);
    }

    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
        // getIngredientsView also assigns ingredientsView, and the next line depends on that field
        // being set.
        getIngredientsView().setText(ingredients);
        // The button appears only when the text would be cut off, so a short ingredient list gets
        // no see-more button.
        if (ingredientsView.willTruncate()) {
            ingredientsSeeMoreButton.setVisibility(VISIBLE);
        } else {
            ingredientsSeeMoreButton.setVisibility(GONE);
        }
        ingredientLayout.setVisibility(VISIBLE);
    }

    public void setNutritionValues(NutritionFacts nutritionValues) {
        this.nutrition = nutritionValues;
        // bindTo can throw exceptions
        try {
            getNutritionView().bindTo(nutritionValues);
        } catch (Exception e) {
            Timber.e(e, "nutrition.bindTo()");
        }
        nutritionLayout.setVisibility(VISIBLE);
    }

    private void updateVisibility() {
        // The whole layout stays visible if either item view exists and is visible. Otherwise it
        // collapses to GONE, which includes the case where neither view has been created yet.
        if (ingredientsView != null && ingredientsView.getVisibility() == VISIBLE) {
            setVisibility(VISIBLE);
        } else if (nutritionView != null && nutritionView.getVisibility() == VISIBLE) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    private boolean hasIngredients() {
        return !BXStringUtils.isNullOrEmpty(ingredients);
    }

    private boolean hasNutrition() {
        return nutrition != null;
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ingredients_see_more)
    void expandDetails() {
        // The label is chosen from isExpanded as read after expand returns, so it says "See less"
        // only when the text ended up expanded, and only that case is reported to analytics.
        ingredientsView.expand();
        if (ingredientsView.isExpanded) {
            ingredientsSeeMoreButton.setText("See less");
            if (variant != null) {
                BXAnalytics.trackPdpIngredientsExpanded(variant);
            }
        }
        else {
            ingredientsSeeMoreButton.setText("See more");
        }
    }

    private TextView getIngredientsView() {
        if (ingredientsView != null) {
            return ingredientsView;
        } else {
            // The container is passed so the item gets its layout params, with attachToRoot false
            // so it can be cast and then added exactly once by the next line.
            ingredientsView = (BXExpandableTextView) inflater.inflate(R.layout.pdp_ingredients_itemview,
                    ingredientContainer, false);
            ingredientContainer.addView(ingredientsView);
        }
        return ingredientsView;
    }

    private NutritionItemView getNutritionView() {
        if (nutritionView != null) {
            return nutritionView;
        } else {
            // Same lazy pattern as getIngredientsView: the first call inflates and adds the
            // nutrition item, and later calls return that same item.
            nutritionView = (NutritionItemView) inflater.inflate(R.layout.pdp_nutrition_itemview,
                    nutritionContainer, false);
            nutritionContainer.addView(nutritionView);
        }
        return nutritionView;
    }
}
