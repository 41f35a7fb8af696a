/*
 * Pairs an integer error code with a possibly null list of ProductDetails and gives the pair value
 * equality.
 */
package com.valtavo.android.vip

class ProductDetailsResponse (
    val error:Int,
    val productDetailsList: List<ProductDetails>?
)
{
        override fun equals(other: Any?): Boolean {
            if(this === other) return true
            if(other !is ProductDetailsResponse) return false

            if(this.error != other.error) return false
            // List equality compares elements in order with ProductDetails.equals; two null lists
            // count as equal.
            if(this.productDetailsList != other.productDetailsList) return false

            return true
        }

        override fun hashCode(): Int {
            var result = error.hashCode()
            // A null list contributes 0 to the hash.
            result = 31 * result + (productDetailsList?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ProductDetailsResponse(error=$error, productDetailsList=$productDetailsList)"
        }
}
