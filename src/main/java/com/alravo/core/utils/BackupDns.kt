/*
 * An OkHttp resolver that returns the system's non-loopback addresses, then one extra address
 * built from alternativeIp. A connection can therefore still be tried when system DNS fails or
 * returns only loopback.
 */
package com.alravo.core.utils

import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns

class BackupDns(private val alternativeIp: String?) : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        val addresses: MutableList<InetAddress> = ArrayList()
        var systemAddresses: List<InetAddress>? = null
        try {
            // An unknown host is only logged, so alternativeIp can still fill the list.
            systemAddresses = Dns.SYSTEM.lookup(hostname)
        } catch (e: UnknownHostException) {
            e.printStackTrace()
        }
        if (systemAddresses != null && systemAddresses.isNotEmpty()) {
            for (ip in systemAddresses) {
                if (!ip.isLoopbackAddress) {
                    addresses.add(ip)
                }
            }
        }

        if (alternativeIp != null) {
            try {
                val address = InetAddress.getByName(alternativeIp)
                addresses.add(address)
            } catch (e: UnknownHostException) {
                e.printStackTrace()
            }
        }

        // Can be empty when both lookups fail. For example, system results [loopback, A] with
        // alternativeIp B give [A, B].
        return addresses
    }
}
