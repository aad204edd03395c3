/*
 * Tracker server address strings for three regions, each Base64-decoded once at load time.
 */
package com.alravo.core.tracking

import com.alravo.core.utils.decodeBase64

internal val europeServer: String = decodeBase64("")

internal val hongKongServer: String = decodeBase64("")

internal val usaServer: String = decodeBase64("")
