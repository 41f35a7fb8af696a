/*
 * Gson-mapped holder for two extra interstitial AdCfg blocks, read from the JSON keys named in the
 * annotations.
 */
package com.obdador.vad.poolad;

import com.google.gson.annotations.SerializedName;
import com.obdador.vad.cfg.AdCfg;

public class PoolAdCfg {

    @SerializedName("interstitial_ad_ext_cfg")
    private AdCfg mInterstitialAdExtCfg;

    @SerializedName("interstitial_ad_ext2_cfg")
    private AdCfg mInterstitialAdExt2Cfg;
}
