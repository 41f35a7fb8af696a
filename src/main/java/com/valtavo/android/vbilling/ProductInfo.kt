package com.valtavo.android.vbilling

import com.google.gson.annotations.SerializedName

/**
 * 产品信息数据类
 */
data class ProductInfo(
    @SerializedName("id") val id: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("price") var price: String = "",
    @SerializedName("special") val special: String = "",
    @SerializedName("product_type") val productType: String = "",
    @SerializedName("enable") val enable: Boolean = false  // 是否可用，默认 false
)
