/*
 * Shared text constants: a default string Base64-decoded at load time, and OkHttp's UTF-8 JSON
 * media type.
 */
package com.alravo.core.tracking

import com.alravo.core.utils.decodeBase64
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

val defaultText: String = decodeBase64("")

val jsonMediaType: MediaType = "application/json; charset=utf-8".toMediaType()
