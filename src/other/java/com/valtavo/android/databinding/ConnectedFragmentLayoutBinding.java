/*
 * Binds the connected_fragment_layout view tree to twenty-eight typed view fields plus a private
 * root. inflate creates the tree from the layout and hands it to bind. bind looks up each child in
 * a fixed order, and the first id it cannot find aborts with a NullPointerException naming that
 * id, so a returned binding has every field set. The root must be a ConstraintLayout, and getRoot
 * hands it back.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.valtavo.android.R;

public final class ConnectedFragmentLayoutBinding {
    /**
     * Kept private and reached through getRoot; it is the same object bind received, cast to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found by R.id.blue_ring and declared as AppCompatImageView, so the view with that id must be
     * that class or a subclass, or bind throws ClassCastException at the assignment.
     */
    @NonNull
    public final AppCompatImageView blueRing;

    @NonNull
    public final AppCompatTextView connectingText;

    /**
     * A nested ConstraintLayout separate from the root, because the lookup searches only below the
     * root and never matches the root itself.
     */
    @NonNull
    public final ConstraintLayout disconnectAnimLayout;

    /**
     * Typed only as View, so a view of any class carrying R.id.divider1 satisfies the lookup.
     */
    @NonNull
    public final View divider1;

    /**
     * Same plain View typing as divider1, found by R.id.divider2.
     */
    @NonNull
    public final View divider2;

    /**
     * A plain TextView rather than AppCompatTextView like connectingText; an AppCompatTextView in
     * the layout still fits because it extends TextView.
     */
    @NonNull
    public final TextView downloadSpeed;

    @NonNull
    public final ConstraintLayout featureAccelerate;

    @NonNull
    public final ConstraintLayout featureAccess;

    /**
     * featureAccelerate, featureAccess, featureContainer and featureProtect are all
     * ConstraintLayouts, each looked up from the root by its own id; the binding records no
     * parent-child relation between them.
     */
    @NonNull
    public final ConstraintLayout featureContainer;

    @NonNull
    public final ConstraintLayout featureProtect;

    @NonNull
    public final ImageView goButton;

    /**
     * goButton is looked up from the root on its own, not through this container, so the two
     * fields do not depend on each other.
     */
    @NonNull
    public final FrameLayout goButtonContainer;

    /**
     * The binding holds a number view and a unit view for hours and for minutes, but only a number
     * view for seconds, all typed AppCompatTextView.
     */
    @NonNull
    public final AppCompatTextView hourNumber;

    @NonNull
    public final AppCompatTextView hourUnit;

    /**
     * iconAccelerate, iconAccess and iconProtect are plain ImageViews, unlike blueRing, which
     * requires AppCompatImageView.
     */
    @NonNull
    public final ImageView iconAccelerate;

    @NonNull
    public final ImageView iconAccess;

    @NonNull
    public final ImageView iconProtect;

    @NonNull
    public final ImageView menu;

    @NonNull
    public final AppCompatTextView minuteNumber;

    @NonNull
    public final AppCompatTextView minuteUnit;

    @NonNull
    public final ImageView privilege;

    @NonNull
    public final AppCompatTextView secondNumber;

    /**
     * textAccelerate, textAccess and textProtect are plain TextViews, found by text_accelerate,
     * text_access and text_protect in that order.
     */
    @NonNull
    public final TextView textAccelerate;

    @NonNull
    public final TextView textAccess;

    @NonNull
    public final TextView textProtect;

    @NonNull
    public final ConstraintLayout timerLayout;

    /**
     * A ConstraintLayout found by R.id.toolbar, not a Toolbar widget, so toolbar-specific APIs are
     * not available on this field.
     */
    @NonNull
    public final ConstraintLayout toolbar;

    /**
     * upload_speed is the last id bind checks, so if only this view is missing, every earlier
     * lookup has already run before the exception.
     */
    @NonNull
    public final TextView uploadSpeed;

    /**
     * Private, and called only from bind after every lookup has succeeded. The argument order
     * matches both the field order and the call in bind, so a new view must be added in all three
     * places.
     */
    private ConnectedFragmentLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView blueRing, @NonNull AppCompatTextView connectingText,
            @NonNull ConstraintLayout disconnectAnimLayout, @NonNull View divider1,
            @NonNull View divider2, @NonNull TextView downloadSpeed,
            @NonNull ConstraintLayout featureAccelerate, @NonNull ConstraintLayout featureAccess,
            @NonNull ConstraintLayout featureContainer, @NonNull ConstraintLayout featureProtect,
            @NonNull ImageView goButton, @NonNull FrameLayout goButtonContainer,
            @NonNull AppCompatTextView hourNumber, @NonNull AppCompatTextView hourUnit,
            @NonNull ImageView iconAccelerate, @NonNull ImageView iconAccess,
            @NonNull ImageView iconProtect, @NonNull ImageView menu,
            @NonNull AppCompatTextView minuteNumber, @NonNull AppCompatTextView minuteUnit,
            @NonNull ImageView privilege, @NonNull AppCompatTextView secondNumber,
            @NonNull TextView textAccelerate, @NonNull TextView textAccess,
            @NonNull TextView textProtect, @NonNull ConstraintLayout timerLayout,
            @NonNull ConstraintLayout toolbar, @NonNull TextView uploadSpeed) {
        this.rootView = rootView;
        this.blueRing = blueRing;
        this.connectingText = connectingText;
        this.disconnectAnimLayout = disconnectAnimLayout;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.downloadSpeed = downloadSpeed;
        this.featureAccelerate = featureAccelerate;
        this.featureAccess = featureAccess;
        this.featureContainer = featureContainer;
        this.featureProtect = featureProtect;
        this.goButton = goButton;
        this.goButtonContainer = goButtonContainer;
        this.hourNumber = hourNumber;
        this.hourUnit = hourUnit;
        this.iconAccelerate = iconAccelerate;
        this.iconAccess = iconAccess;
        this.iconProtect = iconProtect;
        this.menu = menu;
        this.minuteNumber = minuteNumber;
        this.minuteUnit = minuteUnit;
        this.privilege = privilege;
        this.secondNumber = secondNumber;
        this.textAccelerate = textAccelerate;
        this.textAccess = textAccess;
        this.textProtect = textProtect;
        this.timerLayout = timerLayout;
        this.toolbar = toolbar;
        this.uploadSpeed = uploadSpeed;
    }

    /**
     * Returns the same root instance bind was given on every call; it does not look the view up
     * again.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ConnectedFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the inflater returns the inflated root rather than the parent,
        // and a non-null parent only supplies layout params.
        View root = inflater.inflate(R.layout.connected_fragment_layout, parent, false);
        // Passing true with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on an existing view tree and inflates nothing itself, so it can wrap a view that was
     * inflated elsewhere.
     */
    @NonNull
    public static ConnectedFragmentLayoutBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after any break, it still holds the id whose
        // lookup failed, which the error message needs.
        int id;
        // The labeled block gives every failure a single exit: each null check breaks out and
        // skips the constructor call.
        missingId: {
            // Each step assigns id before its lookup. A new step that left this out would report
            // the previous view's id when it failed.
            id = R.id.blue_ring;
            // findChildViewById searches the root's children and their descendants but not the
            // root itself, and returns null when the root is not a ViewGroup.
            AppCompatImageView blueRing = ViewBindings.findChildViewById(rootView, id);
            if (blueRing == null) {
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

            id = R.id.download_speed;
            TextView downloadSpeed = ViewBindings.findChildViewById(rootView, id);
            if (downloadSpeed == null) {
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
            ImageView goButton = ViewBindings.findChildViewById(rootView, id);
            if (goButton == null) {
                break missingId;
            }

            id = R.id.go_button_container;
            FrameLayout goButtonContainer = ViewBindings.findChildViewById(rootView, id);
            if (goButtonContainer == null) {
                break missingId;
            }

            id = R.id.hour_number;
            AppCompatTextView hourNumber = ViewBindings.findChildViewById(rootView, id);
            if (hourNumber == null) {
                break missingId;
            }

            id = R.id.hour_unit;
            AppCompatTextView hourUnit = ViewBindings.findChildViewById(rootView, id);
            if (hourUnit == null) {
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

            id = R.id.minute_number;
            AppCompatTextView minuteNumber = ViewBindings.findChildViewById(rootView, id);
            if (minuteNumber == null) {
                break missingId;
            }

            id = R.id.minute_unit;
            AppCompatTextView minuteUnit = ViewBindings.findChildViewById(rootView, id);
            if (minuteUnit == null) {
                break missingId;
            }

            id = R.id.privilege;
            ImageView privilege = ViewBindings.findChildViewById(rootView, id);
            if (privilege == null) {
                break missingId;
            }

            id = R.id.second_number;
            AppCompatTextView secondNumber = ViewBindings.findChildViewById(rootView, id);
            if (secondNumber == null) {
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

            id = R.id.timer_layout;
            ConstraintLayout timerLayout = ViewBindings.findChildViewById(rootView, id);
            if (timerLayout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.upload_speed;
            TextView uploadSpeed = ViewBindings.findChildViewById(rootView, id);
            if (uploadSpeed == null) {
                break missingId;
            }

            // Reached only when all twenty-eight lookups are non-null. The cast throws
            // ClassCastException if the layout root is not a ConstraintLayout.
            return new ConnectedFragmentLayoutBinding((ConstraintLayout) rootView, blueRing,
                    connectingText, disconnectAnimLayout, divider1, divider2, downloadSpeed,
                    featureAccelerate, featureAccess, featureContainer, featureProtect, goButton,
                    goButtonContainer, hourNumber, hourUnit, iconAccelerate, iconAccess,
                    iconProtect, menu, minuteNumber, minuteUnit, privilege, secondNumber,
                    textAccelerate, textAccess, textProtect, timerLayout, toolbar, uploadSpeed);
        }
        // getResourceName turns the numeric id into its package:type/entry form; for example, a
        // missing go_button gives a name ending in id/go_button, which is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here, instead of returning null, means callers never receive a partly bound
        // object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
