/*
 * Spinner that lists the categories supplied by CategoriesListPresenter and reports the user's
 * pick back to it. After inflation it injects its presenters and installs a private adapter whose
 * row views carry their Category as the view tag; the selection listener reads that tag and calls
 * setActiveCategory. The presenter takes the view in onAttachedToWindow and drops it in
 * onDetachedFromWindow, and its state is saved inside the view's own state Bundle. The presenter
 * drives the view through showCategories and showActiveCategory.
 */
package com.beltanix.v2.ui.category;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.util.Objects;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.category.CategoriesListPresenter;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.CategoryPresenter;
import com.beltanix.v2.ui.ViewStateUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

final class CategoryPickerView extends AppCompatSpinner implements CategoriesListPresenter.View {

    @Inject CategoriesListPresenter presenter;
    @Inject CategoryPresenter categoryPresenter;

    private Adapter adapter;

    public CategoryPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection happens here rather than in the constructor, so presenter is null until
        // inflation finishes; the listener and onAttachedToWindow both depend on it.
        Injector.inject(getContext(), this);

        setAdapter(adapter = new Adapter(LayoutInflater.from(getContext())));
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Guards against a null row view; otherwise the tag set in the adapter's getView
                // is the selected Category.
                if (v != null) {
                    Category tag = (Category) v.getTag();
                    presenter.setActiveCategory(tag);
                }
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {
                // NO-OP
            }
        });
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.takeView(this);
    }

    @Override public void onRestoreInstanceState(Parcelable state) {
        // The state is the Bundle built in onSaveInstanceState: the spinner's own state is
        // unwrapped first, and presenter state is loaded only when the Bundle carries view state.
        super.onRestoreInstanceState(ViewStateUtil.getSuperState(state));
        if (!ViewStateUtil.hasViewState(state)) {
            return;
        }

        ViewPresenter.load(presenter, this, (Bundle) state);
    }

    @Override public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        Bundle state = ViewStateUtil.forViewWithSuperState(parcelable);
        ViewPresenter.save(presenter, this, state);
        return state;
    }

    @Override protected void onDetachedFromWindow() {
        presenter.dropView(this);
        super.onDetachedFromWindow();
    }

    @Override public void showCategories(List<Category> categories) {
        adapter.set(categories);
        // With zero or one category there is nothing to choose, so the spinner is disabled; two
        // categories give a count of 2 and enable it.
        setDropDownEnabled(adapter.getCount() > 1);
    }

    private void setDropDownEnabled(boolean enabled) {
        setEnabled(enabled);
        Drawable background = getBackground();
        if (background != null) {
            // Alpha 0 makes the background invisible while disabled, and 255 makes it fully opaque
            // again.
            background.setAlpha(enabled ? 255 : 0);
        }
    }

    @Override public void showActiveCategory(Category category) {
        setSelection(adapter.findCategoryIndex(category));
    }

    @Override public CategoriesListPresenter.CategorySwitcher getCategorySwitcher() {
        return categoryPresenter;
    }

    @Override
    public void showLoadingProgress(boolean show) {

    }

    /**
     * Adapter over its own copy of the category list; every row, collapsed or drop-down, is a
     * TextView showing the category name and tagged with its Category for the selection listener.
     */
    private static class Adapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private ArrayList<Category> items;

        public Adapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.items = new ArrayList<>(8);
        }

        void set(List<Category> categories) {
            // Copies the elements rather than keeping the caller's list, so later changes to that
            // list do not reach the spinner until set runs again.
            items.clear();
            items.addAll(categories);
            notifyDataSetChanged();
        }

        int findCategoryIndex(Category category) {
            for (int i = 0; i < items.size(); i++) {
                if (Objects.equals(category, items.get(i))) {
                    return i;
                }
            }
            return -1;
        }

        @Override public int getCount() {
            return items.size();
        }

        @Override public Category getItem(int position) {
            return items.get(position);
        }

        @Override public long getItemId(int position) {
            // Ids equal positions, so the id passed to onItemSelected is the position.
            return position;
        }

        @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The inflated layout's root must be a TextView for the cast below.
                convertView = inflater.inflate(R.layout.category_products_picker_dropdown_itemview, parent, false);
            }
            Category item = getItem(position);
            ((TextView) convertView).setText(item.name);
            convertView.setTag(item);
            return convertView;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.category_products_picker_itemview, parent, false);
            }
            Category item = getItem(position);
            ((TextView) convertView).setText(item.name);
            convertView.setTag(item);
            return convertView;

        }
    }
}
