package com.beltanix.v2.ui.home.category;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.beltanix.R;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.ui.category.CategoryProductsActivity;

/**
 * Header row of the Shop and Express tabs that opens every product of the first category of the
 * list, the one the list itself leaves out.
 */
public class CategoryShopAllView extends AppCompatTextView {

    public CategoryShopAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCategory(final Category category, final boolean isExpress) {
        setText(getContext().getString(R.string.category_shop_all_format, category.name));
        setOnClickListener(v -> {
            if (isExpress) {
                CategoryProductsActivity.showExpressProducts(getContext(), category);
            } else {
                CategoryProductsActivity.showProductsFrom(getContext(), category);
            }
        });
    }
}
