/*
 * Single-method callback that receives a region string when disconnecting.
 */
package com.valtavo.android.ui.home;

public interface OnClickDisconnectListener {

    void onClickDisconnect(String disconnectRegion);
}
