package com.alravo.core.segment

import com.alravo.core.p2p.P2pConfig

/**
 * The salt goes both to the base class and into the id generator. The sequence number is passed as
 * the generator's streamId argument, in string form.
 */
class HlsSegment(
    sn: Int,
    salt: Long,
    urlString: String,
    val range: String?, config: P2pConfig
) : SegmentBase(
    salt,
    config.hlsSegmentIdGenerator.onSegmentId(sn.toString(), salt, urlString, range),
    sn,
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
