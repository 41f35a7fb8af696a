/*
 * Exposes an already built native ad View through IBasePlatformView; the start, pause and destroy
 * hooks take no action.
 */
package com.obdador.combo.view

import android.view.View
import com.obdador.tahiti.flutter.IBasePlatformView

class NativeSmallPlatformView(
    private val nativeAdView: View
) : IBasePlatformView {

    override fun getView(): View {
        return nativeAdView
    }

    override fun onStart() {

    }

    override fun onPause() {

    }

    override fun onDestroy() {

    }
}
