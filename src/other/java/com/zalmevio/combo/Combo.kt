/*
 * Starts the MoPub SDK with a log level taken from the debug flag and, when a Bigo config is found
 * for the context, registers the Bigo adapter with its app key, channel and debug flag. Once MoPub
 * reports that it has finished, the completion callback starts the GDPR consent check and then
 * notifies the optional listener. The listener is called without waiting for the consent dialog to
 * load or be answered.
 */
package com.zalmevio.combo

import android.content.Context
import com.google.android.gms.ads.RequestConfiguration
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.logging.MoPubLog
import com.mopub.common.privacy.ConsentDialogListener
import com.mopub.mobileads.MoPubErrorCode
import com.zalmevio.analytics.utils.LogUtils
import com.zalmevio.combo.listener.SdkInitListener
import com.zalmevio.combo.util.BigoConfigUtils


object Combo {

    /**
     * Takes the MoPub ad unit used to build the SDK configuration; a null listener means nobody is
     * told when initialization ends.
     */
    fun initSDK(
        context: Context,
        adUnit: String,
        isDebug: Boolean,
        listener: SdkInitListener?
    ) {

        initMopubSDK(context, adUnit, isDebug, listener)
    }

    private fun initMopubSDK(
        context: Context,
        adUnit: String,
        isDebug: Boolean,
        listener: SdkInitListener?
    ) {
        LogUtils.d("Combo", "initialize start")
        val builder = SdkConfiguration.Builder(adUnit)
        if (isDebug) {
            builder.withLogLevel(MoPubLog.LogLevel.DEBUG)
        } else {
            builder.withLogLevel(MoPubLog.LogLevel.INFO)
        }


        // When getBigoConfig returns null, the builder is left without the Bigo adapter and MoPub
        // starts without it.
        val config = BigoConfigUtils().getBigoConfig(context)
        config?.let {
            // for bigo adapter
            builder.withAdditionalNetwork("com.mopub.mobileads.BigoAdsAdapterConfiguration")
            // The debug flag goes in as the text "true" or "false" because every value in this map
            // is a string.
            val mediatedNetworkConfiguration = hashMapOf(
                "app_key" to it.app_key,
                "channel" to it.channel,
                "debug" to isDebug.toString()
            )
            // The adapter class name here matches the one passed to withAdditionalNetwork, which
            // ties these settings to that adapter.
            builder.withMediatedNetworkConfiguration(
                "com.mopub.mobileads.BigoAdsAdapterConfiguration",
                mediatedNetworkConfiguration
            )
        }


        //Configure test devices.
        RequestConfiguration.Builder()
            .setTestDeviceIds(listOf("B528E9EA8067982B28137A14D40CDD9E"))

        MoPub.initializeSdk(
            context,
            builder.build()
        ) {
            showGDPRConsent()
            LogUtils.d("Combo", "initialized")
            // This runs right after the consent dialog load has started, so the user may not have
            // answered yet.
            listener?.onInitFinished()
        }
    }

    private fun showGDPRConsent() {

        val personalInformationManager = MoPub.getPersonalInformationManager()

        // If no manager is returned or no dialog is needed, nothing is shown and nothing is
        // reported.
        if (personalInformationManager != null) {
            if (personalInformationManager.shouldShowConsentDialog()) {
                // The user answers in the consent dialog, shown once it has loaded.
                personalInformationManager.loadConsentDialog(object : ConsentDialogListener {
                    override fun onConsentDialogLoaded() {
                        personalInformationManager.showConsentDialog()
                    }

                    override fun onConsentDialogLoadFailed(moPubErrorCode: MoPubErrorCode) {
                    }
                })
            }
        }
    }


}
