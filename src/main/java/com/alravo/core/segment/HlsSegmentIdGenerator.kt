/*
 * Maps a stream id, a salt, a segment URL and an optional range to a segment id string; a lambda
 * can implement it.
 */
package com.alravo.core.segment

fun interface HlsSegmentIdGenerator {
    fun onSegmentId(streamId: String, salt: Long, segmentUrl: String, range: String?): String
}
