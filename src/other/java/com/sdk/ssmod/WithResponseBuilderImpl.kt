/*
 * Collects connection options for one fetched server response, then dispatches to the matching
 * IMSDK connect call. Each setter changes this builder and returns it for chaining. toBest,
 * toServerZone and toBestInServerZones overwrite one another, so the last one called picks the
 * target, and without any of them it is the best overall server. The bypass packages, bypass
 * domain and IPv6 flag go unchanged to whichever call runs.
 */
package com.sdk.ssmod

import com.sdk.ssmod.api.http.beans.FetchResponse

class WithResponseBuilderImpl(private val response: FetchResponse) :
    IMSDK.WithResponseBuilder {

    companion object {
        /**
         * Marks which of the three target choices is active; connect switches on it.
         */
        private enum class PreferredGeolocation {
            BestOfOverall,
            BestInServerZone,
            BestOfSelectedServerZones
        }
    }

    private val packages: MutableList<String> = mutableListOf()
    private var bypassDomain: String? = null
    private var isEnableIPv6Support: Boolean = false
    private var whereToConnect = PreferredGeolocation.BestOfOverall
    /**
     * Only toServerZone sets this. A zone list set earlier by toBestInServerZones stays stored but
     * is ignored when this choice wins.
     */
    private var preferredZoneId: String? = null
    private var preferredZoneIds: List<String>? = null

    override fun bypassPackageNames(packages: List<String>): IMSDK.WithResponseBuilder {
        // Appends, so repeated calls add up, duplicates included.
        this.packages.addAll(packages)
        return this
    }

    override fun bypassDomain(domain: String): IMSDK.WithResponseBuilder {
        this.bypassDomain = domain
        return this
    }

    override fun toBest(): IMSDK.WithResponseBuilder {
        this.whereToConnect = PreferredGeolocation.BestOfOverall
        return this
    }

    override fun toBestInServerZones(zoneIds: List<String>): IMSDK.WithResponseBuilder {
        this.whereToConnect = PreferredGeolocation.BestOfSelectedServerZones
        this.preferredZoneIds = zoneIds
        return this
    }

    override fun toServerZone(id: String): IMSDK.WithResponseBuilder {
        this.whereToConnect = PreferredGeolocation.BestInServerZone
        this.preferredZoneId = id
        return this
    }

    override fun enableIPv6Support(isEnableIPv6Support: Boolean): IMSDK.WithResponseBuilder {
        this.isEnableIPv6Support = isEnableIPv6Support
        return this
    }

    override suspend fun connect(): Any = when (whereToConnect) {
        PreferredGeolocation.BestOfOverall ->
            IMSDK.connectToBest(this.response, this.packages, this.bypassDomain, this.isEnableIPv6Support)

        // Only toServerZone selects this branch, and it assigns preferredZoneId at the same time,
        // so the id is set here.
        PreferredGeolocation.BestInServerZone ->
            IMSDK.connectToServerZone(
                this.response,
                preferredZoneId!!,
                this.packages,
                this.bypassDomain,
                this.isEnableIPv6Support
            )

        PreferredGeolocation.BestOfSelectedServerZones ->
            IMSDK.connectToBestInServerZones(
                response = this.response,
                zoneIds = this.preferredZoneIds ?: emptyList(),
                packages = this.packages,
                bypassDomain = this.bypassDomain,
                isEnableIPv6Support = this.isEnableIPv6Support
            )
    }

}
