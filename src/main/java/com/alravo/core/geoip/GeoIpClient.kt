/*
 * Fetches geolocation JSON over HTTP and turns it into GeoData. It derives a client from the
 * shared HttpClientBase client, with a short read timeout, no automatic retry and a custom DNS
 * resolver. It blocks the calling thread. It throws IOException on a non-2xx code, on a status
 * other than "success", or on any network or timeout failure.
 */
package com.alravo.core.geoip

import com.alravo.core.utils.BackupDns
import com.alravo.core.utils.HttpClientBase
import com.alravo.core.utils.getBoolean
import com.alravo.core.utils.getFloat
import com.alravo.core.utils.getString
import com.alravo.core.utils.parseJsonObject
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException
import java.util.concurrent.TimeUnit

object GeoIpClient {
    @Throws(IOException::class)
    fun fetch(url: String = "https://pro.ip-api.com/json?fields=2181826&key=YOUR_API_KEY"): GeoData {
        var timeout = 800
        // newBuilder derives from the shared client, so the changes below affect only this call's
        // client.
        val builder: OkHttpClient.Builder = HttpClientBase.getClient().newBuilder()
        builder.readTimeout(timeout.toLong(), TimeUnit.MILLISECONDS)
        // A failed connection surfaces at once as an IOException instead of being retried by
        // OkHttp.
        builder.retryOnConnectionFailure(false)
        val backupDns = BackupDns("203.0.113.10")
        // Host lookups for this client go through BackupDns instead of the system resolver.
        builder.dns(backupDns)
        val client: OkHttpClient = builder.build()
        val request: Request = Request.Builder()
            .url(url)
            .build()
        val call: Call = client.newCall(request)
        val response: Response = call.execute()
        if (response.isSuccessful) {
            // body.string() reads the whole body and closes it, so the success path needs no
            // separate close.
            val body: ResponseBody = response.body!!
            val resp: String = body.string()
            val resultObj = resp.parseJsonObject()
            val status: String? = resultObj.getString("status")
            // A missing status gives null, which does not equal "success", so that case also
            // throws.
            if (status.equals("success", ignoreCase = true)) {
                val continentCode: String? = resultObj.getString("continentCode")
                val countryCode: String? = resultObj.getString("countryCode")
                val isp: String? = resultObj.getString("isp")
                val asn: String? = resultObj.getString("as")
                val lat: Float = resultObj.getFloat("lat")
                val lon: Float = resultObj.getFloat("lon")
                val mobile: Boolean = resultObj.getBoolean("mobile")
                var simpleAsn: String? = null
                // Keeps only the number from the "as" field: "AS64500 Example Net" splits to
                // "AS64500", then drops two characters to give "64500". A first word shorter than
                // three characters leaves asn null.
                if (asn != null) {
                    val asns: Array<String> = asn.split(" ".toRegex()).toTypedArray()
                    val shortAsn: String = asns[0]
                    if (shortAsn.length >= 3) {
                        simpleAsn = shortAsn.substring(2)
                    }
                }
                return GeoData(
                    continentCode,
                    countryCode,
                    isp,
                    simpleAsn,
                    lat,
                    lon,
                    mobile
                )
            } else {
                throw IOException("status failed")
            }
        } else {
            // Closed before throwing, because the body is never read on this path.
            response.close()
            throw IOException("request failed with code " + response.code)
        }
    }
}
