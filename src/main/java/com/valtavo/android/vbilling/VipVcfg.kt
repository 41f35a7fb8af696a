/*
 * Holds optional week, month, year and lifecycle product entries, with SerializedName keys that
 * Gson uses when mapping JSON.
 */
package com.valtavo.android.vbilling

import com.google.gson.annotations.SerializedName

data class VipVcfg(
    @SerializedName("s_1m") val subscriptionWith1month: ProductInfo? = null,
    @SerializedName("s_12m") val subscriptionWith12months: ProductInfo? = null,
    @SerializedName("s_1w") val subscriptionWith1week: ProductInfo? = null,
    @SerializedName("lifecycle") val lifecycle: ProductInfo? = null
)
