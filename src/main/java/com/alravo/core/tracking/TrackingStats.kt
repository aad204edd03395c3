package com.alravo.core.tracking

/**
 * Counters of tracker requests and of traffic in KB since the last report.
 */
class TrackingStats {
    /**
     * Every tracker call is counted, including ones that threw before a response.
     */
    var requests = 0
    var responses = 0
    var errors = 0
    var p2pDownloaded = 0
    var p2pUploaded = 0
    var httpDownloaded = 0
}
