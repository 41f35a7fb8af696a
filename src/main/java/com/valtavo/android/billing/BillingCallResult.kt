/*
 * Wraps a billing call's response code and message; only code 0 counts as success.
 */
package com.valtavo.android.billing

data class BillingCallResult(val responseCode: Int, val debugMessage: String) {
    val isOk: Boolean
        get() = responseCode == 0
}
