/*
 * Routes two-argument suspend calls by classId. Ids 0 and 1 run a RoomDatabase transaction through
 * compatTransactionCoroutineExecute, and ids 2 and 3 forward a URL or a raw byte array to a
 * BaseService.Interface receiver. Any other id runs a `b$q` built from the string argument on the
 * unbounded IO dispatcher through withContext. The second argument is always the caller's
 * Continuation and is passed through unchanged.
 */
package androidx.room

import ai.cyrelio.analytics.data.`b$q`
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.net.DnsResolverCompat
import java.net.URL
import kotlin.coroutines.Continuation
import kotlin.io.ByteStreamsKt
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.JobKt

class RoomDatabaseCreateConnectionManager2 : FunctionReferenceImpl, Function2<Any?, Any?, Any?> {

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

	/**
	 * The receiver-only constructor always describes openConnection, so it fixes classId at 2.
	 */
	constructor(receiver: Any?) : super(
		2, receiver, BaseService.Interface::class.java, "openConnection",
		"openConnection(Ljava/net/URL;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0
	) {
		classId = 2
	}

	@Suppress("UNCHECKED_CAST")
	override fun invoke(obj: Any?, continuation: Any?): Any? {
		return when (classId) {
			0, 1 -> ByteStreamsKt.compatTransactionCoroutineExecute(
				receiver as RoomDatabase,
				obj as Function1<Any?, Any?>,
				continuation as Continuation<Any?>
			)
			2 -> (receiver as BaseService.Interface).openConnection(obj as URL, continuation as Continuation<Any?>)
			3 -> (receiver as BaseService.Interface).rawResolver(obj as ByteArray, continuation as Continuation<Any?>)
			else -> JobKt.withContext(
				DnsResolverCompat.DnsResolverCompat23.unboundedIO,
				`b$q`(obj as String, null, 2),
				continuation as Continuation<Any?>
			)
		}
	}
}
