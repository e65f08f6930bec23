/*
 * Binds the video, thumbnail image and play icon of a MediaVideoItemView by id and attaches its
 * input handlers: touches on the video go to pause, and clicks on the play icon go to play. unbind
 * nulls the three fields but leaves the listeners in place.
 */
package com.beltanix.v2.ui.product.pdp;

import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class MediaVideoItemView$$ViewBinder<T extends MediaVideoItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video, "field 'video' and method 'pause'");
    target.video = (VideoView) finder.castView(view, R.id.video, "field 'video'");
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View p0, MotionEvent p1) {
        // The listener returns what pause returns, which is true, so the video view consumes every
        // touch.
        return target.pause(p1);
      }
    });
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (MediaImageItemView) finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.play, "field 'playIcon' and method 'play'");
    // The play icon is kept as a plain View, so no cast is needed.
    target.playIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.play();
      }
    });
  }

  @Override public void unbind(T target) {
    target.video = null;
    target.image = null;
    target.playIcon = null;
  }
}
