/*
 * Declares the server-list contract: making a device id, plus a suspending refresh keyed by app
 * key that reports geo-blocking as GeoRestrictedException wrapping the HTTP failure.
 */
package com.sdk.ssmod

import retrofit2.HttpException

interface IServers {
    fun generateDeviceId(): String

    @Throws(GeoRestrictedException::class)
    suspend fun refresh(appKey: String): Any

    class NullResponseException(
        private val isSuccessful: Boolean,
        private val errorCode: Int,
        private val errorMessage: String,
    ) : RuntimeException()

    class GeoRestrictedException(e: HttpException) : RuntimeException(e)
}
