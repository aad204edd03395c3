/*
 * Computes an HMAC-MD5 of data under key and renders the digest as lowercase hex, two characters
 * per byte.
 */
package com.alravo.core.utils

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

internal object HmacUtil {
    @Throws(RuntimeException::class)
    fun hmacMd5(data: ByteArray, key: ByteArray): String {
        val algorithm = "HmacMD5"
        try {
            val signingKey = SecretKeySpec(key, algorithm)
            val mac = Mac.getInstance(algorithm)
            mac.init(signingKey)
            return toHex(mac.doFinal(data))
        } catch (e: Exception) {
            // Any failure, such as SecretKeySpec rejecting an empty key, is rethrown unchecked.
            throw RuntimeException(e)
        }
    }

    fun toHex(bytes: ByteArray): String {
        val chars = "0123456789abcdef".toCharArray()
        val sb = StringBuilder(2 * bytes.size)
        for (b in bytes) {
            // High nibble first: byte 0xA5 (-91) masks to 0xA0, which shifts to 10, and the low
            // nibble is 5, giving "a5".
            sb.append(chars[(b.toInt() and 0xF0).ushr(4)]).append(chars[b.toInt() and 0x0F])
        }
        return sb.toString()
    }
}
