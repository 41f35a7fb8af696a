/*
 * Turns Play Billing callbacks for product details, purchase queries and acknowledgements into the
 * app's snapshot types. Each result goes to one shared callback. Billing results and purchases are
 * converted by toSnapshot with the gateway as receiver scope.
 */
package com.valtavo.android.billing

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryProductDetailsResult

/**
 * The callback takes Any, so the receiver must tell results apart by type: ProductQueryResult,
 * PurchaseQueryResult, or a converted billing result.
 */
class PlayBillingGatewayListener(
    private val callback: (Any) -> Unit,
    private val gateway: PlayBillingGateway,
) : ProductDetailsResponseListener, PurchasesResponseListener, AcknowledgePurchaseResponseListener {

    override fun onProductDetailsResponse(result: BillingResult, response: QueryProductDetailsResult) {
        // Each product is copied field by field into nested product, offer and phase snapshots.
        // The library object is kept beside them.
        val products = response.productDetailsList.map { details ->
            val snapshot = ProductSnapshot(
                productId = details.productId,
                title = details.title,
                description = details.description,
                offers = details.subscriptionOfferDetails.orEmpty().map { offer ->
                    SubscriptionOfferSnapshot(
                        offerToken = offer.offerToken,
                        basePlanId = offer.basePlanId,
                        pricingPhases = offer.pricingPhases.pricingPhaseList.map { phase ->
                            PricingPhaseSnapshot(
                                billingPeriod = phase.billingPeriod,
                                formattedPrice = phase.formattedPrice,
                                recurrenceMode = phase.recurrenceMode,
                            )
                        },
                    )
                },
            )
            GatewayProduct(snapshot = snapshot, opaqueProductDetails = details)
        }

        // associate keeps the last entry if a product id repeats. Each value is a text note
        // holding the status code.
        val unfetched = response.unfetchedProductList.associate { it.productId to "unfetched status=${it.statusCode}" }

        callback(
            ProductQueryResult(
                result = with(gateway) { result.toSnapshot() },
                products = products,
                unfetchedProducts = unfetched,
            )
        )
    }

    override fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>) {
        callback(
            with(gateway) {
                PurchaseQueryResult(
                    result = result.toSnapshot(),
                    purchases = purchases.map { it.toSnapshot() },
                )
            }
        )
    }

    /**
     * An acknowledgement yields only the converted billing result, with no wrapper type.
     */
    override fun onAcknowledgePurchaseResponse(result: BillingResult) {
        callback(with(gateway) { result.toSnapshot() })
    }
}
