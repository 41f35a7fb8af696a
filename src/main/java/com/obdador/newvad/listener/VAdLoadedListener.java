/*
 * Provides empty hooks, so subclasses override just the load-state or close events they need.
 */
package com.obdador.newvad.listener;

public class VAdLoadedListener {

    /**
     * 自有广告，对齐main loaded中的is ready
     * */
    public void onLoadedChanged(boolean canShow) {

    }

    public void onAdClosed() {

    }
}
