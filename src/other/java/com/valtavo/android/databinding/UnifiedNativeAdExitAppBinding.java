/*
 * Binds the unified_native_ad_exit_app layout, whose root is a NativeAdView from the Google Mobile
 * Ads native-ad package, to seven typed child fields, including a MediaView, a button, text views
 * and an icon inside a CardView. inflate builds the tree and passes it to bind, and bind returns
 * an instance only when all seven ids are found. bind only looks the views up and stores them.
 * Nothing here hands them to the NativeAdView, so that wiring is left to whoever uses the binding.
 */
package com.valtavo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valtavo.android.R;

public final class UnifiedNativeAdExitAppBinding {
  /**
   * Typed NativeAdView because bind casts the root to that class; callers reach it through
   * getRoot.
   */
  @NonNull
  private final NativeAdView rootView;

  @NonNull
  public final AppCompatButton button;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatTextView content;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final CardView iconCard;

  /**
   * Typed as the ads library's MediaView, so a view with id media of any other class throws
   * ClassCastException during bind.
   */
  @NonNull
  public final MediaView media;

  @NonNull
  public final AppCompatTextView title;

  private UnifiedNativeAdExitAppBinding(@NonNull NativeAdView rootView,
      @NonNull AppCompatButton button, @NonNull ConstraintLayout container,
      @NonNull AppCompatTextView content, @NonNull AppCompatImageView icon,
      @NonNull CardView iconCard, @NonNull MediaView media, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.button = button;
    this.container = container;
    this.content = content;
    this.icon = icon;
    this.iconCard = iconCard;
    this.media = media;
    this.title = title;
  }

  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static UnifiedNativeAdExitAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the NativeAdView root itself is returned and bound; with
    // attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.unified_native_ad_exit_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnifiedNativeAdExitAppBinding bind(@NonNull View rootView) {
    int id;
    // Ids are checked in the order button, container, content, icon, icon_card, media, title, and
    // the first missing one ends the scan and is reported.
    missingId: {
      id = R.id.button;
      AppCompatButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.content;
      AppCompatTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_card;
      CardView iconCard = ViewBindings.findChildViewById(rootView, id);
      if (iconCard == null) {
        break missingId;
      }

      id = R.id.media;
      MediaView media = ViewBindings.findChildViewById(rootView, id);
      if (media == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Runs only when every child was found; a root that is not a NativeAdView fails this cast.
      return new UnifiedNativeAdExitAppBinding((NativeAdView) rootView, button, container, content,
          icon, iconCard, media, title);
    }
    // getResourceName itself throws Resources.NotFoundException if id is not a known resource. For
    // ids taken from R this lookup yields a name such as com.valtavo.android:id/media.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception leaves bind before any binding exists, so callers never receive an instance
    // with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
