/*
 * Holds an on/off switch per preset analytics event in one shared map that is filled lazily with
 * every event on. disable and enable write the constant's entry and isOn reads it, each under that
 * constant's own lock.
 */
package ai.cyrelio.analytics.utils

import androidx.annotation.Keep
import java.util.concurrent.ConcurrentHashMap

@Keep
enum class PresetEvent {
    Install,
    SessionStart,
    SessionEnd;

    /**
     * 禁用某个预设事件
     */
    internal fun disable() {
        synchronized(this) {
            statusMap()[this] = false
        }
    }

    /**
     * 启用某个预设事件
     */
    internal fun enable() {
        synchronized(this) {
            statusMap()[this] = true
        }
    }

    internal fun isOn(): Boolean {
        return synchronized(this) {
            // An entry that has been removed does not equal TRUE, so it reads as off.
            java.lang.Boolean.TRUE == statusMap()[this]
        }
    }

    companion object {
        // 使用 Lazy 实现线程安全的单例初始化，确保初始状态只被设置一次
        private val statusDelegate = lazy {
            ConcurrentHashMap<PresetEvent, Boolean>().apply {
                PresetEvent.values().forEach { this[it] = true }
            }
        }

        /**
         * 获取事件状态表
         */
        fun statusMap() = statusDelegate.value
    }
}
