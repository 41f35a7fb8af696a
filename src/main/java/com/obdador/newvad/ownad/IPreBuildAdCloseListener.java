/*
 * OwnAdManager calls this when a shown interstitial closes, then drops the listener.
 */
package com.obdador.newvad.ownad;

public interface IPreBuildAdCloseListener {
    void preBuildAdClosed();
}
