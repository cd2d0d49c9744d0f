/*
 * Connects SurveySummaryFragment to its inflated layout. The constructor looks up each required
 * view by id, casts it to the field's type and stores it in the fragment, and routes banner clicks
 * to onBannerClick. unbind reverses all of this and may be called only once.
 */
package com.ixderex.conferencetrackerattendees.fragments.survey;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixderex.conferencetrackerattendees.R;
import com.google.android.material.tabs.TabLayout;

public class SurveySummaryFragment_ViewBinding implements Unbinder {
  private SurveySummaryFragment target;

  private View bannerClickView;

  @UiThread
  public SurveySummaryFragment_ViewBinding(final SurveySummaryFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.banner, "field 'bannerView' and method 'onBannerClick'");
    target.bannerView = Utils.castView(view, R.id.banner, "field 'bannerView'", ImageView.class);
    // Kept so unbind can later detach the click listener.
    bannerClickView = view;
    // The debouncing listener ignores rapid repeat taps, so one burst of taps triggers only one
    // click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBannerClick();
      }
    });
    target.publishDateView = Utils.findRequiredViewAsType(source, R.id.publish_date, "field 'publishDateView'", EditText.class);
    target.timeAllocatedView = Utils.findRequiredViewAsType(source, R.id.time_allocated, "field 'timeAllocatedView'", EditText.class);
    target.respondentsView = Utils.findRequiredViewAsType(source, R.id.respondents, "field 'respondentsView'", EditText.class);
    target.tabsView = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabsView'", TabLayout.class);
    target.pagerView = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pagerView'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SurveySummaryFragment target = this.target;
    // A second call fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerView = null;
    target.publishDateView = null;
    target.timeAllocatedView = null;
    target.respondentsView = null;
    target.tabsView = null;
    target.pagerView = null;

    // Clearing the listener stops the banner view from holding a reference to the fragment.
    bannerClickView.setOnClickListener(null);
    bannerClickView = null;
  }
}
