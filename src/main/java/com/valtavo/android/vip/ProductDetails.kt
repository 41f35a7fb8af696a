/*
 * Holds a product's id, title, description, price and type as plain strings, built directly or
 * copied from a billing library SkuDetails, with value equality over all five fields.
 */
package com.valtavo.android.vip

import com.android.billingclient.api.SkuDetails

class ProductDetails(
    val id: String,
    val title: String,
    private val description: String,
    val price: String,
    val type:String
){
    /**
     * Maps the SkuDetails sku to id; the other four values carry over under the same names.
     */
    constructor(skuDetails: SkuDetails) : this(
        skuDetails.sku,
        skuDetails.title,
        skuDetails.description,
        skuDetails.price,
        skuDetails.type
    )

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is ProductDetails) return false

        if(this.id != other.id)return false
        if(this.title != other.title)return false
        if(this.description != other.description)return false
        if(this.price != other.price)return false
        if(this.type != other.type)return false

        return true
    }

    /**
     * Folds the same five fields that equals compares, using multiplier 31, so equal objects give
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProductDetails(id=$id, title=$title, description=$description, price=$price, type=$type)"
    }

}
