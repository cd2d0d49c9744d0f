/*
 * Binds SessionsFragment's sessionsView field to the layout's sessions_view and fails if that view
 * is missing. unbind clears the field.
 */
package com.ixderex.conferencetrackerattendees.fragments.workshop;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixderex.conferencetrackerattendees.R;
import com.ixderex.conferencetrackerattendees.views.PaginatedRecyclerView;

public class SessionsFragment_ViewBinding implements Unbinder {
  private SessionsFragment target;

  @UiThread
  public SessionsFragment_ViewBinding(SessionsFragment target, View source) {
    this.target = target;

    target.sessionsView = Utils.findRequiredViewAsType(source, R.id.sessions_view, "field 'sessionsView'", PaginatedRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SessionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind call throw.
    this.target = null;

    target.sessionsView = null;
  }
}
