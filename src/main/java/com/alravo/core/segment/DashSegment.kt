/*
 * A DASH segment whose id comes from the config's DASH generator, using URL and byte range. It
 * passes a fixed -1 first to SegmentBase and its SN third.
 */
package com.alravo.core.segment

import com.alravo.core.p2p.P2pConfig

class DashSegment(sn: Int, urlString: String, val range: String?, config: P2pConfig) : SegmentBase(
    -1.toLong(), config.dashSegmentIdGenerator.onSegmentId(urlString, range), sn, urlString
) {

    override fun toString(): String {
        return "DashSegment{" +
                ", SN=" + SN +
                ", segId='" + segId + '\'' +
                '}'
    }

    override var contentType: String
        get() = super.contentType
        set(contentType) {
            super.contentType = contentType
        }

    companion object {
        /**
         * Java sees this through static accessors on DashSegment.
         */
        @JvmStatic
        var defaultContentType: String = "video/mp4"
    }
}
