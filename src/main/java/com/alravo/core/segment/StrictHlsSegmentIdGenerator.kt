/*
 * HLS segment ids come from the URL and range only; stream id and salt are ignored.
 */
package com.alravo.core.segment

class StrictHlsSegmentIdGenerator : HlsSegmentIdGenerator {
    override fun onSegmentId(
        streamId: String,
        salt: Long,
        segmentUrl: String,
        range: String?
    ): String {
        // Keeps only the part before "?".
        var result = segmentUrl.split("?").toTypedArray()[0]
        if (result.startsWith("http")) {
            // Strips the scheme, so http and https URLs match.
            result = result.replaceFirst("(http|https):\\/\\/".toRegex(), "")
        }
        // Range follows "|".
        return if (range != null) {
            "$result|$range"
        } else {
            result
        }
    }
}
