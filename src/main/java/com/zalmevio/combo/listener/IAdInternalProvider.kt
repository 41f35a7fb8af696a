/*
 * Contract an ad adapter implements: start loading, display, and report readiness.
 */
package com.zalmevio.combo.listener

interface IAdInternalProvider {
    fun load();
    fun show();
    fun isLoaded(): Boolean
}
