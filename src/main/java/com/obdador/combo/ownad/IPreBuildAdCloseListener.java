/*
 * Pair of callbacks telling a caller that an interstitial closed or failed to show.
 */
package com.obdador.combo.ownad;

public interface IPreBuildAdCloseListener {

    void preBuildAdClosed();

    void preBuildAdShowFailed();
}
