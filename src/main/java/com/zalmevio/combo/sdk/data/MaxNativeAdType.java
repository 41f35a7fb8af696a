/*
 * Native ad rendering mode; MANUAL pairs with caller-supplied layout and view IDs.
 */
package com.zalmevio.combo.sdk.data;

public enum MaxNativeAdType {
    MANUAL,
    MAX_SELF
}
