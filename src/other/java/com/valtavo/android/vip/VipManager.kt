/*
 * Tracks whether the user holds an active subscription and builds the subscription plan config
 * with live store prices. A single shared instance loads the last saved state at startup and
 * registers for purchase updates. It then asks the billing manager for subscription purchases and
 * maps the result to a state code that is saved and published through a StateFlow. Plan prices
 * come from a saved JSON cache when present; otherwise they are fetched from the store and cached
 * only when at least one live price was found. Every call to the billing manager is turned from a
 * callback into a suspending call.
 */
package com.valtavo.android.vip

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.gson.GsonBuilder
import com.valtavo.android.MainApplication
import com.valtavo.android.R
import com.valtavo.android.base.utils.LogUtils
import com.valtavo.android.base.utils.ToastUtils
import com.valtavo.android.vbilling.LaunchBillingFlowResponseListener
import com.valtavo.android.vbilling.QueryPurchasesResponseListener
import com.valtavo.android.vbilling.VbillingManager
import com.valtavo.android.vbilling.VipVcfg
import com.valtavo.base.vstore.VstoreManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The constructor is private, so getInstance is the only way to obtain the instance. Building it
 * starts the state check at once.
 */
class VipManager private constructor() {

    // VIP state: 0 not yet checked, 1 purchase pending, 2 VIP, 3 not VIP
    private val _stateFlow = MutableStateFlow(0)
    val stateFlow: StateFlow<Int> = _stateFlow.asStateFlow()
    /**
     * Carries the raw billing response code of each purchase update. With no collectors, emitted
     * values are dropped; otherwise up to 8 can wait for slow collectors before tryEmit fails.
     */
    private val _purchaseUpdateFlow = MutableSharedFlow<Int>(extraBufferCapacity = 8)
    val purchaseUpdateFlow: SharedFlow<Int> = _purchaseUpdateFlow.asSharedFlow()
    /**
     * True only for state 2; pending (1), unchecked (0) and not VIP (3) all map to false.
     */
    private val isVipAsObservable: Flow<Boolean> = stateFlow.map { state -> state == 2 }

    private var checkingState = AtomicBoolean(false)
    /**
     * Runs on the main thread. SupervisorJob keeps one failed child coroutine from cancelling the
     * others, such as later state checks.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private val vipVcfgRefreshMutex = Mutex()
    /**
     * serializeNulls writes plans that have null fields as explicit nulls in the cached JSON.
     */
    private val gson = GsonBuilder().serializeNulls().create()

