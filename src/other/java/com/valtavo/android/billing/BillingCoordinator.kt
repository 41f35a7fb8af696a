/*
 * Coordinates subscription billing: it connects through the gateway, loads plans, reconciles store
 * purchases against a persisted entitlement snapshot and runs purchase flows, publishing
 * everything through one BillingUiState flow. connectAndRefresh comes first; it refreshes plans,
 * then purchases, and only a reconciliation that ends without a local storage code (-2, -3, -4)
 * sets purchaseReconciliationComplete, which purchase requires. Purchase launches are serialized
 * by purchaseLaunchMutex, purchase reconciliation by purchaseMutex and plan loading by planMutex.
 * The storageCorrupted and legacyMigrationPending flags are shared across these paths and decide
 * whether the stored snapshot can be read and merged. Each purchase operation ends in
 * publishPurchaseResult, which clears the active operation and cancels its callback timeout.
 */
package com.valtavo.android.billing

import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * The scope is used only to launch the purchase callback timeout job, so that job outlives the
 * purchase call that started it.
 */
class BillingCoordinator(
    private val gateway: BillingGateway,
    private val store: SharedPreferencesStore,
    private val scope: CoroutineScope
) {
    /**
     * All store reads and writes are moved onto this dispatcher through withContext.
     */
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
    /**
     * Limit for each single gateway call wrapped by timedCall, timedProductQuery or
     * timedPurchaseQuery; on expiry those return code -1 instead of throwing.
     */
    private val timeoutMillis: Long = 15_000L
    /**
     * 600_000 ms is ten minutes that a launched flow may wait for a store callback before its
     * operation is failed.
     */
    private val purchaseCallbackTimeoutMillis: Long = 600_000L
    /**
     * The callback timeout job waits through this lambda, which suspends for the given number of
     * milliseconds.
     */
    private val callbackDelay: suspend (Long) -> Unit = { delayMillis -> delay(delayMillis) }
    /**
     * Produces a fresh random UUID string for each purchase operation, each plan query error and
     * any update that arrives with no active operation.
     */
    private val idFactory: () -> String = { UUID.randomUUID().toString() }
    /**
     * The connection starts DISCONNECTED and the entitlement IDLE; the remaining positional values
     * start empty, false or null.
     */
    private val _state = MutableStateFlow(
        BillingUiState(
            BillingConnectionState.DISCONNECTED,
            VipEntitlementState.IDLE,
            emptyMap(),
            false,
            null,
            false,
            false,
            false,
            null,
            null,
            null
        )
    )
    val state: StateFlow<BillingUiState> = _state.asStateFlow()
    private val planMutex = Mutex()
    private val purchaseMutex = Mutex()
    private val purchaseLaunchMutex = Mutex()
    private var updatesJob: Job? = null
    private var activePurchaseTimeoutJob: Job? = null
    /**
     * Set when a read reports corruption and cleared only after resetCorruptedEntitlement
     * succeeds; while it is set, an unforced reconciliation returns -3.
     */
    private var storageCorrupted = false
    /**
     * Copied from the last successful read and cleared after any committed entitlement write;
     * while set, an unforced reconciliation returns -4.
     */
    private var legacyMigrationPending = false

    /**
     * Stores a failed connect in lastError and clears lastError on success. Plans load before
     * purchases, and refreshPurchases(true) treats an empty purchase list as authoritative so a
     * stored entitlement can be cleared.
     */
    suspend fun connectAndRefresh() {
        val connect = timedCall { gateway.connect() }
        _state.update {
            it.copy(lastError = connect.takeUnless { result -> result.isOk })
        }
        if (!connect.isOk) return
        refreshPlans()
        refreshPurchases(true)
        // An operation still open at this point is resolved by the reconciled entitlement: VIP
        // publishes PURCHASED and PENDING publishes PENDING; any other state leaves it open for
        // the store callback or the timeout.
        val operationId = _state.value.activePurchaseOperationId
        if (operationId != null) {
            when (_state.value.entitlementState) {
                VipEntitlementState.VIP -> publishPurchaseResult(operationId, PurchaseResultKind.PURCHASED, 0, "")
                VipEntitlementState.PENDING -> publishPurchaseResult(operationId, PurchaseResultKind.PENDING, 0, "")
                else -> Unit
            }
        }
    }

    /**
     * Returns an operation id at once; the outcome appears later in state.purchaseResult under the
     * same id.
     */
    suspend fun purchase(productId: String, activity: Any?): String = purchaseLaunchMutex.withLock {
        purchaseLocked(productId, activity)
    }

    private suspend fun purchaseLocked(productId: String, activity: Any?): String {
        val existing = _state.value
        // A second call while a flow is running returns the running operation's id instead of
        // starting another; if no id is recorded, the call falls through and starts a new
        // operation.
        if (existing.purchaseInProgress) {
            existing.activePurchaseOperationId?.let { return it }
        }
        // An id is created even for rejected calls, so the caller can match the published failure.
        val operationId = idFactory()
        val current = _state.value
        // Checks run in order and the first match wins: an unknown product yields 4 even when
        // reconciliation is also incomplete.
        val eligibilityError = when {
            productId !in SubscriptionCatalog.productIds -> BillingCallResult(4, "unknown product")
            !current.purchaseReconciliationComplete ->
                BillingCallResult(2, "Purchase reconciliation is not complete")
            current.entitlementState == VipEntitlementState.VIP ->
                BillingCallResult(7, "Subscription already active")
            current.entitlementState == VipEntitlementState.PENDING ->
                BillingCallResult(7, "Subscription purchase is pending")
            current.plansLoading || current.plans[productId]?.enabled != true ->
                BillingCallResult(4, "Product is unavailable")
            else -> null
        }
        if (eligibilityError != null) {
            publishPurchaseResult(
                operationId,
                PurchaseResultKind.FAILED,
                eligibilityError.responseCode,
                eligibilityError.debugMessage
            )
            return operationId
        }
        // The operation is marked active before the product query, so concurrent purchase paths
        // and the timeout see it as the owner.
        _state.update {
            it.copy(
                purchaseInProgress = true,
                activePurchaseOperationId = operationId,
                purchaseResult = null,
                lastError = null
            )
        }
        try {
            // Only this product is re-queried, so the offer token used for the launch comes from a
            // fresh query.
            val queryResult = timedProductQuery {
                gateway.queryProductDetails(listOf(productId))
            }
            if (!queryResult.result.isOk) {
                publishPurchaseResult(
                    operationId,
                    PurchaseResultKind.FAILED,
                    queryResult.result.responseCode,
                    queryResult.result.debugMessage
                )
                return operationId
            }
            val snapshots = queryResult.products.map(GatewayProduct::snapshot)
            // getValue throws NoSuchElementException if parse produced no entry for productId.
            val plans = SubscriptionCatalog.parse(queryResult.unfetchedProducts, snapshots).plans
            val plan = plans.getValue(productId)
            // singleOrNull gives null for zero matches or for more than one, and either case fails
            // the purchase below.
            val offer = queryResult.products.singleOrNull { it.snapshot.productId == productId }
            if (!plan.enabled || plan.offerToken == null || offer == null) {
                publishPurchaseResult(
                    operationId,
                    PurchaseResultKind.FAILED,
                    4,
                    plan.diagnostic ?: "product unavailable"
                )
                return operationId
            }
            // Merges only this product's plan into the existing plan map.
            _state.update { it.copy(plans = it.plans + (productId to plan)) }
            // Another path may have published or replaced this operation, or moved the entitlement
            // away from NORMAL, during the query; then nothing is launched and nothing more is
            // published.
            if (_state.value.activePurchaseOperationId != operationId ||
                _state.value.entitlementState != VipEntitlementState.NORMAL
            ) return operationId
            val launch = timedCall {
                gateway.launchBillingFlow(activity, offer, plan.offerToken)
            }
            // Code 1 is reported as CANCELED and any other non-zero code as FAILED; code 0 means
            // the flow launched and the outcome will come from the store callback.
            if (launch.responseCode == 1) {
                publishPurchaseResult(operationId, PurchaseResultKind.CANCELED, 1, launch.debugMessage)
                return operationId
            }
            if (launch.responseCode != 0) {
                publishPurchaseResult(operationId, PurchaseResultKind.FAILED, launch.responseCode, launch.debugMessage)
                return operationId
            }
            // Only one timeout job is kept; a job left from an earlier launch is cancelled before
            // the new one starts.
            activePurchaseTimeoutJob?.cancel()
            // Fails the operation if the store never reports back on the launched flow
            activePurchaseTimeoutJob = scope.launch {
                callbackDelay(purchaseCallbackTimeoutMillis)
                // Fails only if this operation still owns the state; a callback that published
                // first has already cleared the id.
                if (_state.value.activePurchaseOperationId == operationId) {
                    publishPurchaseResult(
                        operationId,
                        PurchaseResultKind.FAILED,
                        -1,
                        "Purchase callback timed out"
                    )
                }
            }
            return operationId
        } catch (error: CancellationException) {
            _state.update {
                if (it.activePurchaseOperationId == operationId) {
                    it.copy(purchaseInProgress = false, activePurchaseOperationId = null)
                } else it
            }
            throw error
        }
    }

    /**
     * Handles one store purchase update. It binds the update to the active operation, or to a new
     * id when none is active, and cancels the timeout because a callback has arrived.
     */
    private suspend fun handlePurchaseUpdate(update: GatewayPurchaseUpdate) {
        val operationId = _state.value.activePurchaseOperationId ?: idFactory()
        activePurchaseTimeoutJob?.cancel()
        activePurchaseTimeoutJob = null
        // Only purchases that are not suspended and include at least one catalog product count
        // toward pending or purchased.
        val foundPending = update.purchases.any {
            !it.isSuspended && it.status == PurchaseStatus.PENDING &&
                it.products.any { product -> product in SubscriptionCatalog.productIds }
        }
        val foundPurchased = update.purchases.any {
            !it.isSuspended && it.status == PurchaseStatus.PURCHASED &&
                it.products.any { product -> product in SubscriptionCatalog.productIds }
        }
        val reconciliationError = purchaseMutex.withLock {
            // An OK update with a relevant purchase is applied first without forcing, so corrupted
            // or legacy storage is left alone. A forced store query follows, and an empty result
            // counts as authoritative only when the update failed or carried nothing relevant.
            val earlyReconciliation = if (update.result.isOk && (foundPending || foundPurchased)) {
                applySuccessfulPurchaseQuery(update.purchases, false, false)
            } else null
            val memberReconciliation = refreshPurchasesLocked(
                authoritativeEmpty = !update.result.isOk || (!foundPending && !foundPurchased)
            )
            // When both steps return errors, lastError is set to the early error, replacing the
            // one recorded by the refresh.
            if (memberReconciliation != null && earlyReconciliation != null) {
                _state.update { it.copy(lastError = earlyReconciliation) }
            }
            // Local storage failures (-2, -3, -4) block the purchase outcome until reconciled
            if (_state.value.purchaseReconciliationComplete) null
            else listOfNotNull(earlyReconciliation, memberReconciliation).firstOrNull {
                it.responseCode == -2 || it.responseCode == -3 || it.responseCode == -4
            }
        }
        // A local storage failure takes precedence over the update's own response code.
        if (reconciliationError != null) {
            publishPurchaseResult(
                operationId,
                PurchaseResultKind.FAILED,
                reconciliationError.responseCode,
                reconciliationError.debugMessage
            )
            return
        }
        val responseCode = update.result.responseCode
        // For example, code 1 publishes CANCELED and code 6 publishes FAILED with the update's
        // message.
        if (responseCode != 0) {
            val kind = if (responseCode == 1) {
                PurchaseResultKind.CANCELED
            } else PurchaseResultKind.FAILED
            publishPurchaseResult(operationId, kind, responseCode, update.result.debugMessage)
            return
        }
        // When the update carries both a pending and a purchased subscription, PENDING wins.
        val kind = when {
            foundPending -> PurchaseResultKind.PENDING
            foundPurchased -> PurchaseResultKind.PURCHASED
            else -> PurchaseResultKind.FAILED
        }
        // An OK update with no eligible purchase fails with code 4.
        publishPurchaseResult(
            operationId,
            kind,
            if (kind == PurchaseResultKind.FAILED) 4 else 0,
            if (kind == PurchaseResultKind.FAILED) "No eligible known purchase" else ""
        )
    }

    /**
     * Takes purchaseMutex around the locked variant; handlePurchaseUpdate calls
     * refreshPurchasesLocked directly because it already holds the lock and Mutex is not
     * reentrant.
     */
    private suspend fun refreshPurchases(authoritativeEmpty: Boolean): BillingCallResult? =
        purchaseMutex.withLock { refreshPurchasesLocked(authoritativeEmpty) }

    private suspend fun refreshPurchasesLocked(authoritativeEmpty: Boolean): BillingCallResult? {
        // A failed query only records lastError, leaving the entitlement and the reconciliation
        // flag unchanged.
        val query = timedPurchaseQuery { gateway.queryPurchases() }
        if (!query.result.isOk) {
            _state.update { it.copy(lastError = query.result) }
            return query.result
        }
        // Forced, so a corrupted or unmigrated store can be rewritten from the store's purchase
        // list.
        val result = applySuccessfulPurchaseQuery(query.purchases, authoritativeEmpty, true)
        // Acknowledgement failures with positive codes still complete reconciliation; only the
        // local storage codes -2, -3 and -4 leave it incomplete.
        if (result == null || (
                result.responseCode != -2 &&
                    result.responseCode != -3 &&
                    result.responseCode != -4
                )
        ) {
            _state.update { it.copy(purchaseReconciliationComplete = true) }
        }
        return result
    }

    /**
     * Merges a purchase list into the previous snapshot, persists the result, updates the UI
     * state, then acknowledges pending tokens. Returns null on full success, a storage error code,
     * or the last acknowledgement failure.
     */
    private suspend fun applySuccessfulPurchaseQuery(
        purchases: List<PurchaseSnapshot>,
        allowEmpty: Boolean,
        forceClearCorruptionOnPlay: Boolean
    ): BillingCallResult? {
        var clearCorruptionOnPlay = storageCorrupted
        var migrationWriteRequired = legacyMigrationPending
        // An unforced call, such as the early reconciliation in handlePurchaseUpdate, never
        // touches corrupted or unmigrated storage.
        if (clearCorruptionOnPlay && !forceClearCorruptionOnPlay) return corruptionError()
        if (migrationWriteRequired && !forceClearCorruptionOnPlay) return legacyMigrationError()
        // A store already known to be corrupted is not read; the merge starts from an empty
        // snapshot.
        val previous = if (clearCorruptionOnPlay) {
            EntitlementSnapshot()
        } else {
            // readEntitlementState returns null on any failure and sets storageCorrupted when the
            // failure is corruption, so the branches below tell the two cases apart.
            val read = readEntitlementState()
            when {
                read != null -> {
                    migrationWriteRequired = read.legacyMigrationPending
                    legacyMigrationPending = migrationWriteRequired
                    read.snapshot
                }
                // Corruption found by this read during a forced call: the merge starts from empty
                // and the result is written through the reset path.
                storageCorrupted && forceClearCorruptionOnPlay -> {
                    clearCorruptionOnPlay = true
                    EntitlementSnapshot()
                }
                storageCorrupted -> return corruptionError()
                else -> return storageError()
            }
        }
        // Catches a legacy marker that appeared only in this read during an unforced call.
        if (!forceClearCorruptionOnPlay && migrationWriteRequired && !clearCorruptionOnPlay) {
            return legacyMigrationError()
        }
        // Replacing corrupted or legacy state with nothing needs an authoritative empty list; a
        // forced call with allowEmpty false and no purchases returns -3 or -4 without writing.
        if ((clearCorruptionOnPlay || migrationWriteRequired) && purchases.isEmpty() && !allowEmpty) {
            return if (clearCorruptionOnPlay) corruptionError() else legacyMigrationError()
        }
        val eligible = purchases.filter {
            !it.isSuspended && it.status == PurchaseStatus.PURCHASED &&
                it.products.any { product -> product in SubscriptionCatalog.productIds }
        }
        val pending = purchases.any {
            !it.isSuspended && it.status == PurchaseStatus.PENDING &&
                it.products.any { product -> product in SubscriptionCatalog.productIds }
        }
        val productIds = eligible.flatMap(PurchaseSnapshot::products)
            .filter { it in SubscriptionCatalog.productIds }.toSet()
        val acknowledged = eligible.filter(PurchaseSnapshot::isAcknowledged).map(PurchaseSnapshot::purchaseToken).toSet()
        val unacknowledged = eligible
            .filterNot(PurchaseSnapshot::isAcknowledged)
            .map(PurchaseSnapshot::purchaseToken).toSet()
        // An empty list counts as authoritative only if the caller allowed it; otherwise an empty
        // list keeps the previous entitlement and product ids.
        val authoritativeEmpty = purchases.isEmpty() && allowEmpty
        // Token merge example: with previous tokens {a}, an acknowledged purchase a and an
        // unacknowledged purchase b, the pending tokens become ({a} - {a}) + {b} = {b}.
        val next = EntitlementSnapshot(
            hasEntitlement = if (eligible.isNotEmpty()) true else {
                if (authoritativeEmpty) false else previous.hasEntitlement
            },
            productIds = when {
                eligible.isNotEmpty() -> productIds
                authoritativeEmpty -> emptySet()
                else -> previous.productIds
            },
            pendingAcknowledgementTokens = (previous.pendingAcknowledgementTokens - acknowledged) + unacknowledged,
            hasPendingPurchase = if (eligible.isNotEmpty() || authoritativeEmpty) pending else {
                previous.hasPendingPurchase || pending
            }
        )
        val committed = if (clearCorruptionOnPlay) {
            resetCorruptedEntitlement(next)
        } else writeEntitlement(next)
        // The storage helpers have already set lastError and cleared reconciliation;
        // storageCorrupted selects which code is returned.
        if (!committed) return if (storageCorrupted) corruptionError() else storageError()
        legacyMigrationPending = false
        _state.update {
            it.copy(
                entitlementState = when {
                    next.hasEntitlement -> VipEntitlementState.VIP
                    next.hasPendingPurchase -> VipEntitlementState.PENDING
                    else -> VipEntitlementState.NORMAL
                },
                acknowledgementPending = next.pendingAcknowledgementTokens.isNotEmpty(),
                lastError = null
            )
        }
        var acknowledgementState = next
        var lastError: BillingCallResult? = null
        // Loops over a copy of the tokens. Each successful acknowledgement removes its token and
        // is persisted at once. A failed acknowledgement keeps its token for the next
        // reconciliation, and only the last failure is returned.
        for (token in next.pendingAcknowledgementTokens.toList()) {
            val acknowledge = timedCall { gateway.acknowledgePurchase(token) }
            if (acknowledge.isOk) {
                acknowledgementState = EntitlementSnapshot(
                    hasEntitlement = acknowledgementState.hasEntitlement,
                    productIds = acknowledgementState.productIds,
                    pendingAcknowledgementTokens = acknowledgementState.pendingAcknowledgementTokens.filterNot { it == token }.toSet(),
                    hasPendingPurchase = acknowledgementState.hasPendingPurchase
                )
                // A failed write stops the remaining acknowledgements and returns -2.
                if (!writeEntitlement(acknowledgementState)) return storageError()
                _state.update {
                    it.copy(acknowledgementPending = acknowledgementState.pendingAcknowledgementTokens.isNotEmpty())
                }
            } else {
                lastError = acknowledge
                _state.update { it.copy(lastError = acknowledge) }
            }
        }
        return lastError
    }

    /**
     * Sets plansLoading while the query runs; the finally block clears it even on failure or
     * cancellation.
     */
    private suspend fun refreshPlans() {
        planMutex.withLock {
            _state.update { it.copy(plansLoading = true) }
            try {
                val query = timedProductQuery { gateway.queryProductDetails(SubscriptionCatalog.productIds.toList()) }
                if (!query.result.isOk) {
                    // On failure every catalog product is passed as unfetched with the same
                    // diagnostic, so parse yields unavailable plans; a blank message is replaced
                    // by a default, and the error gets a fresh id.
                    val diagnostic = query.result.debugMessage.ifBlank { "Product query failed" }
                    val unavailable = SubscriptionCatalog.parse(
                        SubscriptionCatalog.productIds.associateWith { diagnostic },
                        emptyList()
                    )
                    _state.update {
                        it.copy(
                            plans = unavailable.plans,
                            planQueryError = PlanQueryError(
                                idFactory(),
                                query.result.responseCode,
                                query.result.debugMessage,
                                false
                            ),
                            lastError = query.result
                        )
                    }
                } else {
                    // On success the whole plan map is replaced and plan errors are cleared.
                    val result = SubscriptionCatalog.parse(
                        query.unfetchedProducts,
                        query.products.map(GatewayProduct::snapshot)
                    )
                    _state.update { it.copy(plans = result.plans, planQueryError = null, lastError = null) }
                }
            } finally {
                _state.update { it.copy(plansLoading = false) }
            }
        }
    }

    /**
     * Clears storageCorrupted only after the reset write succeeds. Any other failure calls
     * storageError for its side effects, which publish -2 and mark reconciliation incomplete;
     * cancellation is rethrown instead of being treated as a storage failure.
     */
    private suspend fun resetCorruptedEntitlement(snapshot: EntitlementSnapshot): Boolean = try {
        withContext(dispatcher) { store.resetEntitlementAfterCorruption(snapshot) }
        storageCorrupted = false
        true
    } catch (error: CancellationException) {
        throw error
    } catch (error: Throwable) {
        storageError()
        false
    }

    /**
     * Corruption sets storageCorrupted and publishes -3; any other failure publishes -2. Both
     * cases return null.
     */
    private suspend fun readEntitlementState(): BillingEntitlementRead? = try {
        withContext(dispatcher) { store.readEntitlementState() }
    } catch (error: CancellationException) {
        throw error
    } catch (corruption: BillingStorageCorruptionException) {
        storageCorrupted = true
        corruptionError()
        null
    } catch (error: Throwable) {
        storageError()
        null
    }

    /**
     * Returns false after publishing -2 on any failure other than cancellation.
     */
    private suspend fun writeEntitlement(snapshot: EntitlementSnapshot): Boolean = try {
        withContext(dispatcher) { store.writeEntitlementState(snapshot) }
        true
    } catch (error: CancellationException) {
        throw error
    } catch (error: Throwable) {
        storageError()
        false
    }

    /**
     * Shows the stored snapshot without querying the store and does not mark reconciliation
     * complete; it does nothing when the read fails.
     */
    private suspend fun restorePersistedState() {
        val persisted = readEntitlementState() ?: return
        legacyMigrationPending = persisted.legacyMigrationPending
        val snapshot = persisted.snapshot
        _state.update {
            it.copy(
                entitlementState = when {
                    snapshot.hasEntitlement -> VipEntitlementState.VIP
                    snapshot.hasPendingPurchase -> VipEntitlementState.PENDING
                    else -> VipEntitlementState.NORMAL
                },
                acknowledgementPending = snapshot.pendingAcknowledgementTokens.isNotEmpty()
            )
        }
    }

    /**
     * Code -2, which also marks reconciliation incomplete, so purchase is blocked until a later
     * refresh succeeds.
     */
    private fun storageError(): BillingCallResult {
        val result = BillingCallResult(-2, "Secure billing storage unavailable")
        _state.update { it.copy(purchaseReconciliationComplete = false, lastError = result) }
        return result
    }

    /**
     * Code -3, which also drops the shown entitlement to NORMAL and clears acknowledgementPending,
     * since the stored state cannot be relied on.
     */
    private fun corruptionError(): BillingCallResult {
        val result = BillingCallResult(
            -3,
            "Secure billing state requires Play reconciliation"
        )
        _state.update {
            it.copy(
                entitlementState = VipEntitlementState.NORMAL,
                purchaseReconciliationComplete = false,
                acknowledgementPending = false,
                lastError = result
            )
        }
        return result
    }

    /**
     * Code -4, with the same state downgrade as corruptionError.
     */
    private fun legacyMigrationError(): BillingCallResult {
        val result = BillingCallResult(
            -4,
            "Legacy billing state requires Play reconciliation"
        )
        _state.update {
            it.copy(
                entitlementState = VipEntitlementState.NORMAL,
                purchaseReconciliationComplete = false,
                acknowledgementPending = false,
                lastError = result
            )
        }
        return result
    }

    /**
     * A timeout becomes -1 and any other non-cancellation exception becomes 6.
     * TimeoutCancellationException is a CancellationException subclass, so it must be caught
     * before the rethrow clause.
     */
    private suspend fun timedCall(block: suspend () -> BillingCallResult): BillingCallResult = try {
        withTimeout(timeoutMillis) { block() }
    } catch (timeout: TimeoutCancellationException) {
        BillingCallResult(-1, "Billing operation timed out")
    } catch (error: CancellationException) {
        throw error
    } catch (error: Throwable) {
        BillingCallResult(
            6,
            error.message ?: "Billing operation failed"
        )
    }

    /**
     * Same contract as timedCall, but on failure it returns empty products and an empty unfetched
     * map.
     */
    private suspend fun timedProductQuery(
        block: suspend () -> ProductQueryResult
    ): ProductQueryResult = try {
        withTimeout(timeoutMillis) { block() }
    } catch (timeout: TimeoutCancellationException) {
        ProductQueryResult(
            BillingCallResult(-1, "Billing operation timed out"),
            emptyList(),
            emptyMap()
        )
    } catch (error: CancellationException) {
        throw error
    } catch (error: Throwable) {
        ProductQueryResult(
            BillingCallResult(
                6,
                error.message ?: "Billing operation failed"
            ),
            emptyList(),
            emptyMap()
        )
    }

    /**
     * Same contract as timedCall, but on failure it returns an empty purchase list.
     */
    private suspend fun timedPurchaseQuery(
        block: suspend () -> PurchaseQueryResult
    ): PurchaseQueryResult = try {
        withTimeout(timeoutMillis) { block() }
    } catch (timeout: TimeoutCancellationException) {
        PurchaseQueryResult(
            BillingCallResult(-1, "Billing operation timed out"),
            emptyList()
        )
    } catch (error: CancellationException) {
        throw error
    } catch (error: Throwable) {
        PurchaseQueryResult(
            BillingCallResult(
                6,
                error.message ?: "Billing operation failed"
            ),
            emptyList()
        )
    }

    /**
     * Ends an operation: it cancels the timeout, clears the in-progress fields and records the
     * result. Only FAILED replaces lastError; other kinds keep the current lastError.
     */
    private fun publishPurchaseResult(operationId: String, kind: PurchaseResultKind, responseCode: Int, message: String) {
        activePurchaseTimeoutJob?.cancel()
        activePurchaseTimeoutJob = null
        val error = if (kind == PurchaseResultKind.FAILED) {
            BillingCallResult(responseCode, message)
        } else null
        _state.update {
            it.copy(
                purchaseInProgress = false,
                activePurchaseOperationId = null,
                purchaseResult = PurchaseUiResult(operationId, kind, responseCode, message, false),
                lastError = error ?: it.lastError
            )
        }
    }
}
