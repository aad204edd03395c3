/*
 * Builds the server endpoint URLs: a static initializer resolves the first entry of baseUrls into
 * baseUrl once at class load, and each getter appends a fixed path to whatever baseUrl holds at
 * the time of the call.
 */
package app.ui.util;

import lib.app.sdk.SearchTextUtils;

public class ApiUrls {
    /**
     * Public and mutable, so any later assignment changes every URL built afterwards, including
     * the unbind URL that UnbindManager builds.
     */
    public static String baseUrl = "";

    public static final String[] baseUrls = new String[]{
            "https://api.portal-one.example",
            "https://media.portal-two.example",
            "https://stream.portal-three.example",
            "https://mirror.portal-four.example",
    };

    static {
        baseUrl = SearchTextUtils.resolveBaseUrl(baseUrls[0]);
    }

    public static String getL1Url() {
        return baseUrl + "/l1";
    }

    public static String getVodByFilterUrl() {
        return baseUrl + "/getVodByFilterId";
    }

    public static String getFeedbackUrl() {
        return baseUrl + "/feedBack";
    }

    public static String getVodInfoUrl() {
        return baseUrl + "/getVodInfoById";
    }

    public static String getRecommendVodUrl() {
        return baseUrl + "/getRecommendVod";
    }

    public static String getVodSearchUrl() {
        return baseUrl + "/getVodBySearch";
    }

    public static String getLoginUrl() {
        return baseUrl + "/NewLogin";
    }

}