    companion object {
        @Volatile
        private var INSTANCE: VipManager? = null

        // Double-checked locking: the @Volatile read skips the lock once the instance exists, and
        // the second check inside synchronized stops two threads from both building one.
        fun getInstance(): VipManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: VipManager().also { INSTANCE = it }
            }
        }
    }

    init {
        initState()
    }

    fun isVipAsObservable(): Flow<Boolean> {
        return isVipAsObservable
    }

    /**
     * With forceRefresh false, a cached config is returned without touching the store. With true,
     * the cache is skipped and a live fetch always runs.
     */
    private suspend fun refreshVipVcfg(forceRefresh: Boolean): VipVcfg {
        if (!forceRefresh) {
            getCachedVipVcfgOrNull()?.let { return it }
        }

        // The cache is checked again inside the lock. A caller that waited while another coroutine
        // fetched and cached then reuses that result instead of querying the store again.
        vipVcfgRefreshMutex.withLock {
            if (!forceRefresh) {
                getCachedVipVcfgOrNull()?.let { return it }
            }

            val freshResult = fetchLiveVipVcfg()
            // A fetch in which no plan matched a store product returns the default prices unsaved,
            // so the next call tries the store again.
            if (freshResult.hasResolvedLivePrice) {
                persistCachedVipVcfg(freshResult.vipVcfg)
            }
            return freshResult.vipVcfg
        }
    }

    suspend fun getVipVcfg(): VipVcfg {
        getCachedVipVcfgOrNull()?.let { return it }
        return refreshVipVcfg(forceRefresh = false)
    }

    /**
     * Reads the JSON stored under VIP_VCFG_CACHE_JSON. A blank value means nothing is cached, and
     * a parse failure is logged and also gives null.
     */
    fun getCachedVipVcfgOrNull(): VipVcfg? {
        val cachedJson = VstoreManager.getInstance(MainApplication.getInstance())
            .decode(true, "VIP_VCFG_CACHE_JSON", "")!!
        if (cachedJson.isBlank()) {
            return null
        }
        return runCatching {
            gson.fromJson(cachedJson, CachedVipVcfg::class.java)?.vipVcfg?.deepCopy()
        }.onFailure { error ->
            LogUtils.w("vip_manager", "getCachedVipVcfgOrNull parse failed: ${error.message}")
        }.getOrNull()
    }

    /**
     * Always forces a store query, whatever is cached. Any failure is logged and does not reach
     * the caller.
     */
    fun refreshVipVcfgInBackground() {
        scope.launch {
            runCatching {
                refreshVipVcfg(forceRefresh = true)
            }.onFailure { error ->
                LogUtils.w("vip_manager", "refreshVipVcfgInBackground failed: ${error.message}")
            }
        }
    }

    private suspend fun fetchLiveVipVcfg(): LiveVipVcfgResult {
        // Starts from a deep copy of the billing manager's config, so writing live prices below
        // does not change the manager's own plan objects.
        val vipVcfg = defaultVipVcfg()
        val plans = listOfNotNull(
            vipVcfg.subscriptionWith1week?.id,
            vipVcfg.subscriptionWith1month?.id,
            vipVcfg.subscriptionWith12months?.id
        )
        plans.forEach {
            LogUtils.i("VbillingManager", "初始化的 Plan ID : $it")
        }
        // With no plan IDs configured, the store is not queried and the result counts as
        // unresolved.
        if (plans.isEmpty()) {
            return LiveVipVcfgResult(vipVcfg, hasResolvedLivePrice = false)
        }

        // Suspends until the billing listener fires and wraps each SkuDetails in a ProductDetails
        // along with the response code. If the coroutine is cancelled first, the late result is
        // discarded.
        val productDetailsResponse = suspendCancellableCoroutine<ProductDetailsResponse> { continuation ->
            VbillingManager.getInstance(MainApplication.getInstance()).querySkuDetails(
                plans,
                BillingClient.SkuType.SUBS,
                object : SkuDetailsResponseListener {
                    override fun onSkuDetailsResponse(
                        billingResult: BillingResult,
                        skuDetails: MutableList<SkuDetails>?
                    ) {
                        val productDetails = skuDetails?.map { ProductDetails(it) }?.toMutableList()
                        val response = ProductDetailsResponse(billingResult.responseCode, productDetails)
                        continuation.resume(response) {}
                    }
                }
            )
        }
        val error = productDetailsResponse.error
        val productDetailsList = productDetailsResponse.productDetailsList
        LogUtils.d("vip_manager", "queryProductDetailsForSubscribe@error: $error, size: ${productDetailsList?.size ?: 0}")

        var hasResolvedLivePrice = false
        // A failed query or a null list leaves the default prices and reports nothing resolved.
        if (error == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
            for (productDetail in productDetailsList) {
                LogUtils.i("VbillingManager", "查询到真实的 Plan: ${productDetail.id}, ${productDetail.price}, ${productDetail.title}, ${productDetail.type}")
                // Each store product is matched to a plan by ID, and a period suffix is added to
                // its price; for example, a 1-month plan priced "$4.99" becomes "$4.99/Month".
                // Products with unknown IDs are ignored. If two plans share an ID, only the first
                // matching branch gets the price.
                when (productDetail.id) {
                    vipVcfg.subscriptionWith1week?.id -> {
                        vipVcfg.subscriptionWith1week?.price = productDetail.price + "/Week"
                        hasResolvedLivePrice = true
                    }
                    vipVcfg.subscriptionWith1month?.id -> {
                        vipVcfg.subscriptionWith1month?.price = productDetail.price + "/Month"
                        hasResolvedLivePrice = true
                    }
                    vipVcfg.subscriptionWith12months?.id -> {
                        vipVcfg.subscriptionWith12months?.price = productDetail.price + "/Year"
                        hasResolvedLivePrice = true
                    }
                }
            }
        }
        return LiveVipVcfgResult(vipVcfg, hasResolvedLivePrice)
    }

    /**
     * Saves the current time together with a separate copy of the config, so later changes to the
     * caller's object do not affect the cache. A write failure is only logged.
     */
    private fun persistCachedVipVcfg(vipVcfg: VipVcfg) {
        val cachedVipVcfg = CachedVipVcfg(
            fetchedAt = System.currentTimeMillis(),
            vipVcfg = vipVcfg.deepCopy()
        )
        runCatching {
            VstoreManager.getInstance(MainApplication.getInstance()).encode(
                true,
                "VIP_VCFG_CACHE_JSON",
                gson.toJson(cachedVipVcfg)
            )
        }.onFailure { error ->
            LogUtils.w("vip_manager", "persistCachedVipVcfg failed: ${error.message}")
        }
    }

    private fun defaultVipVcfg(): VipVcfg {
        return VbillingManager.getInstance(MainApplication.getInstance()).vipVcfg.deepCopy()
    }

    /**
     * Each plan is copied with its data-class copy(), so setting a price on the result leaves the
     * source plans unchanged.
     */
    private fun VipVcfg.deepCopy(): VipVcfg {
        return VipVcfg(
            subscriptionWith1month = subscriptionWith1month?.copy(),
            subscriptionWith12months = subscriptionWith12months?.copy(),
            subscriptionWith1week = subscriptionWith1week?.copy(),
            lifecycle = lifecycle?.copy()
        )
    }

    /**
     * Suspends until the billing manager reports subscription purchases and returns the response
     * code together with the list.
     */
    suspend fun querySubscribePurchases(): PurchasesResponse {
        return suspendCancellableCoroutine { continuation ->
            VbillingManager.getInstance(MainApplication.getInstance()).queryPurchases(
                BillingClient.SkuType.SUBS,
                object : QueryPurchasesResponseListener {
                    override fun onQueryPurchasesResponse(
                        billingResult: BillingResult,
                        purchaseList: MutableList<Purchase>
                    ) {
                        val response = PurchasesResponse(billingResult.responseCode, purchaseList)
                        continuation.resume(response) {}
                    }
                }
            )
        }
    }

    /**
     * The returned code only reports whether the purchase screen launched. The purchase outcome
     * arrives later through the listener set in initState, which emits to purchaseUpdateFlow and
     * re-runs checkState.
     */
    suspend fun subscribe(activity: Activity, planID: String): Int {
        return suspendCancellableCoroutine { continuation ->
            VbillingManager.getInstance(activity.applicationContext).launchBillingFlow(
                activity,
                planID,
                BillingClient.SkuType.SUBS,
                object : LaunchBillingFlowResponseListener {
                    override fun onLaunchBillingFlowResponse(billingResult: BillingResult) {
                        continuation.resume(billingResult.responseCode) {}
                    }
                }
            )
        }
    }

    /**
     * A StateFlow always holds a value, so first() returns the current state at once, without
     * waiting for a change.
     */
    suspend fun getStateAsFuture(): Int {
        return stateFlow.first()
    }

    suspend fun isVip(): Boolean {
        return getStateAsFuture() == 2
    }

    private fun initState() {
        scope.launch {
            try {
                // Publishes the last saved state (0 if none) before the billing query, so
                // observers see the previous result while the check runs.
                val state = VstoreManager.getInstance(MainApplication.getInstance())
                    .decode(true, "VIP_STATE", 0)
                _stateFlow.value = state
                LogUtils.d("vip_manager", "initState@state: $state")

                // Any purchase update, whatever its result code, triggers a fresh check in a new
                // coroutine. A purchase made or cancelled in the billing flow therefore updates
                // the state.
                VbillingManager.getInstance(MainApplication.getInstance()).setPurchasesUpdatedListener { billingResult, _ ->
                    LogUtils.d("vip_manager", "on purchases update@error: ${billingResult.responseCode}")
                    _purchaseUpdateFlow.tryEmit(billingResult.responseCode)
                    scope.launch {
                        checkState()
                    }
                }

                // Runs after the listener is registered, so an update that arrives during this
                // first check still starts its own check.
                checkState()
            } catch (e: Exception) {
                LogUtils.e("vip_manager", "initState error", e)
            }
        }
    }

    /**
     * Only one check runs at a time. A call made while another is running returns at once, without
     * querying, rather than waiting. Only VipException is caught here, and the flag is always
     * cleared in finally.
     */
    suspend fun checkState() {
        if (checkingState.getAndSet(true)) {
            return
        }
        try {
            _checkState()
        } catch (e: VipException) {
            LogUtils.d("vip_manager", "checkState VipException@type: ${e.type}, error: ${e.error}")
        } finally {
            checkingState.set(false)
        }
    }

    @Throws(VipException::class)
    private suspend fun _checkState() {
        val purchasesResponse = querySubscribePurchases()
        // A failed purchase query throws with type 1 and the response code, and the current state
        // stays unchanged.
        if (purchasesResponse.error != BillingClient.BillingResponseCode.OK) {
            throw VipException(1, purchasesResponse.error)
        }

        var currentPurchase: Purchase? = null
        // Keeps the first PURCHASED entry, or otherwise the last entry. For example, [PENDING,
        // PURCHASED, PENDING] picks PURCHASED, while [PENDING, PENDING] picks the second PENDING.
        // An empty list leaves null.
        for (purchase in purchasesResponse.purchaseList) {
            if (currentPurchase?.purchaseState == Purchase.PurchaseState.PURCHASED) {
                continue
            }
            currentPurchase = purchase
        }
        LogUtils.d("vip_manager", "checkState@currentPurchase: ${currentPurchase?.originalJson ?: "null"}")

        // PURCHASED gives 2 and PENDING gives 1. No purchase, or any other purchase state, gives
        // 3.
        when {
            currentPurchase?.purchaseState == Purchase.PurchaseState.PURCHASED -> {
                LogUtils.d("vip_manager", "checkState@state: 2")
                updateState(2)
            }
            currentPurchase?.purchaseState == Purchase.PurchaseState.PENDING -> {
                LogUtils.d("vip_manager", "checkState@state: 1")
                updateState(1)
            }
            else -> {
                LogUtils.d("vip_manager", "checkState@state: 3")
                updateState(3)
            }
        }
    }

    /**
     * Writes and saves the state only when it changes, and reports the VIP event only on a move
     * into state 2. The state report itself is sent on every check.
     */
    private suspend fun updateState(state: Int) {
        if (_stateFlow.value != state) {
            _stateFlow.value = state

            VstoreManager.getInstance(MainApplication.getInstance())
                .encode(true, "VIP_STATE", _stateFlow.value)
            LogUtils.d("vip_manager", "update state: ${_stateFlow.value}")

            if (state == 2) {
                VipReportUtils.reportVIP()
            }
        }

        VipReportUtils.reportVIPState(state)
    }

    /**
     * Calls _checkState directly, so it runs even while a guarded checkState is in progress. On a
     * query failure it shows a network toast and then carries on.
     */
    suspend fun restoreState(showToast: Boolean = true): Int {
        try {
            _checkState()
        } catch (e: VipException) {
            LogUtils.d("vip_manager", "checkState VipException@type: ${e.type}, error: ${e.error}")
            if (showToast) {
                ToastUtils.showToast(
                    MainApplication.getInstance(),
                    MainApplication.getInstance().getString(R.string.vs_vip_toast_check_network_try_again)
                )
            }
        }

        // After a failed query this is still the earlier state, so a second toast follows the
        // network one, based on that unchanged value.
        val state = getStateAsFuture()
        if (showToast) {
            when (state) {
                2 -> {
                    ToastUtils.showToast(
                        MainApplication.getInstance(),
                        MainApplication.getInstance().getString(R.string.vs_vip_toast_congratulations_vip)
                    )
                }
                1 -> {
                    ToastUtils.showToast(
                        MainApplication.getInstance(),
                        MainApplication.getInstance().getString(R.string.vs_vip_toast_purchase_pending)
                    )
                }
                else -> {
                    ToastUtils.showToast(
                        MainApplication.getInstance(),
                        MainApplication.getInstance().getString(R.string.vs_vip_toast_no_purchases_to_restore)
                    )
                }
            }
        }

        return state
    }

    /**
     * The shape of the JSON stored under VIP_VCFG_CACHE_JSON; fetchedAt is the save time in epoch
     * milliseconds.
     */
    private data class CachedVipVcfg(
        val fetchedAt: Long,
        val vipVcfg: VipVcfg
    )

    /**
     * hasResolvedLivePrice is true when at least one plan received a store price, and only then is
     * the config cached.
     */
    private data class LiveVipVcfgResult(
        val vipVcfg: VipVcfg,
        val hasResolvedLivePrice: Boolean
    )
}
