/*
 * Wraps a combo banner and places the banner view it delivers into a parent view supplied by the
 * caller. The parent is hidden at construction. Each loaded banner view is detached from any old
 * parent, replaces all children of the parent and is centered at full width. showAd only makes the
 * parent visible. Load failures and clicks go to the show listener in BaseMaxAd.
 */
package com.obdador.newvad.adtype;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralrolio.sdk.banner.BannerAdListener;
import com.ralrolio.sdk.banner.ComboBannerAd;
import com.obdador.newvad.listener.VadShowAdListener;

public class AdBanner extends BaseMaxAd {
    private final ComboBannerAd mComboBanner;
    private ViewGroup mAdViewParent;

    /**
     * @param androidx   giving a value that won't be used
     */
    public AdBanner(Activity activity, String adUnitId, ViewGroup parentView, boolean androidx) {
        mAdViewParent = parentView;
        // The parent stays hidden until showAd makes it visible, even if a banner arrives earlier.
        mAdViewParent.setVisibility(View.GONE);
        mComboBanner = new ComboBannerAd("cb-047f45fda50a721b", adUnitId, new BannerAdListener() {
            @Override
            public void onBannerAdLoaded(String s, View adView) {
                try {
                    // logToShow runs on every load callback, before the view is attached.
                    mComboBanner.logToShow();
                    // A view may have only one parent, and addView throws IllegalStateException if
                    // it still has one, so it is detached first.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }

                    // Clearing the parent first keeps only the newest banner in it.
                    parentView.removeAllViews();

                    // Full width with height taken from the banner; the CENTER_IN_PARENT rule
                    // takes effect only when the parent is a RelativeLayout.
                    RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                    parentView.addView(adView, rlParams);
                } catch (Exception e) {
                    // Any exception while placing the view is only logged under the AdtDebug tag,
                    // and the banner is left out of the parent.
                    Log.e("AdtDebug", e.getLocalizedMessage());
                }
            }

            @Override
            public void onBannerAdLoadFailed(String s, com.ralrolio.sdk.utils.error.Error error) {
                if (mVadShowAdListener != null) {
                    // Uses the shared error config from BaseMaxAd, filled with the SDK's code and
                    // message.
                    mVadShowAdListener.onAdFailedToShow(getAdMaxData(error.getErrorCode(), error.getErrorMessage()));
                }
            }

            @Override
            public void onBannerAdClicked(String s) {
                if (mVadShowAdListener != null) {
                    mVadShowAdListener.onAdClicked(getEmptyAdMaxData());
                }
            }
        });
    }

    public void loadAd() {
        if (mComboBanner != null) {
            mComboBanner.loadAd();
        }
    }

    public boolean isLoaded() {
        // mComboBanner is final and set in the constructor, so this returns true for every
        // constructed instance, whether or not a banner has arrived.
        return mComboBanner != null;
    }

    public void showAd(String adPlacement) {
        if (isLoaded()) {
            // Only the parent's visibility changes; the banner view itself was already added in
            // the load callback.
            mAdViewParent.setVisibility(View.VISIBLE);
        }

    }

    public void destroy() {
        if (mComboBanner != null) {
            mComboBanner.destroy();
        }
    }

    public void startToAutoLoad() {

    }

    public void stopToAutoLoad() {
    }
}
