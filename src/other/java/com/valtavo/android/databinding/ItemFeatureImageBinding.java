/*
 * Binds the item_feature_image layout, a FrameLayout root with an ImageView and a TextView child,
 * either by inflating it or by wrapping an existing tree through bind. bind throws if either child
 * is missing.
 */
package com.valtavo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.valtavo.android.R;

public final class ItemFeatureImageBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivFeature;

  @NonNull
  public final TextView tvFeatureTitle;

  private ItemFeatureImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivFeature,
      @NonNull TextView tvFeatureTitle) {
    this.rootView = rootView;
    this.ivFeature = ivFeature;
    this.tvFeatureTitle = tvFeatureTitle;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeatureImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the inflated root, not parent, is what gets bound; if
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_feature_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeatureImageBinding bind(@NonNull View rootView) {
    int id;
    // iv_feature is checked before tv_feature_title, so if both are missing the message names
    // iv_feature.
    missingId: {
      id = R.id.iv_feature;
      ImageView ivFeature = ViewBindings.findChildViewById(rootView, id);
      if (ivFeature == null) {
        break missingId;
      }

      id = R.id.tv_feature_title;
      TextView tvFeatureTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFeatureTitle == null) {
        break missingId;
      }

      // Reached only when both children were found; a root that is not a FrameLayout fails this
      // cast with ClassCastException.
      return new ItemFeatureImageBinding((FrameLayout) rootView, ivFeature, tvFeatureTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
