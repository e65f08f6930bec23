/*
 * Binds the cart-shared input dialog's eight view fields to the views found by id in the given
 * source, and sends each text change in its two text fields and its text area to the matching
 * handler on the target. bind looks up each required view with a field description for the
 * lookup's error message, casts it and assigns it to the target. For the three inputs it also
 * attaches a TextWatcher, of which only onTextChanged does anything. unbind sets all eight fields
 * back to null and does not remove the watchers.
 */
package com.beltanix.v2.ui.cartshared;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class CartSharedInputPopup$CartSharedInputDialog$$ViewBinder<T extends CartSharedInputPopup.CartSharedInputDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.inputLayout = finder.castView((View) finder.findRequiredView(source, R.id.input_layout, "field 'inputLayout'"), R.id.input_layout, "field 'inputLayout'");
    // The found view is kept in a local so that the same instance is cast into the field and also
    // gets the watcher.
    view = (View) finder.findRequiredView(source, R.id.textfield1, "field 'textField1' and method 'onTextField1Changed'");
    target.textField1 = finder.castView(view, R.id.textfield1, "field 'textField1'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // The first argument is the field's whole current text, so the handler can check its length
      // directly; beforeTextChanged and afterTextChanged are left empty.
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextField1Changed(p0);
      }
      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override public void afterTextChanged(Editable p0) {
      }
    });
    target.textFieldLayout1 = finder.castView((View) finder.findRequiredView(source, R.id.textfield_layout1, "field 'textFieldLayout1'"), R.id.textfield_layout1, "field 'textFieldLayout1'");
    view = (View) finder.findRequiredView(source, R.id.textfield2, "field 'textField2' and method 'onTextField2Changed'");
    target.textField2 = finder.castView(view, R.id.textfield2, "field 'textField2'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextField2Changed(p0);
      }
      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override public void afterTextChanged(Editable p0) {
      }
    });
    target.textFieldLayout2 = finder.castView((View) finder.findRequiredView(source, R.id.textfield_layout2, "field 'textFieldLayout2'"), R.id.textfield_layout2, "field 'textFieldLayout2'");
    view = (View) finder.findRequiredView(source, R.id.textarea, "field 'textArea' and method 'onTextAreaChanged'");
    target.textArea = finder.castView(view, R.id.textarea, "field 'textArea'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextAreaChanged(p0);
      }
      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override public void afterTextChanged(Editable p0) {
      }
    });
    target.textAreaLayout = finder.castView((View) finder.findRequiredView(source, R.id.textarea_layout, "field 'textAreaLayout'"), R.id.textarea_layout, "field 'textAreaLayout'");
    target.viewAnimator = finder.castView((View) finder.findRequiredView(source, R.id.viewanimator, "field 'viewAnimator'"), R.id.viewanimator, "field 'viewAnimator'");
  }

  /**
   * After this, any target code that reads these fields before the next bind would hit null.
   */
  @Override public void unbind(T target) {
    target.inputLayout = null;
    target.textField1 = null;
    target.textFieldLayout1 = null;
    target.textField2 = null;
    target.textFieldLayout2 = null;
    target.textArea = null;
    target.textAreaLayout = null;
    target.viewAnimator = null;
  }
}
