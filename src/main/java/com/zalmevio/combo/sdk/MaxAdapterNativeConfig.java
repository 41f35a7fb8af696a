/*
 * Final class with no fields or methods, so it carries no settings.
 */
package com.zalmevio.combo.sdk;

public final class MaxAdapterNativeConfig {
}
