/*
 * Bundles several unrelated no-argument callbacks into one function-reference type, and invoke
 * picks the behaviour by classId. Id 0 closes a RoomDatabase held as receiver, ids 1 and 2 refresh
 * an OnBackPressedDispatcher, and the remaining ids test the current thread. Each constructor
 * passes reflective owner, name and signature metadata to FunctionReferenceImpl; the full
 * constructor takes classId from the caller, while the other two fix it themselves.
 */
package androidx.room

import android.os.Looper
import android.os.RemoteException
import android.util.Log
import androidx.activity.OnBackPressedDispatcher
import androidx.room.coroutines.ConnectionPool
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorkers
import kotlin.ResultKt
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.cancel

class RoomDatabaseCloseBarrier1 : FunctionReferenceImpl, Function0<Any?> {

	val classId: Int

	constructor(
		arity: Int,
		receiver: Any?,
		owner: Class<*>?,
		name: String?,
		signature: String?,
		flags: Int,
		classId: Int
	) : super(arity, receiver, owner, name, signature, flags) {
		this.classId = classId
	}

	constructor(receiver: Any?) : super(
		0, receiver, OnBackPressedDispatcher::class.java,
		"updateEnabledCallbacks", "updateEnabledCallbacks()V", 0
	) {
		classId = 2
	}

	/**
	 * Maps 4 and 5 to their thread checks and every other id to isBackgroundThread, which matches
	 * the branches invoke takes for ids 3, 4 and 5.
	 */
	constructor(classId: Int) : super(
		0,
		CrashlyticsWorkers.Companion,
		CrashlyticsWorkers.Companion::class.java,
		when (classId) {
			4 -> "isBlockingThread"
			5 -> "isNotMainThread"
			else -> "isBackgroundThread"
		},
		when (classId) {
			4 -> "isBlockingThread()Z"
			5 -> "isNotMainThread()Z"
			else -> "isBackgroundThread()Z"
		},
		0
	) {
		this.classId = classId
	}

	override fun invoke(): Any? {
		when (classId) {
			0 -> {
				val roomDatabase = receiver as RoomDatabase
				roomDatabase.coroutineScope.cancel(null)
				val client = roomDatabase.invalidationTracker.multiInstanceInvalidationClient
				// compareAndSet lets only the first close stop the multi-instance client; later
				// calls skip this whole teardown.
				if (client != null && client.stopped.compareAndSet(false, true)) {
					val invalidationTracker = client.invalidationTracker
					val observer = client.observer
					val observerMapLock = invalidationTracker.observerMapLock
					// The observer map is changed only under its lock, and finally releases the
					// lock even if remove throws.
					observerMapLock.lock()
					val wrapper = try {
						invalidationTracker.observerMap.remove(observer) as ObserverWrapper?
					} finally {
						observerMapLock.unlock()
					}
					if (wrapper != null) {
						val implementation = invalidationTracker.implementation
						val tableIds = wrapper.tableIds
						// A blocking tracker sync runs only when onObserverRemoved returns true
						// for the removed observer's table ids.
						if (implementation.observedTableStates.onObserverRemoved(tableIds)) {
							ResultKt.runBlockingUninterruptible(`InvalidationTracker$syncBlocking$1`(invalidationTracker, null, 1))
						}
					}
					// A RemoteException is only logged, so the service is still unbound
					// afterwards.
					try {
						val invalidationService = client.invalidationService
						invalidationService?.unregisterCallback(client.invalidationCallback, client.clientId)
					} catch (e: RemoteException) {
						Log.w("ROOM", "Cannot unregister multi-instance invalidation callback", e)
					}
					client.appContext.unbindService(client.serviceConnection)
				}
				// Connections close only after the invalidation client is handled: the pool first,
				// then the optional support open helper.
				val connectionManager = roomDatabase.connectionManager
				(connectionManager.connectionPool as ConnectionPool).close()
				val supportOpenHelper = connectionManager.supportOpenHelper as SupportSQLiteOpenHelper?
				supportOpenHelper?.close()
				return Unit
			}
			1 -> {
				(receiver as OnBackPressedDispatcher).updateEnabledCallbacks()
				return Unit
			}
			2 -> {
				(receiver as OnBackPressedDispatcher).updateEnabledCallbacks()
				return Unit
			}
			3 -> {
				val threadName = Thread.currentThread().name
				// The check relies only on the thread name, so any thread whose name contains this
				// prefix passes.
				return threadName.contains("Firebase Background Thread #")
			}
			4 -> {
				val threadName = Thread.currentThread().name
				return threadName.contains("Firebase Blocking Thread #")
			}
			else -> {
				// Reached for id 5 and any id not listed above; returns true on every thread
				// except the main looper's.
				return !Looper.getMainLooper().isCurrentThread
			}
		}
	}
}
