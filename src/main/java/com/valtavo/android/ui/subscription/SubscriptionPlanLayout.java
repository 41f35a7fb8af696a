/*
 * An immutable value that pairs a plan item's pixel width with whether the plans need horizontal
 * scrolling. Equality, hashing and the text form all cover both fields.
 */
package com.valtavo.android.ui.subscription;

public final class SubscriptionPlanLayout {
    public final int itemWidthPx;
    public final boolean requiresHorizontalScroll;

    public SubscriptionPlanLayout(int itemWidthPx, boolean requiresHorizontalScroll) {
        this.itemWidthPx = itemWidthPx;
        this.requiresHorizontalScroll = requiresHorizontalScroll;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        // instanceof also rejects null.
        if (!(other instanceof SubscriptionPlanLayout)) {
            return false;
        }

        SubscriptionPlanLayout that = (SubscriptionPlanLayout) other;
        if (this.itemWidthPx != that.itemWidthPx) return false;
        return this.requiresHorizontalScroll == that.requiresHorizontalScroll;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the width itself, and Boolean.hashCode gives 1231 for true and
        // 1237 for false, so (120, true) hashes to 31*120+1231 = 4951.
        int result = Integer.hashCode(this.itemWidthPx);
        result = 31 * result + Boolean.hashCode(this.requiresHorizontalScroll);
        return result;
    }

    @Override
    public final String toString() {
        return "SubscriptionPlanLayout(itemWidthPx=" + this.itemWidthPx + ", requiresHorizontalScroll=" + this.requiresHorizontalScroll + ")";
    }
}
