package com.alravo.core.segment

import com.alravo.core.p2p.P2pConfig

/**
 * The SN goes both to the base class and into the id generator, as its salt. The level is passed as
 * the generator's streamId argument, in string form.
 */
class HlsSegment(
    level: Int,
    sn: Long,
    urlString: String,
    val range: String?, config: P2pConfig
) : SegmentBase(
    sn,
    config.hlsSegmentIdGenerator.onSegmentId(level.toString(), sn, urlString, range),
    level,
    urlString
) {

    override fun toString(): String {
        return "HlsSegment{" +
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
         * This is separate from DashSegment's default, so HLS and DASH defaults can change on
         * their own.
         */
        @JvmStatic
        var defaultContentType: String = "video/mp2t"
    }

}
