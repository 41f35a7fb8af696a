/*
 * Starts the ad SDKs in sequence. If a Bigo config can be read, Bigo is initialized first and MAX
 * only from Bigo's init callback; otherwise MAX is initialized alone. The caller's listener is
 * told of completion only when MAX initialization finishes. In debug mode, verbose logging is on
 * and the mediation debugger is shown.
 */
package com.zalmevio.combo.sdk

import android.content.Context
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkSettings
import com.zalmevio.combo.data.BigoConfigData
import com.zalmevio.combo.listener.SdkInitListener
import com.zalmevio.combo.util.ConfigReader
import sg.bigo.ads.BigoAdSdk
import sg.bigo.ads.api.AdConfig

object Combo {

    private fun initBigoSdk(
        context: Context,
        debug: Boolean,
        data: BigoConfigData,
        listener: SdkInitListener,
    ) {
        val config = AdConfig.Builder()
            .setAppId(data.app_key)
            .setChannel(data.channel)
            .setDebug(debug)
            .build()

        // MAX starts only inside onInitialized. If Bigo never reports success, MAX is never
        // initialized and onInitFinished is never called.
        BigoAdSdk.initialize(context.applicationContext, config, object : BigoAdSdk.InitListener {
            override fun onInitialized() {
                initMaxSdk(context, debug, listener)
            }
        })

    }

    private fun initMaxSdk(
        context: Context,
        debug: Boolean,
        listener: SdkInitListener,
    ) {
        val sdkSettings = AppLovinSdkSettings(context)
        sdkSettings.setVerboseLogging(debug)

        if (debug) {
            AppLovinSdk.getInstance(context).showMediationDebugger()
        }

        // This is the call that receives the settings carrying the verbose-logging flag.
        AppLovinSdk.getInstance(sdkSettings, context).setPluginVersion("max")

        // onInitFinished fires before the consent-state check, and every consent branch is empty,
        // so the consent state changes nothing here.
        AppLovinSdk.getInstance(context.applicationContext)
            .initializeSdk { configuration: AppLovinSdkConfiguration ->
                // AppLovin SDK is initialized

                listener.onInitFinished()

                //区分EEA地区
                when (configuration.consentDialogState) {
                    AppLovinSdkConfiguration.ConsentDialogState.APPLIES -> {
                    }

                    AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY -> {
                    }

                    else -> {
                    }
                }
            }
    }

    @JvmStatic
    fun initSDK(
        context: Context,
        debug: Boolean,
        comBoInitListener: SdkInitListener,
    ) {

        // A null result from readBigoConfig falls through to run, which initializes MAX without
        // Bigo.
        ConfigReader().readBigoConfig(context)?.let {
            initBigoSdk(context, debug, it, comBoInitListener)
        } ?: run {
            initMaxSdk(context, debug, comBoInitListener)
        }
    }
}
