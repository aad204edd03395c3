/*
 * Parses MPD bytes with the platform DOM parser into the manifest model. It walks Period,
 * AdaptationSet and Representation children in document order and carries an inherited base URL
 * down each level. A representation's own SegmentTemplate overrides its set's template, and only a
 * template with a duration attribute yields a segment index; any other leaves the index null.
 * Durations come from ISO 8601 strings, and any XML failure is wrapped in ParserException.
 */
package com.alravo.core.abs.mpd.manifest

import android.net.Uri
import com.alravo.core.abs.ParserException
import org.w3c.dom.Element
import java.io.ByteArrayInputStream
import java.net.URL
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Reads an MPD: periods, adaptation sets and representations with SegmentTemplate segments,
 * BaseURL elements resolved against the manifest's own URL.
 */
class DashManifestParser {
    @Throws(ParserException::class)
    fun parse(uri: Uri, data: ByteArray): DashManifest {
        val mpd = try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ByteArrayInputStream(data)).documentElement
        } catch (e: Exception) {
            throw ParserException(e)
        }
        if (mpd.tagName != "MPD") throw ParserException("not an MPD")
        val mpdBase = base(uri.toString(), mpd)
        // This counter is shared across all periods and used only for representations whose id is
        // not an integer. For example, the ids video and audio become 0 and 1.
        var formatId = 0
        val periods = children(mpd, "Period").map { period ->
            val periodBase = base(mpdBase, period)
            val sets = children(period, "AdaptationSet").map { set ->
                val setBase = base(periodBase, set)
                val setTemplate = children(set, "SegmentTemplate").firstOrNull()
                AdaptationSet(children(set, "Representation").map { rep ->
                    val id = rep.getAttribute("id")
                    val template = children(rep, "SegmentTemplate").firstOrNull() ?: setTemplate
                    // startNumber and timescale default to 1 when missing or not numeric. A
                    // duration that is not numeric throws NumberFormatException out of parse.
                    val index = template?.takeIf { it.hasAttribute("duration") }?.let {
                        SegmentIndex(
                            it.getAttribute("media"), id, rep.getAttribute("bandwidth"),
                            it.getAttribute("startNumber").toLongOrNull() ?: 1L,
                            it.getAttribute("duration").toLong(),
                            it.getAttribute("timescale").toLongOrNull() ?: 1L
                        )
                    }
                    // A representation without mimeType takes its adaptation set's; if both are
                    // missing, the result is an empty string.
                    val mime = rep.getAttribute("mimeType").ifEmpty { set.getAttribute("mimeType") }
                    Representation(Format(id.toIntOrNull() ?: formatId++, mime), base(setBase, rep), index)
                })
            }
            Period(durationUs(period.getAttribute("duration")), sets)
        }
        return DashManifest(mpd.getAttribute("type") == "dynamic", durationUs(mpd.getAttribute("mediaPresentationDuration")), periods)
    }

    /**
     * Collects only direct child elements with exactly this tag, unlike getElementsByTagName,
     * which searches all descendants.
     */
    private fun children(e: Element, tag: String): List<Element> {
        val list = ArrayList<Element>()
        var n = e.firstChild
        while (n != null) {
            if (n is Element && n.tagName == tag) list.add(n)
            n = n.nextSibling
        }
        return list
    }

    /**
     * The first BaseURL child, trimmed, is resolved against the parent base, so relative paths
     * stack level by level. With no BaseURL the parent base passes through unchanged.
     */
    private fun base(parent: String, e: Element): String =
        children(e, "BaseURL").firstOrNull()?.textContent?.trim()?.let { URL(URL(parent), it).toString() } ?: parent

    /** An ISO 8601 duration such as PT1M30.5S in microseconds; empty gives 0. */
    private fun durationUs(text: String): Long {
        // Example: PT1M30.5S gives min=1 and s=30.5, so 60*1000000 + 30500000 = 90500000. A string
        // that does not match, such as one with years or months, gives 0.
        val m = Regex("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?)?").matchEntire(text) ?: return 0
        val (d, h, min, s) = m.destructured
        val seconds = (d.toLongOrNull() ?: 0) * 86400 + (h.toLongOrNull() ?: 0) * 3600 + (min.toLongOrNull() ?: 0) * 60
        return seconds * 1_000_000 + ((s.toDoubleOrNull() ?: 0.0) * 1_000_000).toLong()
    }
}
