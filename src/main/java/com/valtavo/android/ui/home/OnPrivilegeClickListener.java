/*
 * Single no-argument callback for a privilege click; no data is passed.
 */
package com.valtavo.android.ui.home;

public interface OnPrivilegeClickListener {
    void onPrivilegeClick();
}
