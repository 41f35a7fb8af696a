package com.valtavo.android.billing

/** Runs the wrapped suspend block and returns its result. */
internal class TimedCallBlock<T>(private val block: suspend () -> T) {
    /**
     * Exceptions and cancellation thrown by the block reach the caller unchanged.
     */
    suspend fun run(): T = block()
}
