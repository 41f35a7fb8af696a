/*
 * Wraps a ComboRewarded ad for one Activity, picks its unit id from a flag, and forwards listener
 * events into the BaseMaxAd hooks such as adLoaded, adShow, adPaid and adClosed. The other public
 * methods pass straight through to ComboRewarded, except that showAd refuses to show until an ad
 * is loaded. The listener is attached once in the constructor, so every ad this wrapper loads
 * reports through the same hooks.
 */
package com.obdador.newvad.adtype;

import android.app.Activity;

import com.zalmevio.combo.listener.RewardedAdListener;
import com.zalmevio.combo.sdk.ComboRewarded;
import com.zalmevio.combo.sdk.data.AdMeta;

public class AdRewarded extends BaseMaxAd{
    private final ComboRewarded mComboRewarded;

    public AdRewarded(Activity activity, boolean isHomeChecked) {
        // true selects the first fixed unit id and false the second.
        String unitId =
                isHomeChecked ? "YOUR_REWARDED_AD_UNIT_ID_1" : "YOUR_REWARDED_AD_UNIT_ID_2";
        mComboRewarded = new ComboRewarded(
                unitId,
                activity
        );
        initListener();
    }

    private void initListener() {
        if (mComboRewarded != null) {
            mComboRewarded.setRewardedAdListener(new RewardedAdListener() {
                @Override
                public void onAdLoaded() {
                    adLoaded();
                }

                @Override
                public void onAdFailedToLoad(int code, String message) {
                    adLoadFail(code, message);
                }

                @Override
                public void onAdShown(AdMeta adMeta) {
                    adShow();
                }

                @Override
                public void onAdPaid(AdMeta adMeta) {
                    adPaid(adMeta);
                }

                @Override
                public void onAdClicked(AdMeta adMeta) {
                    adClick();
                }

                @Override
                public void onAdDismissed(AdMeta adMeta) {
                    // After a dismissal, the show listener held by the base class is set to null,
                    // so a later show does not report to the previous caller.
                    adClosed();
                    setVadShowAdListener(null);
                }

                @Override
                public void onAdRewarded(AdMeta adMeta) {

                }
            });
        }
    }

    public boolean isLoaded() {
        if (mComboRewarded != null) {
            return mComboRewarded.isLoaded();
        }
        return false;
    }

    public void showAd(String scene) {
        if (mComboRewarded != null) {
            // With no loaded ad the call returns quietly, and the caller gets no sign that nothing
            // was shown.
            if (!isLoaded()) {
                return;
            }
            mComboRewarded.show(scene);
        }
    }

    public void destroy() {
        if (mComboRewarded != null) {
            mComboRewarded.destroy();
        }
    }

    public void logToShow(String scene, String msg) {
        if (mComboRewarded != null) {
            mComboRewarded.logToShow(scene, msg);
        }
    }

    public void startToAutoLoad() {
        if (mComboRewarded != null) {
            mComboRewarded.startToAutoLoad();
        }
    }

    public void stopToAutoLoad() {
        if (mComboRewarded != null) {
            mComboRewarded.stopToAutoLoad();
        }
    }
}
