/*
 * A MoPubView subclass whose protected constructor passes null to MoPubView.
 */
package com.zalmevio.combo

import com.mopub.mobileads.MoPubView

class ComboView protected constructor(): MoPubView(null) {
}
