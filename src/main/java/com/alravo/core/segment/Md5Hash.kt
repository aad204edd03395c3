/*
 * Returns the lowercase hex MD5 digest of a string's UTF-8 bytes, two digits per byte, so 32
 * characters in all.
 */
package com.alravo.core.segment

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Md5Hash {
    @JvmStatic
    fun md5Hex(key: String): String {
        try {
            val md5Digest: MessageDigest = MessageDigest.getInstance("MD5")
            val md5Bytes = md5Digest.digest(key.toByteArray(charset("UTF-8")))
            val md5Hash = StringBuffer()
            // A negative byte formats as its unsigned value, so -1 becomes ff.
            for (b in md5Bytes) md5Hash.append(
                String.format("%02x", b)
            )
            return md5Hash.toString()
        } catch (e: NoSuchAlgorithmException) {
            throw IllegalStateException(e)
        }
    }
}
