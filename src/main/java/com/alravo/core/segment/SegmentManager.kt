/*
 * Keeps loaded segments by id in two tiers: an access-ordered memory map capped at memoryLimit
 * entries, and a map of files in cacheDir capped at diskLimit bytes. put adds to memory and pushes
 * the least recently used entries down to disk. The disk tier then deletes its oldest-written
 * files until it fits. get serves memory first, else rereads the file into a new SegmentBase. The
 * observer hears of each addition and each removal from either tier, and the public methods and
 * isFull lock the instance.
 */
package com.alravo.core.segment

import java.io.File
import java.util.LinkedHashMap

/**
 * Loaded segments by id: the latest [memoryLimit] in memory, older ones written to [cacheDir]
 * until [diskLimit] bytes are used, the oldest going first.
 */
class SegmentManager(private val memoryLimit: Int, private val diskLimit: Long, private val cacheDir: File?) {
    interface Observer {
        fun onSegmentAdded(segId: String, segment: SegmentBase)
        fun onMemorySegmentRemoved(sn: Long, segId: String, level: Int)
        fun onDiskSegmentRemoved(sn: Long, segId: String, level: Int)
    }

    private class DiskEntry(val file: File, val sn: Long, val level: Int, val contentType: String, val url: String)

    var observer: Observer? = null
    /**
     * Access order (third argument true): a get or put moves an entry to the end, so the first
     * entry is the least recently used.
     */
    private val memory = LinkedHashMap<String, SegmentBase>(16, 0.75f, true)
    /**
     * Insertion order, so the first entry is the oldest file written.
     */
    private val disk = LinkedHashMap<String, DiskEntry>()
    /**
     * Raised by the byte size of each write and lowered by the file length on each deletion.
     */
    private var diskUsed = 0L

    val isFull: Boolean
        /**
         * With a disk limit, fullness is measured in bytes on disk, else in memory count; for
         * example, diskLimit 0 with memoryLimit 5 is full at five segments.
         */
        @Synchronized get() = if (diskLimit > 0) diskUsed >= diskLimit else memory.size >= memoryLimit

    @Synchronized
    fun contains(segId: String) = memory.containsKey(segId) || disk.containsKey(segId)

    @Synchronized
    fun get(segId: String): SegmentBase? {
        memory[segId]?.let { return it }
        val entry = disk[segId] ?: return null
        // A disk hit is not moved back to memory. Its new SegmentBase is timestamped now, and a
        // read failure counts as a miss.
        return try {
            SegmentBase(entry.sn, segId, entry.level, entry.url).apply {
                buffer = entry.file.readBytes()
                contentType = entry.contentType
            }
        } catch (e: Exception) {
            null
        }
    }

    @Synchronized
    fun put(segId: String, segment: SegmentBase) {
        memory[segId] = segment
        observer?.onSegmentAdded(segId, segment)
        // With memoryLimit 0 the segment just added is evicted at once, after its added event.
        while (memory.size > memoryLimit) {
            val eldest = memory.entries.first()
            memory.remove(eldest.key)
            observer?.onMemorySegmentRemoved(eldest.value.sn, eldest.key, eldest.value.level)
            toDisk(eldest.key, eldest.value)
        }
    }

    private fun toDisk(segId: String, segment: SegmentBase) {
        // A segment with no buffer, a diskLimit of 0 or less, no cacheDir, or an id already on
        // disk is simply dropped from the cache.
        val data = segment.buffer ?: return
        if (diskLimit <= 0 || cacheDir == null || disk.containsKey(segId)) return
        // A failed write leaves disk and diskUsed unchanged and skips the trimming.
        try {
            cacheDir.mkdirs()
            val file = File(cacheDir, Md5Hash.md5Hex(segId))
            file.writeBytes(data)
            disk[segId] = DiskEntry(file, segment.sn, segment.level, segment.contentType, segment.urlString)
            diskUsed += data.size
        } catch (e: Exception) {
            return
        }
        // With a limit of 100 and files of 60 then 50, the 60-byte file goes and 50 remain. A lone
        // file over the limit is deleted too.
        while (diskUsed > diskLimit && disk.isNotEmpty()) {
            val eldest = disk.entries.first()
            disk.remove(eldest.key)
            diskUsed -= eldest.value.file.length()
            eldest.value.file.delete()
            observer?.onDiskSegmentRemoved(eldest.value.sn, eldest.key, eldest.value.level)
        }
    }

    @Synchronized
    fun clear() {
        memory.clear()
        // Deletes the files without telling the observer.
        disk.values.forEach { it.file.delete() }
        disk.clear()
        diskUsed = 0
    }
}
