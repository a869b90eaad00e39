/*
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves.
 * Only the calls the app makes; requests go out for real over HttpURLConnection.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    public static ANRequest post(String url) {
        return new ANRequest("POST", url);
    }

    public static ANRequest get(String url) {
        return new ANRequest("GET", url);
    }
}
