/*
 * Binds the subscription layout, whose root is a ScrollView, to twelve required child views held
 * in public final fields. inflate builds the layout and passes its root to bind. bind looks up
 * each id in declaration order and stops at the first missing one, throwing an exception that
 * names it. Otherwise it casts the root and builds the binding, and callers then use the fields
 * and getRoot directly.
 */
package com.valtavo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.valtavo.android.R;

public final class ActivitySubscriptionBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView arrow1;

  @NonNull
  public final ImageView arrow2;

  @NonNull
  public final ImageView arrow3;

  @NonNull
  public final LinearLayout arrowContainer;

  @NonNull
  public final AppCompatImageView btnBack;

  @NonNull
  public final AppCompatTextView btnContinue;

  @NonNull
  public final TextView btnRestorePurchase;

  @NonNull
  public final ConstraintLayout containerToolbar;

  @NonNull
  public final LinearLayout indicatorContainer;

  @NonNull
  public final RecyclerView recyclerSubscriptionPlans;

  @NonNull
  public final TextView tvLegalText;

  @NonNull
  public final ViewPager2 viewpagerFeatures;

  private ActivitySubscriptionBinding(@NonNull ScrollView rootView, @NonNull ImageView arrow1,
      @NonNull ImageView arrow2, @NonNull ImageView arrow3, @NonNull LinearLayout arrowContainer,
      @NonNull AppCompatImageView btnBack, @NonNull AppCompatTextView btnContinue,
      @NonNull TextView btnRestorePurchase, @NonNull ConstraintLayout containerToolbar,
      @NonNull LinearLayout indicatorContainer, @NonNull RecyclerView recyclerSubscriptionPlans,
      @NonNull TextView tvLegalText, @NonNull ViewPager2 viewpagerFeatures) {
    this.rootView = rootView;
    this.arrow1 = arrow1;
    this.arrow2 = arrow2;
    this.arrow3 = arrow3;
    this.arrowContainer = arrowContainer;
    this.btnBack = btnBack;
    this.btnContinue = btnContinue;
    this.btnRestorePurchase = btnRestorePurchase;
    this.containerToolbar = containerToolbar;
    this.indicatorContainer = indicatorContainer;
    this.recyclerSubscriptionPlans = recyclerSubscriptionPlans;
    this.tvLegalText = tvLegalText;
    this.viewpagerFeatures = viewpagerFeatures;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root gets no container layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given, but adding the view is left to the check
    // below. An attachToParent of true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubscriptionBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be named in the exception.
    int id;
    // A failed lookup breaks out with id naming the view that was not found. Later lookups are
    // skipped, so only the first missing view is reported.
    missingId: {
      id = R.id.arrow1;
      ImageView arrow1 = ViewBindings.findChildViewById(rootView, id);
      if (arrow1 == null) {
        break missingId;
      }

      id = R.id.arrow2;
      ImageView arrow2 = ViewBindings.findChildViewById(rootView, id);
      if (arrow2 == null) {
        break missingId;
      }

      id = R.id.arrow3;
      ImageView arrow3 = ViewBindings.findChildViewById(rootView, id);
      if (arrow3 == null) {
        break missingId;
      }

      id = R.id.arrow_container;
      LinearLayout arrowContainer = ViewBindings.findChildViewById(rootView, id);
      if (arrowContainer == null) {
        break missingId;
      }

      // The same R.id.btn_back constant is used by the server list binding. Each binding resolves
      // it only within its own root.
      id = R.id.btn_back;
      AppCompatImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_continue;
      AppCompatTextView btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btn_restore_purchase;
      TextView btnRestorePurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnRestorePurchase == null) {
        break missingId;
      }

      id = R.id.container_toolbar;
      ConstraintLayout containerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (containerToolbar == null) {
        break missingId;
      }

      id = R.id.indicator_container;
      LinearLayout indicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (indicatorContainer == null) {
        break missingId;
      }

      id = R.id.recycler_subscription_plans;
      RecyclerView recyclerSubscriptionPlans = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSubscriptionPlans == null) {
        break missingId;
      }

      id = R.id.tv_legal_text;
      TextView tvLegalText = ViewBindings.findChildViewById(rootView, id);
      if (tvLegalText == null) {
        break missingId;
      }

      id = R.id.viewpager_features;
      ViewPager2 viewpagerFeatures = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerFeatures == null) {
        break missingId;
      }

      // Runs only after all twelve views were found. A root that is not a ScrollView throws
      // ClassCastException here.
      return new ActivitySubscriptionBinding((ScrollView) rootView, arrow1, arrow2, arrow3,
          arrowContainer, btnBack, btnContinue, btnRestorePurchase, containerToolbar,
          indicatorContainer, recyclerSubscriptionPlans, tvLegalText, viewpagerFeatures);
    }
    // For example, if indicator_container is absent, eight lookups pass, id is
    // R.id.indicator_container, and getResourceName turns that id into the text appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
