/*
 * An immutable outcome for the UI: which VipRestoreNotice to show, and whether to dismiss the
 * dialog and open the subscription screen. Two decisions are equal only when all three fields
 * match.
 */
package com.valtavo.android.vip;

public final class VipAccountRestoreUiDecision {
    public final VipRestoreNotice notice;
    public final boolean dismissDialog;
    public final boolean openSubscription;

    public VipAccountRestoreUiDecision(VipRestoreNotice notice, boolean dismissDialog, boolean openSubscription) {
        this.notice = notice;
        this.dismissDialog = dismissDialog;
        this.openSubscription = openSubscription;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof VipAccountRestoreUiDecision)) {
            return false;
        }

        VipAccountRestoreUiDecision that = (VipAccountRestoreUiDecision) other;
        // Enum constants are singletons, so a reference comparison is enough, and two null notices
        // also match here.
        if (this.notice != that.notice) return false;
        if (this.dismissDialog != that.dismissDialog) return false;
        return this.openSubscription == that.openSubscription;
    }

    @Override
    public final int hashCode() {
        // This calls notice.hashCode() directly, so hashing needs a non-null notice, unlike
        // equals.
        int result = this.notice.hashCode();
        result = 31 * result + Boolean.hashCode(this.dismissDialog);
        result = 31 * result + Boolean.hashCode(this.openSubscription);
        return result;
    }

    @Override
    public final String toString() {
        return "VipAccountRestoreUiDecision(notice=" + this.notice + ", dismissDialog=" + this.dismissDialog + ", openSubscription=" + this.openSubscription + ")";
    }
}
