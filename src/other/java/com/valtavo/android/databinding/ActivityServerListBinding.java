/*
 * Holds typed references to the server list layout's views. inflate builds the layout and hands
 * its root to bind. bind looks up each required child by id and either builds the binding or
 * throws an exception naming the first id it did not find. The instance only stores the views, so
 * callers reach them through the public fields and getRoot.
 */
package com.valtavo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.valtavo.android.R;

public final class ActivityServerListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnBack;

  @NonNull
  public final RecyclerView recyclerViewNormal;

  @NonNull
  public final RecyclerView recyclerViewVip;

  @NonNull
  public final ConstraintLayout tabContainer;

  @NonNull
  public final TextView tabNormal;

  @NonNull
  public final TextView tabVip;

  @NonNull
  public final View underlineNormal;

  @NonNull
  public final View underlineVip;

  private ActivityServerListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btnBack, @NonNull RecyclerView recyclerViewNormal,
      @NonNull RecyclerView recyclerViewVip, @NonNull ConstraintLayout tabContainer,
      @NonNull TextView tabNormal, @NonNull TextView tabVip, @NonNull View underlineNormal,
      @NonNull View underlineVip) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.recyclerViewNormal = recyclerViewNormal;
    this.recyclerViewVip = recyclerViewVip;
    this.tabContainer = tabContainer;
    this.tabNormal = tabNormal;
    this.tabVip = tabVip;
    this.underlineNormal = underlineNormal;
    this.underlineVip = underlineVip;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServerListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from parent
    // without adding the view; the add happens separately below. When attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.activity_server_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServerListBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btn_back;
      AppCompatImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        // Leaves the labeled block with id still holding R.id.btn_back, so the code after the
        // block reports that id.
        break missingId;
      }

      id = R.id.recycler_view_normal;
      RecyclerView recyclerViewNormal = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewNormal == null) {
        break missingId;
      }

      id = R.id.recycler_view_vip;
      RecyclerView recyclerViewVip = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewVip == null) {
        break missingId;
      }

      id = R.id.tab_container;
      ConstraintLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.tab_normal;
      TextView tabNormal = ViewBindings.findChildViewById(rootView, id);
      if (tabNormal == null) {
        break missingId;
      }

      id = R.id.tab_vip;
      TextView tabVip = ViewBindings.findChildViewById(rootView, id);
      if (tabVip == null) {
        break missingId;
      }

      id = R.id.underline_normal;
      View underlineNormal = ViewBindings.findChildViewById(rootView, id);
      if (underlineNormal == null) {
        break missingId;
      }

      id = R.id.underline_vip;
      View underlineVip = ViewBindings.findChildViewById(rootView, id);
      if (underlineVip == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new ActivityServerListBinding((ConstraintLayout) rootView, btnBack,
          recyclerViewNormal, recyclerViewVip, tabContainer, tabNormal, tabVip, underlineNormal,
          underlineVip);
    }
    // For example, if tab_vip is absent, the first five lookups pass, id is R.id.tab_vip, and the
    // message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
