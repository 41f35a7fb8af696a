/*
 * Fetches the server list through a Retrofit service. refresh first requires IMSDK.isVpnAvailable;
 * if it is false, refresh fails with the SIM, network and OS country codes in the message.
 * Otherwise it sends device and locale details, turns a geo-restricted reply into
 * GeoRestrictedException and a missing body into NullResponseException.
 */
package com.sdk.ssmod

import com.sdk.ssmod.api.http.newRetrofit
import com.sdk.ssmod.api.http.typed.HttpApiService
import java.util.UUID
import retrofit2.HttpException
import retrofit2.awaitResponse

class IServersImpl : IServers {

    private val apiService: HttpApiService = newRetrofit().create(HttpApiService::class.java)

    @Throws(
        IServers.GeoRestrictedException::class,
        IllegalStateException::class,
        IServers.NullResponseException::class
    )
    override suspend fun refresh(appKey: String): Any {

        if (!IMSDK.isVpnAvailable()) {
            val message = buildString {
                append("sMcc:").append(IMSDK.device.simMcc)
                append(", nMcc:").append(IMSDK.device.netMcc)
                append(", cCode:").append(IMSDK.device.os.country)
                append(", debug:false, ")
            }
            // Thrown before the request is built, so no network call is made when the check fails.
            throw IllegalStateException(message)
        }

        val device = IMSDK.device
        val result = apiService.fetchServers(
            "ss",
            packageName = "com.example.vpn.app",
            appKey = appKey,
            mcc = device.simMcc.toString(),
            mnc = device.simMnc.toString(),
            localLang = device.os.language,
            localCountry = device.os.country,
        ).awaitResponse()

        // The geo check runs before the body is read, so a restricted reply fails even if it
        // carries a body.
        if (result.isGeoRestricted()) {
            throw IServers.GeoRestrictedException(HttpException(result))
        } else {
            return result.body()
                ?: throw IServers.NullResponseException(
                    isSuccessful = result.isSuccessful,
                    errorCode = result.code(),
                    errorMessage = result.message()
                )
        }
    }

    override fun generateDeviceId(): String {
        // Removing the dashes leaves 32 hex characters, and each call yields a fresh random id.
        return UUID.randomUUID().toString().replace("-", "")
    }
}
