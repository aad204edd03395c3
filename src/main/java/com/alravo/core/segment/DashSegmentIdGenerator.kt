/*
 * Maps a segment URL and optional range to an id string; as a fun interface, a lambda can
 * implement it.
 */
package com.alravo.core.segment

fun interface DashSegmentIdGenerator {
    fun onSegmentId(url: String, range: String?): String
}
