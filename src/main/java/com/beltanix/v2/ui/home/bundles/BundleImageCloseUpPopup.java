/*
 * Shows a dialog with the first image of one variant, loaded by Glide at its largest size into the
 * popup layout. show() creates the dialog once and throws if called again while the dialog
 * reference is still set. The dialog clears that reference when it leaves the window, so isShown()
 * turns false and show() may be called again.
 */
package com.beltanix.v2.ui.home.bundles;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;

import com.beltanix.R;
import com.beltanix.gui.widget.AspectRatioImageView;
import com.beltanix.model.variant.BXVariant;
import com.bumptech.glide.Glide;

final class BundleImageCloseUpPopup {

  /**
   * Used both to build the dialog and, through the inner class, as the source of its layout.
   */
  private final Context context;
  private final BXVariant variant;
  /**
   * Non-null from show() until the dialog detaches from its window; isShown() is based only on
   * this field.
   */
  private ImageDialog dialog;

  public BundleImageCloseUpPopup(final Context context, final BXVariant variant) {
    this.context = context;
    this.variant = variant;
  }

  public void show() {
    // Blocks a second dialog while one is attached.
    if (dialog != null) {
      throw new IllegalStateException("Already shown");
    }
    dialog = new ImageDialog(context);
    dialog.show();
  }

  public boolean isShown() {
    return dialog != null;
  }

  final class ImageDialog extends AlertDialog {

    protected ImageDialog(final Context context) {
      super(context);
      // The view is set in the constructor so it exists before AlertDialog builds its content in
      // onCreate; the null parent means no layout params from a container are applied.
      setView(LayoutInflater.from(context).inflate(R.layout.bundle_image_close_up_popup, null));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The image view exists only after super.onCreate has installed the content, so the lookup
      // must come after that call.
      AspectRatioImageView imageView = (AspectRatioImageView) findViewById(R.id.bundle_variant_image);
      // get(0) assumes the variant has at least one image, so an empty image list throws here.
      Glide.with(imageView)
          .load(variant.getImages()
              .get(0)
              .getLargestImage())
          .into(imageView);
    }

    @Override
    public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      // Resetting the outer field lets the owning row open a new popup after this one is
      // dismissed.
      dialog = null;
    }
  }
}
