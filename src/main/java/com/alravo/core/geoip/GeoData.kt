/*
 * Holds one geolocation lookup result, where only the coordinates and mobile flag are always
 * present.
 */
package com.alravo.core.geoip

class GeoData(
    val continentCode: String?,
    val countryCode: String?,
    val isp: String?,
    val asn: String?,
    val lat: Float,
    val lon: Float,
    val mobile: Boolean
) {
    /**
     * Copies only country and asn into the map, under the keys "country" and "asn", and skips
     * whichever is null.
     */
    fun putInto(json: MutableMap<String, Any>) {
        countryCode?.let { json["country"] = it }
        asn?.let { json["asn"] = it }
    }

    override fun toString(): String {
        return "GeoData{" +
                "continentCode='" + continentCode + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", isp='" + isp + '\'' +
                ", asn='" + asn + '\'' +
                ", lat=" + lat +
                ", lon=" + lon +
                ", mobile=" + mobile +
                '}'
    }
}
