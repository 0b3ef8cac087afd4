/*
 * Connects a VideoCutPage to its inflated layout. bind looks up views by id in source and stores
 * three of them in the target's fields. It also attaches debouncing click listeners to six views,
 * and each listener forwards the click to the target's single onViewClicked handler, which
 * switches on the view id. unbind only clears the three stored fields.
 */
package com.solladex.app.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solladex.app.R;
import com.solladex.ui.custom.banner.MBannerView;

public class VideoCutPage$$ViewBinder<T extends VideoCutPage> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from source, naming the quoted field or method,
   * so the layout must contain every id looked up here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.mRecyclerView = finder.castView(finder.findRequiredView(source, R.id.list, "field 'mRecyclerView'"), R.id.list, "field 'mRecyclerView'");
    target.bannerView = finder.castView(finder.findRequiredView(source, R.id.banner, "field 'bannerView'"), R.id.banner, "field 'bannerView'");
    // The photo delogo view is both stored and made clickable, so it is fetched once into view and
    // reused for both steps.
    view = finder.findRequiredView(source, R.id.main_photo_delogo, "field 'delogoLayout' and method 'onViewClicked'");
    target.delogoLayout = finder.castView(view, R.id.main_photo_delogo, "field 'delogoLayout'");
    // ButterKnife's debouncing listener ignores a tap that comes before the previous tap has been
    // released, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining views only get a listener and no field keeps them, which is why unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.video_parse, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_video_delogo, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.icon_cut_size, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_video_addlogo, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.main_photo_addlogo, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the three stored references are nulled; the listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.bannerView = null;
    target.delogoLayout = null;
  }
}
