/*
 * Identifies an upload by segment, sn and level, and its canceled flag is volatile.
 */
package com.alravo.core.p2p

data class UploadInterrupter(
    val currentSegId: String?,
    val sn: Long,
    val level: Int,
    @Volatile var canceled: Boolean
)
