/*
 * One flag, set by the builder's logEnabled, answers all three log checks.
 */
package com.alravo.core.logger

object LoggerConfig {
    @JvmStatic
    var enabled = false

    @JvmStatic
    fun isEnabled() = enabled

    @JvmStatic
    fun isDebug() = enabled

    @get:JvmName("debugFlag")
    val isDebug get() = enabled
}
