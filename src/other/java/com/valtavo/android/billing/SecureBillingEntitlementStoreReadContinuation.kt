/*
 * Continuation for a suspending repo.read call: it keeps the repo, a state label and the last
 * resume result, and calls read again on each resumption.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.valtavo.android.billing

import androidx.emoji2.text.MetadataRepo
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SecureBillingEntitlementStoreReadContinuation(
    val repo: MetadataRepo,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    var label = 0
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Keeps the whole Result wrapper, not an unwrapped value.
        this.result = result
        // Flags the call as a resumption so read() reuses this continuation.
        label = label or Int.MIN_VALUE
        return repo.read(this)
    }
}
