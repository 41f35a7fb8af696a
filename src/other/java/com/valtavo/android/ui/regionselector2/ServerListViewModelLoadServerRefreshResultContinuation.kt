/*
 * Continuation for the suspending loadServerRefreshResult call: each resumption stores the Result,
 * flags the label and calls the function again, passing itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.valtavo.android.ui.regionselector2

import androidx.work.OperationKt
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ServerListViewModelLoadServerRefreshResultContinuation(
    completion: Continuation<Any?>
) : ContinuationImpl(completion) {
    var generation = 0L
    var label = 0
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Stores the whole Result wrapper rather than an unwrapped value.
        this.result = result
        // Flags the call as a resumption so loadServerRefreshResult() reuses this continuation.
        label = label or Int.MIN_VALUE
        return OperationKt.loadServerRefreshResult(0L, null, this)
    }
}
