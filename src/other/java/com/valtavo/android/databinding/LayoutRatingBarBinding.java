/*
 * Binds the layout_rating_bar layout, a ConstraintLayout holding five image views with ids star_1
 * through star_5, to the fields star1 through star5. inflate creates the tree and calls bind. bind
 * checks the ids in ascending order and returns an instance only when all five exist, so a caller
 * can index the stars by field without null checks.
 */
package com.valtavo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.valtavo.android.R;

public final class LayoutRatingBarBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field number matches the id suffix, so star1 is always the view bound from R.id.star_1,
   * and so on through star5.
   */
  @NonNull
  public final AppCompatImageView star1;

  @NonNull
  public final AppCompatImageView star2;

  @NonNull
  public final AppCompatImageView star3;

  @NonNull
  public final AppCompatImageView star4;

  @NonNull
  public final AppCompatImageView star5;

  private LayoutRatingBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView star1, @NonNull AppCompatImageView star2,
      @NonNull AppCompatImageView star3, @NonNull AppCompatImageView star4,
      @NonNull AppCompatImageView star5) {
    this.rootView = rootView;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.star4 = star4;
    this.star5 = star5;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRatingBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value; when attachToParent is true the
    // root is added to parent afterwards, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_rating_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRatingBarBinding bind(@NonNull View rootView) {
    int id;
    // A missing star stops the scan at once; for example, if star_3 and star_5 are both absent,
    // the exception names star_3 and star_4 is never looked up.
    missingId: {
      id = R.id.star_1;
      AppCompatImageView star1 = ViewBindings.findChildViewById(rootView, id);
      if (star1 == null) {
        break missingId;
      }

      id = R.id.star_2;
      AppCompatImageView star2 = ViewBindings.findChildViewById(rootView, id);
      if (star2 == null) {
        break missingId;
      }

      id = R.id.star_3;
      AppCompatImageView star3 = ViewBindings.findChildViewById(rootView, id);
      if (star3 == null) {
        break missingId;
      }

      id = R.id.star_4;
      AppCompatImageView star4 = ViewBindings.findChildViewById(rootView, id);
      if (star4 == null) {
        break missingId;
      }

      id = R.id.star_5;
      AppCompatImageView star5 = ViewBindings.findChildViewById(rootView, id);
      if (star5 == null) {
        break missingId;
      }

      // Built only after all five lookups succeed; the root is cast to ConstraintLayout here, so a
      // root of another class throws ClassCastException.
      return new LayoutRatingBarBinding((ConstraintLayout) rootView, star1, star2, star3, star4,
          star5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
