/*
 * Pairs an integer error code with a non-null list of billing library Purchase objects and gives
 * the pair value equality.
 */
package com.valtavo.android.vip

import com.android.billingclient.api.Purchase

class PurchasesResponse (
        val error:Int,
        val purchaseList: List<Purchase>
){
        override fun equals(other: Any?): Boolean {
                if(this === other) return true
                if(other !is PurchasesResponse) return false

                if(this.error != other.error) return false
                // Lists match only with the same length and order, comparing each pair of elements
                // with Purchase's own equals.
                if(this.purchaseList != other.purchaseList) return false

                return true
        }

        override fun hashCode(): Int {
                var result = error.hashCode()
                // The list is non-null, so its hash is used directly with no zero fallback.
                result = 31 * result + purchaseList.hashCode()
                return result
        }

        override fun toString(): String {
                return "PurchasesResponse(error=$error, purchaseList=$purchaseList)"
        }
}
