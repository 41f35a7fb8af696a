/*
 * Acts as a setup step that is handed a RemoteConfigBuilder. It registers a String-typed
 * ConfigLoader and sends the builder's errors to onError.
 */
package com.zalmevio.cloudconfig

import android.content.Context
import com.zalmevio.cloudconfig.store.ConfigEntry

class RemoteConfigInitializer(
    private val context: Context,
    private val configEntry: ConfigEntry,
    private val key: String,
    private val onSuccess: (String) -> Unit,
    private val onError: (String) -> Unit
) : (RemoteConfigBuilder) -> Unit {
    override fun invoke(initRemoteConfig: RemoteConfigBuilder) {
        // A new store is created on each invoke, rooted at the configs folder inside the app's
        // private files directory.
        val folder = ConfigStoreFactory.create(context, context.filesDir.absolutePath + "/configs")
        initRemoteConfig.register(
            String::class.java,
            ConfigLoader(folder, configEntry, key, onSuccess, StringTypeProvider.INSTANCE)
        )
        initRemoteConfig.setErrorHandler(onError)
    }
}
