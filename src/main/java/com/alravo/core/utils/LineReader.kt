/*
 * Hands out lines from the queued extraLines first, then from the reader, skipping reader lines
 * that are blank after trimming. hasNext loads the pending line into current, and repeated calls
 * return true without reading further. next takes that line and clears current.
 */
package com.alravo.core.utils

import java.io.BufferedReader
import java.io.IOException
import java.util.NoSuchElementException
import java.util.Queue

internal class LineReader(
    private val extraLines: Queue<String>,
    private val reader: BufferedReader,
) {
    private var current: String? = null

    @Throws(IOException::class)
    fun hasNext(): Boolean {
        if (current != null) {
            return true
        } else if (!extraLines.isEmpty()) {
            // Queued lines are returned as they are: untrimmed, and even when blank.
            current = extraLines.poll()
            return true
        }
        var line = reader.readLine()
        while (true) {
            current = line
            if (current == null) {
                break
            }
            // Skip blank lines; spaces and control characters count as blank.
            current = current?.trim { it <= ' ' }
            if (current?.isNotEmpty() == true) {
                return true
            }
            line = reader.readLine()
        }
        return false
    }

    @Throws(IOException::class)
    operator fun next(): String {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
        val result = current
        current = null
        return result!!
    }
}
