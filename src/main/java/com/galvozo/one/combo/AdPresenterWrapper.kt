/*
 * Connects the app's ad calls to a single AdPresenter and publishes which ad formats are ready as
 * LiveData. init starts the own-ad SDK, and either of its callbacks leads to buildAndPreload. That
 * method parses the config, creates the presenter and requests every full-screen format plus
 * native. Every load goes through recording, so the shared adsLoad map is updated before the
 * caller's listener runs. Show callbacks update the map again and queue reloads. Calls are
 * forwarded through null-safe calls on presenter, so they act only once init has finished building
 * it.
 */
package com.galvozo.one.combo

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galvozo.one.combo.Constant.AdFormat
import com.galvozo.one.combo.bean.UserAdConfig
import com.galvozo.one.combo.presenter.AdPresenter
import com.galvozo.one.combo.proxy.AdLoadListener
import com.galvozo.one.combo.proxy.AdShowListener
import com.galvozo.one.combo.proxy.IAdPresenterProxy
import com.google.gson.Gson
import com.obdador.base.utils.ThreadUtils
import com.obdador.base.utils.YoLog
import com.obdador.combo.ownad.OwnAdManager
import com.obdador.tahiti.MainApplication
import com.obdador.tahiti.conversion.ConversionManager
import com.obdador.tahiti.flutter.IBasePlatformView
import com.obdador.vcfg.DefaultConfigManager
import com.ralrolio.sdk.InitCallback
import com.ralrolio.sdk.utils.error.Error

/**
 * The app's one ad presenter. init starts the own-ad SDK, builds the AdPresenter from the
 * "ad_config" of the default config and preloads every configured format. It keeps, per int ad
 * type, whether an ad is loaded: true after a load, false after a failed load or a show, and a
 * shown or closed ad is loaded again. Before init every call answers "not loaded" and does
 * nothing.
 */
class AdPresenterWrapper private constructor() : IAdPresenterProxy {

    /**
     * Lazy singleton: getInstance is synchronized, so concurrent first calls create only one
     * instance, and that instance lives as long as the process.
     */
    companion object {
        private const val TAG = "AdPresenterWrapper"
        private var sInstance: AdPresenterWrapper? = null

        @Synchronized
        fun getInstance(): AdPresenterWrapper = sInstance ?: AdPresenterWrapper().also { sInstance = it }
    }

    fun interface OnInitListener {
        fun onInit()
    }

    /**
     * Keyed by AdFormat.adType; for example, {1=true, 2=false} means an interstitial is ready and
     * a native ad is not. It is null until the first setLoaded. Only setLoaded writes it, and only
     * on the main thread. Observers get adsLoadLiveData, which they cannot set.
     */
    private val adsLoad = MutableLiveData<Map<Int, Boolean>>()
    val adsLoadLiveData: LiveData<Map<Int, Boolean>> = adsLoad

    private var presenter: AdPresenter? = null

    /**
     * With a presenter already built, the listener fires at once. Otherwise it fires after the SDK
     * init callback, whether that callback reports success or failure.
     */
    fun init(activity: Activity?, listener: OnInitListener) {
        if (presenter != null) {
            listener.onInit()
            return
        }
        OwnAdManager.getInstance().init(MainApplication.getContext(), object : InitCallback {
            override fun onSuccess() {
                buildAndPreload()
                listener.onInit()
            }

            // A failed own-ad init still builds the presenter and preloads, so ads are requested
            // either way.
            override fun onError(error: Error) {
                YoLog.i(TAG, "own ad sdk init failed: $error")
                buildAndPreload()
                listener.onInit()
            }
        })
    }

    private fun buildAndPreload() {
        // Guard so a second SDK callback or a repeated init cannot replace a presenter whose loads
        // are already in flight.
        if (presenter != null) {
            return
        }
        // A missing ad_config key returns without a presenter, which leaves every call a no-op for
        // the rest of the process. A malformed JSON string makes Gson throw out of the init
        // callback.
        val config = DefaultConfigManager.getInstance().optString("ad_config", null)
            ?.let { Gson().fromJson(it, UserAdConfig::class.java) }
            ?: return
        presenter = AdPresenter(config.adUnitSet, MainApplication.getContext())
        // Preloads each full-screen format and then native; every result lands in adsLoad through
        // recording.
        loadAdExceptNative(AdFormat.INTERSTITIAL, null)
        loadAdExceptNative(AdFormat.APP_OPEN, null)
        loadAdExceptNative(AdFormat.REWARDED, null)
        loadNativeAd(null)
    }

