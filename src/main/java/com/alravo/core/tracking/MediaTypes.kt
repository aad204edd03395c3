package com.alravo.core.tracking

import com.alravo.core.utils.decodeBase64
import okhttp3.MediaType

val defaultText: String = decodeBase64("")

val jsonMediaType: MediaType = MediaType.get("application/json; charset=utf-8")
