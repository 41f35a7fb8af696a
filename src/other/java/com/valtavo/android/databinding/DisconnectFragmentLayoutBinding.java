/*
 * Binds the views of the disconnect_fragment_layout resource to typed final fields, so callers
 * reach them without repeated lookups. A caller either uses inflate, which builds the view tree
 * and passes it to bind, or calls bind directly on a tree it already has. bind is the only caller
 * of the private constructor. It looks up twenty-four child ids in a fixed order and throws on the
 * first one it cannot find, so any instance it returns holds every view. The root, a
 * ConstraintLayout, is kept private and is reachable through getRoot.
 */
package com.valtavo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.valtavo.android.R;

/**
 * Holds one bound view tree; none of its references can change after construction because every
 * field is final.
 */
public final class DisconnectFragmentLayoutBinding {
  /**
   * Private and reached through getRoot; it is typed ConstraintLayout because bind casts the root
   * to that class before storing it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView blueRing;

  @NonNull
  public final AppCompatImageView connectingAnim;

  @NonNull
  public final ConstraintLayout connectingAnimLayout;

  @NonNull
  public final AppCompatTextView connectingText;

  @NonNull
  public final ConstraintLayout disconnectAnimLayout;

  @NonNull
  public final AppCompatTextView disconnectText;

  /**
   * Typed as plain View, so a view of any class with this id satisfies the lookup; divider2 works
   * the same way.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final ConstraintLayout featureAccelerate;

  @NonNull
  public final ConstraintLayout featureAccess;

  @NonNull
  public final ConstraintLayout featureContainer;

  @NonNull
  public final ConstraintLayout featureProtect;

  @NonNull
  public final Button goButton;

  @NonNull
  public final FrameLayout goButtonContainer;

  @NonNull
  public final ProgressBar goButtonLoading;

  @NonNull
  public final ImageView iconAccelerate;

  @NonNull
  public final ImageView iconAccess;

  @NonNull
  public final ImageView iconProtect;

  @NonNull
  public final ImageView menu;

  @NonNull
  public final ImageView privilege;

  @NonNull
  public final TextView textAccelerate;

  @NonNull
  public final TextView textAccess;

  @NonNull
  public final TextView textProtect;

  @NonNull
  public final ConstraintLayout toolbar;

  private DisconnectFragmentLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView blueRing, @NonNull AppCompatImageView connectingAnim,
      @NonNull ConstraintLayout connectingAnimLayout, @NonNull AppCompatTextView connectingText,
      @NonNull ConstraintLayout disconnectAnimLayout, @NonNull AppCompatTextView disconnectText,
      @NonNull View divider1, @NonNull View divider2, @NonNull ConstraintLayout featureAccelerate,
      @NonNull ConstraintLayout featureAccess, @NonNull ConstraintLayout featureContainer,
      @NonNull ConstraintLayout featureProtect, @NonNull Button goButton,
      @NonNull FrameLayout goButtonContainer, @NonNull ProgressBar goButtonLoading,
      @NonNull ImageView iconAccelerate, @NonNull ImageView iconAccess,
      @NonNull ImageView iconProtect, @NonNull ImageView menu, @NonNull ImageView privilege,
      @NonNull TextView textAccelerate, @NonNull TextView textAccess, @NonNull TextView textProtect,
      @NonNull ConstraintLayout toolbar) {
    this.rootView = rootView;
    this.blueRing = blueRing;
    this.connectingAnim = connectingAnim;
    this.connectingAnimLayout = connectingAnimLayout;
    this.connectingText = connectingText;
    this.disconnectAnimLayout = disconnectAnimLayout;
    this.disconnectText = disconnectText;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.featureAccelerate = featureAccelerate;
    this.featureAccess = featureAccess;
    this.featureContainer = featureContainer;
    this.featureProtect = featureProtect;
    this.goButton = goButton;
    this.goButtonContainer = goButtonContainer;
    this.goButtonLoading = goButtonLoading;
    this.iconAccelerate = iconAccelerate;
    this.iconAccess = iconAccess;
    this.iconProtect = iconProtect;
    this.menu = menu;
    this.privilege = privilege;
    this.textAccelerate = textAccelerate;
    this.textAccess = textAccess;
    this.textProtect = textProtect;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that bind received, which for inflate is the freshly inflated root.
    return rootView;
  }

  @NonNull
  public static DisconnectFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false even when the view will be attached, so the call
    // returns the layout's own root rather than parent; a non-null parent still supplies the
    // layout params for that root.
    View root = inflater.inflate(R.layout.disconnect_fragment_layout, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs on the new root whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static DisconnectFragmentLayoutBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up; after a break out of the labeled block it still
    // names the view that was not found.
    int id;
    // Each null lookup breaks out of this block and skips the return, so control falls through to
    // the throw below. Ids are checked in the order listed, and only the first missing one is
    // reported; for example, if menu and toolbar are both absent, the message names menu.
    missingId: {
      id = R.id.blue_ring;
      // The generic result is cast to the local variable's type on assignment, so a view that has
      // this id but a different class throws ClassCastException here instead of taking the
      // missing-id path.
      AppCompatImageView blueRing = ViewBindings.findChildViewById(rootView, id);
      if (blueRing == null) {
        break missingId;
      }

      id = R.id.connecting_anim;
      AppCompatImageView connectingAnim = ViewBindings.findChildViewById(rootView, id);
      if (connectingAnim == null) {
        break missingId;
      }

      id = R.id.connecting_anim_layout;
      ConstraintLayout connectingAnimLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectingAnimLayout == null) {
        break missingId;
      }

      id = R.id.connecting_text;
      AppCompatTextView connectingText = ViewBindings.findChildViewById(rootView, id);
      if (connectingText == null) {
        break missingId;
      }

      id = R.id.disconnect_anim_layout;
      ConstraintLayout disconnectAnimLayout = ViewBindings.findChildViewById(rootView, id);
      if (disconnectAnimLayout == null) {
        break missingId;
      }

      id = R.id.disconnect_text;
      AppCompatTextView disconnectText = ViewBindings.findChildViewById(rootView, id);
      if (disconnectText == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.feature_accelerate;
      ConstraintLayout featureAccelerate = ViewBindings.findChildViewById(rootView, id);
      if (featureAccelerate == null) {
        break missingId;
      }

      id = R.id.feature_access;
      ConstraintLayout featureAccess = ViewBindings.findChildViewById(rootView, id);
      if (featureAccess == null) {
        break missingId;
      }

      id = R.id.feature_container;
      ConstraintLayout featureContainer = ViewBindings.findChildViewById(rootView, id);
      if (featureContainer == null) {
        break missingId;
      }

      id = R.id.feature_protect;
      ConstraintLayout featureProtect = ViewBindings.findChildViewById(rootView, id);
      if (featureProtect == null) {
        break missingId;
      }

      id = R.id.go_button;
      Button goButton = ViewBindings.findChildViewById(rootView, id);
      if (goButton == null) {
        break missingId;
      }

      id = R.id.go_button_container;
      FrameLayout goButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (goButtonContainer == null) {
        break missingId;
      }

      id = R.id.go_button_loading;
      ProgressBar goButtonLoading = ViewBindings.findChildViewById(rootView, id);
      if (goButtonLoading == null) {
        break missingId;
      }

      id = R.id.icon_accelerate;
      ImageView iconAccelerate = ViewBindings.findChildViewById(rootView, id);
      if (iconAccelerate == null) {
        break missingId;
      }

      id = R.id.icon_access;
      ImageView iconAccess = ViewBindings.findChildViewById(rootView, id);
      if (iconAccess == null) {
        break missingId;
      }

      id = R.id.icon_protect;
      ImageView iconProtect = ViewBindings.findChildViewById(rootView, id);
      if (iconProtect == null) {
        break missingId;
      }

      id = R.id.menu;
      ImageView menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.privilege;
      ImageView privilege = ViewBindings.findChildViewById(rootView, id);
      if (privilege == null) {
        break missingId;
      }

      id = R.id.text_accelerate;
      TextView textAccelerate = ViewBindings.findChildViewById(rootView, id);
      if (textAccelerate == null) {
        break missingId;
      }

      id = R.id.text_access;
      TextView textAccess = ViewBindings.findChildViewById(rootView, id);
      if (textAccess == null) {
        break missingId;
      }

      id = R.id.text_protect;
      TextView textProtect = ViewBindings.findChildViewById(rootView, id);
      if (textProtect == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This cast runs only after all twenty-four lookups succeed; a root that is not a
      // ConstraintLayout throws ClassCastException at this point.
      return new DisconnectFragmentLayoutBinding((ConstraintLayout) rootView, blueRing,
          connectingAnim, connectingAnimLayout, connectingText, disconnectAnimLayout,
          disconnectText, divider1, divider2, featureAccelerate, featureAccess, featureContainer,
          featureProtect, goButton, goButtonContainer, goButtonLoading, iconAccelerate, iconAccess,
          iconProtect, menu, privilege, textAccelerate, textAccess, textProtect, toolbar);
    }
    // Turns the numeric id into its resource name in package:type/entry form, for example
    // com.valtavo.android:id/toolbar, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partly filled binding; the message ends with the resource name
    // computed just above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
