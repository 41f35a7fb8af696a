/*
 * Binds the item_subscription_plan layout, whose root is a CardView, to four typed child fields: a
 * divider View, an image view and two text views. inflate builds the tree and hands it to bind,
 * and bind builds the instance only when all four ids resolve. Otherwise it throws with the
 * resource name of the first missing id.
 */
package com.valtavo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.valtavo.android.R;

public final class ItemSubscriptionPlanBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final View line;

  /**
   * Bound from R.id.tvHotBadge and held as an AppCompatImageView, so the lookup accepts only a
   * view of that class or a subclass.
   */
  @NonNull
  public final AppCompatImageView tvHotBadge;

  @NonNull
  public final TextView tvPlanPrice;

  @NonNull
  public final TextView tvPlanTitle;

  private ItemSubscriptionPlanBinding(@NonNull CardView rootView, @NonNull View line,
      @NonNull AppCompatImageView tvHotBadge, @NonNull TextView tvPlanPrice,
      @NonNull TextView tvPlanTitle) {
    this.rootView = rootView;
    this.line = line;
    this.tvHotBadge = tvHotBadge;
    this.tvPlanPrice = tvPlanPrice;
    this.tvPlanTitle = tvPlanTitle;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubscriptionPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the call returns the layout root for bind; addView on
    // parent then requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_subscription_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubscriptionPlanBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order line, tvHotBadge, tv_plan_price, tv_plan_title; a null result
    // breaks out with id still holding the failed lookup, which the throw below reports.
    missingId: {
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.tvHotBadge;
      AppCompatImageView tvHotBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvHotBadge == null) {
        break missingId;
      }

      id = R.id.tv_plan_price;
      TextView tvPlanPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanPrice == null) {
        break missingId;
      }

      id = R.id.tv_plan_title;
      TextView tvPlanTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanTitle == null) {
        break missingId;
      }

      // The root must be a CardView; any other class fails this cast, but only after every child
      // was found.
      return new ItemSubscriptionPlanBinding((CardView) rootView, line, tvHotBadge, tvPlanPrice,
          tvPlanTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
