/*
 * Holds typed references to the views of the add_time_loading layout. inflate builds the view tree
 * and passes it to bind. bind looks up each required child by id, stops at the first one that is
 * missing, and wraps the ConstraintLayout root together with the views it found.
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

public final class AddTimeLoadingBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final PAGView loading;

    @NonNull
    public final AppCompatTextView text;

    /**
     * Private, so instances come only from bind once every lookup has returned non-null; that is
     * what makes the NonNull field annotations hold.
     */
    private AddTimeLoadingBinding(@NonNull ConstraintLayout rootView, @NonNull PAGView loading,
            @NonNull AppCompatTextView text) {
        this.rootView = rootView;
        this.loading = loading;
        this.text = text;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AddTimeLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false even when a parent is given, so the parent only
        // supplies layout params and the inflater returns the inflated root rather than the
        // parent.
        View root = inflater.inflate(R.layout.add_time_loading, parent, false);
        // If attachToParent is true but parent is null, parent.addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AddTimeLoadingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id is set before each lookup so that, after a break, it still names the view that
            // failed.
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

            return new AddTimeLoadingBinding((ConstraintLayout) rootView, loading, text);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
