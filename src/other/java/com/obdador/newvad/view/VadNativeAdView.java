/*
 * A native ad view type that implements IBasePlatformView and declares no members of its own.
 */
package com.obdador.newvad.view;

import com.obdador.tahiti.flutter.IBasePlatformView;

public class VadNativeAdView implements IBasePlatformView {
}
