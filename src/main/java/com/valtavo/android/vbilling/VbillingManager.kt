/*
 * Wraps a Play Billing client in a single shared instance that holds back requests until the
 * billing service is connected. Each public call goes through executeServiceRequest. That method
 * runs the work at once when connected; otherwise it stores the work in mTodos and starts a
 * connection, and onBillingSetupFinished later runs the stored work in the order it was added.
 * Purchases that arrive through the client listener, or through a "subs" query, are acknowledged
 * when purchased and not yet acknowledged, then passed to the optional listener. A fixed product
 * configuration is built during construction and returned by getVipVcfg.
 */
package com.valtavo.android.vbilling

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.valtavo.android.base.utils.LogUtils

/**
 * Callers get the instance through getInstance, which passes the application context, so the
 * shared instance never holds an Activity.
 */
class VbillingManager private constructor(private val mAppContext: Context) {
    private var mPurchasesUpdatedListener: PurchasesUpdatedListener? = null
    /**
     * Requests waiting for a successful connection; onBillingSetupFinished runs them in order and
     * then clears the list.
     */
    private val mTodos: MutableList<Runnable> = ArrayList()
    /**
     * While true, new requests are only queued, so no second connection attempt starts.
     */
    private var mIsServiceConnecting = false
    private var mIsServiceConnected = false
    private val mBillingClient: BillingClient
    /**
     * Assigned by initDefaultConfig, which the init block calls before anything else, so
     * getVipVcfg after construction never hits an uninitialized property.
     */
    private lateinit var mVipVcfg: VipVcfg

    fun getVipVcfg(): VipVcfg {
        return mVipVcfg
    }

    /**
     * Builds the week, month and year subscription entries; lifecycle stays at its null default.
     */
    private fun initDefaultConfig() {
        // 内置默认商品配置
        val s1wProduct = ProductInfo(
            "subscription_vip_w_usd_649",
            "1 Week",
            "$6.49",
            "Special Price",
            "subs",
            true
        )
        val s1mProduct = ProductInfo(
            "subscription_vip_m_usd_999",
            "1 Month",
            "$9.99",
            "Special Price",
            "subs",
            true
        )
        val s12mProduct = ProductInfo(
            "subscription_vip_12m_usd_2999",
            "1 Year",
            "$29.99",
            "Save 75%, $2.49/Month",
            "subs",
            true
        )
        // Named arguments are needed because VipVcfg declares its parameters in the order month,
        // year, week.
        mVipVcfg = VipVcfg(
            subscriptionWith1week = s1wProduct,
            subscriptionWith1month = s1mProduct,
            subscriptionWith12months = s12mProduct
        )
        LogUtils.i(TAG, "初始化 default.json 成功")
        LogUtils.d(TAG, "1个周订阅 ID: ${mVipVcfg.subscriptionWith1week?.id ?: "null"}")
        LogUtils.d(TAG, "1个月订阅 ID: ${mVipVcfg.subscriptionWith1month?.id ?: "null"}")
        LogUtils.d(TAG, "12个月订阅 ID: ${mVipVcfg.subscriptionWith12months?.id ?: "null"}")
    }

    /**
     * Builds the query parameters now but sends them only once connected; the result and the
     * possibly null list go to the caller's listener unchanged.
     */
    fun querySkuDetails(
        skuList: List<String>,
        type: String,
        skuDetailsResponseListener: SkuDetailsResponseListener
    ) {
        LogUtils.i(TAG, "querySkuDetails")
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(type)
            .build()
        executeServiceRequest {
            mBillingClient.querySkuDetailsAsync(
                params,
                object : SkuDetailsResponseListener {
                    // Counts deliveries for this one request so a repeated callback is reported
                    // through logException; each delivery is still forwarded.
                    private var count = 0
                    override fun onSkuDetailsResponse(
                        billingResult: BillingResult,
                        list: MutableList<SkuDetails>?
                    ) {
                        count++
                        if (count >= 2) {
                            LogUtils.logException(RuntimeException("onSkuDetailsResponse called twice"))
                        }
                        LogUtils.i(
                            TAG,
                            "onQuerySkuDetails@code: " + billingResult.responseCode
                        )
                        skuDetailsResponseListener.onSkuDetailsResponse(billingResult, list)
                    }
                })
        }
    }