    private fun setLoaded(format: AdFormat, loaded: Boolean) {
        // Builds a new map with one key added or replaced instead of mutating the old one, so
        // LiveData observers receive a fresh value. For example, setLoaded(NATIVE, false) turns
        // {1=true} into {1=true, 2=false}. Running on the main thread keeps these
        // read-modify-write steps from interleaving.
        ThreadUtils.runOnMainThread {
            adsLoad.value = (adsLoad.value ?: emptyMap()) + (format.adType to loaded)
        }
    }

    /**
     * Wraps the caller's listener so the shared load state is recorded before the caller hears the
     * result. The caller's listener may be null, as it is for preloads.
     */
    private fun recording(format: AdFormat, listener: AdLoadListener?) = object : AdLoadListener {
        override fun onAdLoaded() {
            setLoaded(format, true)
            listener?.onAdLoaded()
        }

        override fun onFailure(code: Int, message: String) {
            setLoaded(format, false)
            listener?.onFailure(code, message)
        }
    }

    override fun logToShow(format: AdFormat, placement: String) {
        presenter?.logToShow(format, placement)
    }

    override fun loadAdExceptNative(format: AdFormat, loadListener: AdLoadListener?) {
        presenter?.loadAdExceptNative(format, recording(format, loadListener))
    }

    override fun showAdExceptNative(format: AdFormat, placement: String, listener: AdShowListener?) {
        // The inner listener updates the load state and schedules reloads around passing each
        // event on to the caller.
        presenter?.showAdExceptNative(format, placement, object : AdShowListener {
            override fun onAdShown() {
                setLoaded(format, false)
                // Each shown full-screen ad counts as one impression for ConversionManager; native
                // views from getNativeAdSmallView are not counted here.
                ConversionManager.getInstance(MainApplication.getContext()).logAdImpression()
                listener?.onAdShown()
            }

            override fun onAdFailToShow(code: Int, message: String) {
                setLoaded(format, false)
                listener?.onAdFailToShow(code, message)
                // A failed show queues a new load after the caller is told, so the format can
                // become ready again.
                loadAdExceptNative(format, null)
            }

            override fun onAdClicked() {
                listener?.onAdClicked()
            }

            override fun onAdClosed() {
                listener?.onAdClosed()
                // The closed ad is spent, so loading now readies the next one for the same format.
                loadAdExceptNative(format, null)
            }

            override fun onAdRewarded() {
                listener?.onAdRewarded()
            }
        })
    }

    override fun isLoadedExceptNative(format: AdFormat): Boolean {
        // Asks the presenter itself rather than adsLoad, so the answer is current even before a
        // posted setLoaded has run on the main thread.
        return presenter?.isLoadedExceptNative(format) == true
    }

    override fun loadNativeAd(loadListener: AdLoadListener?) {
        presenter?.loadNativeAd(recording(AdFormat.NATIVE, loadListener))
    }

    override fun markNativeAdShown() {
        presenter?.markNativeAdShown()
    }

    /**
     * A native ad shown is gone from the loaded ones, so the next one is loaded at once.
     */
    override fun getNativeAdSmallView(placement: String, shownListener: AdShowListener?): IBasePlatformView? {
        val view = presenter?.getNativeAdSmallView(placement, shownListener) ?: return null
        // Marked false before the reload is requested, so a reload that finishes writes the later
        // true value.
        setLoaded(AdFormat.NATIVE, false)
        loadNativeAd(null)
        return view
    }

    override fun destroyShownNativeAd() {
        presenter?.destroyShownNativeAd()
    }

    override fun isLoadedNative(): Boolean {
        return presenter?.isLoadedNative() == true
    }
}
