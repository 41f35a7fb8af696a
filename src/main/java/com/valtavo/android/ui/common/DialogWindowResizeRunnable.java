/*
 * Sizes a dialog's window to a fixed width and a height that wraps its content up to maxHeightPx,
 * and clamped to it beyond that. run acts only while the dialog shows, the content is attached and
 * the dialog still owns the window captured at construction.
 */
package com.valtavo.android.ui.common;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public final class DialogWindowResizeRunnable implements Runnable {
    public final Dialog dialog;
    public final View content;
    public final Window expectedWindow;
    public final int width;
    public final int maxHeightPx;


    public DialogWindowResizeRunnable(Dialog dialog, View content, Window expectedWindow, int width, int maxHeightPx) {
        this.dialog = dialog;
        this.content = content;
        this.expectedWindow = expectedWindow;
        this.width = width;
        this.maxHeightPx = maxHeightPx;
    }

    @Override
    public final void run() {
        if (!this.dialog.isShowing() || !this.content.isAttachedToWindow()) {
            return;
        }

        final Window window = this.dialog.getWindow();
        // The check is by identity, so a replaced or null window is left untouched.
        if (window != this.expectedWindow) {
            return;
        }

        final int contentHeight = this.content.getMeasuredHeight();
        int targetHeight;
        // Uses the last measured height. For example, with a maximum of 800, a 600px content wraps
        // and a 1200px content is clamped to 800.
        if (contentHeight <= this.maxHeightPx) {
            targetHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            targetHeight = this.maxHeightPx;
        }

        this.expectedWindow.setLayout(this.width, targetHeight);
    }
}
