/*
 * Starts constraint tracking for one work spec in a new coroutine on the given dispatcher.
 */
package androidx.work.impl.constraints

import ai.cyrelio.analytics.data.ConstraintsTrackerCoroutine
import androidx.work.Logger.LogcatLogger
import androidx.work.impl.model.WorkSpec
import com.bumptech.glide.provider.EncoderRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

val TAG: String = LogcatLogger.tagWithPrefix("WorkConstraintsTracker")

/**
 * The returned job is the only handle to the unretained scope; cancelling it stops the listener's
 * state updates.
 */
public fun listen(
  registry: EncoderRegistry,
  spec: WorkSpec,
  dispatcher: CoroutineDispatcher,
  listener: OnConstraintsStateChangedListener,
): Job {
  return CoroutineScope(dispatcher).launch(block = ConstraintsTrackerCoroutine(registry, spec, listener, null, 9))
}
