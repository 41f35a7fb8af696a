/*
 * Supplies the builder's String config type on demand, and INSTANCE is the shared provider given
 * to loaders.
 */
package com.zalmevio.cloudconfig

class StringTypeProvider : () -> ConfigType<String> {
    override fun invoke(): ConfigType<String> {
        return RemoteConfigBuilder.typeOf(String::class.java)
    }

    companion object {
        val INSTANCE = StringTypeProvider()
    }
}
