/*
 * Wraps a ComboNative ad in MANUAL rendering mode for a host activity. The constructor inflates a
 * container layout and wraps its frame in a VadNativeAdView. It then builds a config that maps the
 * template's view IDs, creates the ComboNative, and registers a listener that forwards lifecycle
 * events to the BaseMaxAd hooks. Callers then call loadAd, check isLoaded before showAd, place
 * getVadNativeAdView in their UI, and call destroy when done.
 */
package com.obdador.newvad.adtype;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galvozo.security.turbo.proxy.vpntomato.pro.R;
import com.obdador.newvad.view.VadNativeAdView;
import com.zalmevio.combo.listener.RecycleViewNativeAdListener;
import com.zalmevio.combo.sdk.ComboNative;
import com.zalmevio.combo.sdk.MaxAdapterNativeConfig;
import com.zalmevio.combo.sdk.data.AdMeta;
import com.zalmevio.combo.sdk.data.MaxNativeAdType;

public class AdNativeManual extends BaseMaxAd{
    private final ComboNative mComboNative;
    private final VadNativeAdView mVadNativeAdView;

    public AdNativeManual(Activity activity,boolean isTest) {
        // Inflated with a null parent, so the root is unattached; only its frame_max_native child
        // is kept, through VadNativeAdView.
        View nativeAdView = LayoutInflater.from(activity).inflate(R.layout.vad_native_max_ad_view_layout, null);
        mVadNativeAdView = new VadNativeAdView((FrameLayout) nativeAdView.findViewById(R.id.frame_max_native));
        // Production unit ID unless isTest selects the test one.
        String adUnitId = "YOUR_NATIVE_AD_UNIT_ID";
        if(isTest){
            adUnitId = "YOUR_TEST_NATIVE_AD_UNIT_ID";
        }
        // Maps each ad asset to a view ID in the manual template, and passes the VadNativeAdView
        // container as the parent view.
        MaxAdapterNativeConfig nativeConfig =new MaxAdapterNativeConfig()
                .type(MaxNativeAdType.MANUAL)
                .manualLayout(R.layout.vad_native_max_medium_template_view)
                .bodyTextView(R.id.tv_ad_body)
                .callToActionButton(R.id.btn_ad_call_to_action)
                .iconImageView(R.id.iv_ad_app_icon)
                .titleTextView(R.id.tv_ad_headline)
                .advertiserTextView(R.id.tv_ad_advertiser)
                .mediaContentView(R.id.frame_ad_media)
                .parentView(mVadNativeAdView.getContainerView())
                .optionsContentView(R.id.ll_options_content);
        mComboNative = new ComboNative(adUnitId,activity,nativeConfig);
        // Registered in the constructor, before any loadAd call, so every load outcome reaches the
        // BaseMaxAd hooks.
        initListener();
    }

    private void initListener() {
        // Only the failure and paid callbacks pass their data on; click, dismiss and show drop
        // their AdMeta.
        mComboNative.setNativeAdListener(new RecycleViewNativeAdListener() {
            @Override
            public void onAdLoaded() {
                adLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode, String errorMessage) {
                adLoadFail(errorCode, errorMessage);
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
                adClosed();
            }

            @Override
            public void onAdShow(AdMeta adMeta) {
                adShow();
            }
        });
    }

    public void loadAd() {
        if(mComboNative!=null){
            mComboNative.load();
        }
    }

    public boolean isLoaded() {
        if(mComboNative!=null){
            return mComboNative.isLoaded();
        }
        return false;
    }

    public void showAd(String placementName) {
        // When no ad has loaded, the show is skipped silently and no callback reports it.
        if(mComboNative!=null && isLoaded()){
            mComboNative.show(placementName);
        }
    }

    /**
     * Cleanup is handed to ComboNative; the wrapped view is not detached here.
     */
    public void destroy() {
        if(mComboNative!=null){
            mComboNative.destroy();
        }
    }

    /**
     * Wraps the frame from the unattached inflated layout; callers decide where it is displayed.
     */
    public VadNativeAdView getVadNativeAdView(){
        return mVadNativeAdView;
    }
}
