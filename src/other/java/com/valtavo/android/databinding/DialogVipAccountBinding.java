/*
 * Binds the dialog_vip_account layout, whose root is a FrameLayout. bind looks up btnClose,
 * btnRestore and three text views by id and throws a NullPointerException naming the first one
 * that is missing. overlay is never looked up; it is the root itself. inflate and getRoot follow
 * the same pattern as the other bindings here: inflate without attaching, optionally add to the
 * parent, then bind.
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

public final class DialogVipAccountBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final TextView btnRestore;

    /**
     * Always the same object as rootView and getRoot(); no id lookup backs it, so it exists even
     * if the layout defines no overlay id.
     */
    @NonNull
    public final FrameLayout overlay;

    @NonNull
    public final TextView tvDesc1;

    @NonNull
    public final TextView tvDesc2;

    @NonNull
    public final TextView tvTitle;

    /**
     * bind passes the same FrameLayout as both rootView and overlay.
     */
    private DialogVipAccountBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnClose,
            @NonNull TextView btnRestore, @NonNull FrameLayout overlay, @NonNull TextView tvDesc1,
            @NonNull TextView tvDesc2, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnRestore = btnRestore;
        this.overlay = overlay;
        this.tvDesc1 = tvDesc1;
        this.tvDesc2 = tvDesc2;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogVipAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the inflated root, not the parent, reaches bind, and a
        // non-null parent only supplies layout params.
        View root = inflater.inflate(R.layout.dialog_vip_account, parent, false);
        // If attachToParent is true and parent is null, addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogVipAccountBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id is assigned before each lookup so that, after a break, it names the view that
            // failed.
            id = R.id.btn_close;
            ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_restore;
            TextView btnRestore = ViewBindings.findChildViewById(rootView, id);
            if (btnRestore == null) {
                break missingId;
            }

            // The root view itself serves as the overlay
            FrameLayout overlay = (FrameLayout) rootView;

            // The overlay cast just above already throws ClassCastException for a root that is not
            // a FrameLayout, before any of these text lookups run. No id is set for overlay, so a
            // failure from here on reports tv_desc_1 or a later id.
            id = R.id.tv_desc_1;
            TextView tvDesc1 = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc1 == null) {
                break missingId;
            }

            id = R.id.tv_desc_2;
            TextView tvDesc2 = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc2 == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // rootView is cast again here; both casts yield the same FrameLayout instance, so
            // getRoot() and overlay are identical.
            return new DialogVipAccountBinding((FrameLayout) rootView, btnClose, btnRestore, overlay,
                    tvDesc1, tvDesc2, tvTitle);
        }
        // id holds the first of btn_close, btn_restore, tv_desc_1, tv_desc_2 or tv_title that was
        // not found, and its resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
