/*
 * Binds the dialog_pag_loading layout. inflate creates the tree and hands it to bind, which checks
 * bg, loading and text in that order and throws on the first id missing under the ConstraintLayout
 * root. The loading field is a PAGView from org.libpag; the binding only stores it.
 */
package com.valtavo.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.valtavo.android.R;

import org.libpag.PAGView;

public final class DialogPagLoadingBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View bg;

    @NonNull
    public final PAGView loading;

    @NonNull
    public final AppCompatTextView text;

    /**
     * Private, and only bind calls it, after all three lookups are non-null.
     */
    private DialogPagLoadingBinding(@NonNull ConstraintLayout rootView, @NonNull View bg,
            @NonNull PAGView loading, @NonNull AppCompatTextView text) {
        this.rootView = rootView;
        this.bg = bg;
        this.loading = loading;
        this.text = text;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPagLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the inflater returns the inflated root and not the parent; a
        // given parent only supplies layout params.
        View root = inflater.inflate(R.layout.dialog_pag_loading, parent, false);
        // attachToParent true with a null parent fails with NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPagLoadingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Plain View typing means a view of any class carrying R.id.bg passes the lookup.
            id = R.id.bg;
            View bg = ViewBindings.findChildViewById(rootView, id);
            if (bg == null) {
                break missingId;
            }

            id = R.id.loading;
            PAGView loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }

            id = R.id.text;
            AppCompatTextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
            return new DialogPagLoadingBinding((ConstraintLayout) rootView, bg, loading, text);
        }
        // At this point id holds whichever of bg, loading or text came back null first, and its
        // resource name goes into the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
