/*
 * Builds a key "sn-ts", e.g. sn 5, ts 100 give "5-100".
 */
package com.alravo.core.segment

object SegmentKey {
    @JvmStatic
    fun format(ts: Long, sn: Int): String {
        return "$sn-$ts"
    }
}
