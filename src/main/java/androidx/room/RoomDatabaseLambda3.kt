/*
 * Adapts a no-argument function into a one-argument one by ignoring the argument.
 */
package androidx.room

class RoomDatabaseLambda3(val classId: Int, val function0: Function0<Any?>) : Function1<Any?, Any?> {

    override fun invoke(obj: Any?): Any? {
        return function0.invoke()
    }
}