    /**
     * Looks up the single SKU first, then opens the purchase screen with the first returned
     * SkuDetails. The listener gets one of three results: the query's non-OK result, a locally
     * built ITEM_UNAVAILABLE, or the result of the launch.
     */
    fun launchBillingFlow(
        activity: Activity, sku: String, type: String,
        launchBillingFlowResponseListener: LaunchBillingFlowResponseListener
    ) {
        LogUtils.i(TAG, "launchBillingFlow sku=$sku type=$type package=${activity.packageName}")
        querySkuDetails(
            java.util.Collections.singletonList(sku), type
        ) { billingResult, skuDetailsList ->
            LogUtils.i(
                TAG,
                "launchBillingFlow querySkuDetails result=${billingResponseCodeName(billingResult.responseCode)}(${billingResult.responseCode}) sku=$sku size=${skuDetailsList?.size ?: 0}"
            )
            // A failed query is handed back as is, for example SERVICE_DISCONNECTED, and no launch
            // is attempted.
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                launchBillingFlowResponseListener.onLaunchBillingFlowResponse(billingResult)
                return@querySkuDetails
            }
            // An OK result with a null or empty list means the store returned no product for this
            // SKU and type; this is reported as ITEM_UNAVAILABLE built here, with no debug
            // message.
            if (skuDetailsList.isNullOrEmpty()) {
                LogUtils.e(
                    TAG,
                    "launchBillingFlow skuDetails empty -> ITEM_UNAVAILABLE sku=$sku package=${activity.packageName}"
                )
                launchBillingFlowResponseListener.onLaunchBillingFlowResponse(
                    BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                        .build()
                )
                return@querySkuDetails
            }
            // Goes through executeServiceRequest again because a disconnect may have been reported
            // between the query and this callback; if the service is still connected, the launch
            // runs immediately on the callback thread.
            executeServiceRequest {
                val result: BillingResult = mBillingClient.launchBillingFlow(
                    activity,
                    BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList[0]).build()
                )
                LogUtils.i(
                    TAG,
                    "launchBillingFlow result=${billingResponseCodeName(result.responseCode)}(${result.responseCode}) sku=$sku"
                )
                launchBillingFlowResponseListener.onLaunchBillingFlowResponse(result)
            }
        }
    }


    /**
     * The listener is called only for an OK result; any other response code is logged and goes no
     * further.
     */
    fun queryPurchases(type: String, listener: QueryPurchasesResponseListener?) {
        LogUtils.i(TAG, "queryPurchases@type: $type")
        executeServiceRequest(Runnable {
            mBillingClient.queryPurchasesAsync(type,
                object : PurchasesResponseListener {
                    private var count = 0
                    override fun onQueryPurchasesResponse(
                        billingResult: BillingResult,
                        list: MutableList<Purchase?>
                    ) {
                        count++
                        if (count >= 2) {
                            LogUtils.logException(RuntimeException("onQueryPurchasesResponse called twice"))
                        }
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            // Every entry is dereferenced with !!, so the list is expected to hold
                            // no nulls.
                            for (purchase in list) {
                                LogUtils.i(
                                    TAG,
                                    "queryPurchases@original json: " + purchase!!.originalJson
                                )
                            }
                            // Only subscriptions are acknowledged here; for example, type "inapp"
                            // goes straight to the listener without acknowledgement.
                            if (TextUtils.equals(
                                    "subs",
                                    type
                                )
                            ) {
                                tryToAcknowledgePurchases(list)
                            }
                            listener?.onQueryPurchasesResponse(billingResult, list)
                        }
                    }
                })
        })
    }

    fun setPurchasesUpdatedListener(purchasesUpdatedListener: PurchasesUpdatedListener?) {
        mPurchasesUpdatedListener = purchasesUpdatedListener
    }

    /**
     * Each purchase in PURCHASED state that is not yet acknowledged gets its own queued
     * acknowledge request; pending purchases are skipped, an empty list does nothing, and results
     * are only logged.
     */
    fun tryToAcknowledgePurchases(purchases: List<Purchase?>) {
        for (purchase in purchases) {
            if (purchase!!.purchaseState == Purchase.PurchaseState.PURCHASED) {
                LogUtils.i(
                    TAG,
                    "tryToAcknowledgePurchase@purchase isAcknowledged: " + purchase.isAcknowledged
                )
                if (!purchase.isAcknowledged) {
                    LogUtils.i(TAG, "acknowledgePurchase")
                    val params: AcknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken).build()
                    executeServiceRequest(Runnable {
                        mBillingClient.acknowledgePurchase(params) { billingResult -> LogUtils.i(TAG, "acknowledgePurchase@billingResult: " + billingResult.responseCode) }
                    })
                }
            }
        }
    }

    /**
     * Returns early while an attempt is running or the service is connected, so at most one
     * connection attempt is in flight.
     */
    private fun startServiceConnection() {
        if (mIsServiceConnecting || mIsServiceConnected) {
            return
        }
        mIsServiceConnecting = true
        mBillingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                LogUtils.i(
                    TAG,
                    "onBillingSetupFinished@code: " + billingResult.responseCode
                )
                // Only an OK setup marks the client connected and runs the queued requests.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Connected is set before the loop, so a queued task that issues another
                    // request runs it directly instead of adding to mTodos while that list is
                    // being iterated.
                    mIsServiceConnected = true
                    mIsServiceConnecting = false
                    if (mTodos.isEmpty()) {
                        return
                    }
                    for (runnable in mTodos) {
                        runnable.run()
                    }
                    mTodos.clear()
                }
            }

            // Resets both flags, so the next executeServiceRequest queues its work and starts a
            // new connection.
            override fun onBillingServiceDisconnected() {
                LogUtils.i(TAG, "onBillingServiceDisconnected")
                mIsServiceConnected = false
                mIsServiceConnecting = false
            }
        })
    }

    /**
     * Handles three states: while connecting it only queues, when connected it runs at once, and
     * when idle it queues and then starts a connection.
     */
    private fun executeServiceRequest(runnable: Runnable) {
        if (mIsServiceConnecting) {
            mTodos.add(runnable)
        } else if (mIsServiceConnected) {
            runnable.run()
        } else {
            // Not connected: queue the request and reconnect.
            mTodos.add(runnable)
            startServiceConnection()
        }
    }

    companion object {
        private const val TAG = "VbillingManager"

        /**
         * Turns response codes into names for log lines; a value with no match becomes "UNKNOWN_"
         * followed by the number, so 99 gives "UNKNOWN_99".
         */
        fun billingResponseCodeName(code: Int): String = when (code) {
            BillingClient.BillingResponseCode.OK -> "OK"
            BillingClient.BillingResponseCode.USER_CANCELED -> "USER_CANCELED"
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE"
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE"
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
            BillingClient.BillingResponseCode.ERROR -> "ERROR"
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED"
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED"
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED"
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> "SERVICE_TIMEOUT"
            12 -> "NETWORK_ERROR"
            else -> "UNKNOWN_$code"
        }

        /**
         * Volatile together with the synchronized getInstance means the instance is created once;
         * later callers get the same object whatever context they pass.
         */
        @Volatile
        private var sVbillingManager: VbillingManager? = null

        @Synchronized
        fun getInstance(context: Context): VbillingManager {
            if (sVbillingManager == null) {
                sVbillingManager = VbillingManager(context.applicationContext)
            }
            return sVbillingManager!!
        }
    }

    init {
        // 初始化默认配置
        initDefaultConfig()
        // The listener acknowledges successful purchases before calling the external listener,
        // which is called for every result, failures and cancellations included, along with
        // whatever list was delivered.
        mBillingClient = BillingClient.newBuilder(mAppContext).enablePendingPurchases()
            .setListener { billingResult: BillingResult, list: List<Purchase?>? ->
                LogUtils.i(
                    TAG,
                    "onPurchasesUpdated@code: " + billingResult.responseCode
                )
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                    tryToAcknowledgePurchases(list)
                }
                if (mPurchasesUpdatedListener != null) {
                    mPurchasesUpdatedListener!!.onPurchasesUpdated(billingResult, list)
                }
            }
            .build()
        // Connects as soon as the instance is built, so a request made soon after construction is
        // queued behind this attempt instead of starting another.
        startServiceConnection()
    }
}
