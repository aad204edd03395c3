package com.alravo.core.abs.mpd.manifest

import java.net.URL

/** A part of a resource: [length] -1 means up to its end. */
class RangedUri(val startByte: Long, val length: Long, private val reference: String) {
    fun resolveUriString(baseUrl: String): String = URL(URL(baseUrl), reference).toString()
}

class Format(val id: Int, val mimeType: String?)

/**
 * The segments of a representation made from a SegmentTemplate: numbered from [firstSegmentNum],
 * each [duration]/[timescale] seconds long.
 */
class SegmentIndex(
    private val media: String, private val representationId: String, private val bandwidth: String,
    val firstSegmentNum: Long, private val duration: Long, private val timescale: Long
) {
    fun getSegmentCount(periodDurationUs: Long): Long {
        // The division rounds up, so a shorter last segment still counts. A 10 s period with 4 s
        // segments gives 3.
        val segmentUs = duration * 1_000_000 / timescale
        return (periodDurationUs + segmentUs - 1) / segmentUs
    }

    /**
     * The whole resource is the range start 0, length -1. The placeholders are replaced as plain
     * text.
     */
    fun getSegmentUrl(segmentNum: Long) = RangedUri(
        0, -1, media.replace("\$RepresentationID\$", representationId)
            .replace("\$Bandwidth\$", bandwidth).replace("\$Number\$", segmentNum.toString())
    )

    /** The last segment ends with the period. */
    fun getDurationUs(segmentNum: Long, periodDurationUs: Long): Long {
        val segmentUs = duration * 1_000_000 / timescale
        // segmentNum counts from firstSegmentNum. With 4 s segments and a 10 s period, segment
        // first+2 starts at 8 s and lasts 2 s.
        val startUs = (segmentNum - firstSegmentNum) * segmentUs
        return minOf(segmentUs, periodDurationUs - startUs)
    }
}

class Representation(val format: Format, val baseUrl: String, val segmentIndex: SegmentIndex?)

class AdaptationSet(val representations: List<Representation>)

class Period(val durationUs: Long, val adaptationSets: List<AdaptationSet>)

class DashManifest(val dynamic: Boolean, private val durationUs: Long, val periods: List<Period>) {
    /**
     * An index outside periods throws IndexOutOfBoundsException.
     */
    fun getPeriod(index: Int) = periods[index]

    /** A period without its own duration lasts the whole presentation. */
    fun getPeriodDurationUs(index: Int): Long = periods[index].durationUs.takeIf { it > 0 } ?: durationUs

    /** One segment of the manifest as the proxy maps it: its absolute url, level and id. */
    class SegmentEntry(val segmentUrl: RangedUri, val durationMs: Long, baseUrl: String) {
        /**
         * The url is resolved once, when the entry is built.
         */
        val url: String = segmentUrl.resolveUriString(baseUrl)
        /**
         * index and segId are set after construction by whoever builds the map.
         */
        var index = 0
        var segId = ""
    }
}
