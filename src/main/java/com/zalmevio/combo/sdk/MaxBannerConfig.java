/*
 * Banner settings holder: a parent ViewGroup set through the chaining parentView call, plus a
 * width and height that stay WRAP_CONTENT because nothing here changes them.
 */
package com.zalmevio.combo.sdk;

import android.view.ViewGroup;

public final class MaxBannerConfig {
    private ViewGroup mParent;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public MaxBannerConfig() {
    }

    public final ViewGroup getMParent() {
        return this.mParent;
    }

    public final int getMWidth() {
        return this.mWidth;
    }

    public final int getMHeight() {
        return this.mHeight;
    }

    /**
     * Returns this so that further setters can be chained.
     */
    public final MaxBannerConfig parentView(ViewGroup parent ) {
        this.mParent = parent;
        return this;
    }
}
