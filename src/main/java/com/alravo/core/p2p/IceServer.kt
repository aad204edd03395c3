/*
 * Describes one ICE server by url or host and port, plus optional credentials.
 */
package com.alravo.core.p2p

data class IceServer(val url: String?, val hostname : String? = null, val port: Short? = 0, val username : String? = null, val password : String? = null)
