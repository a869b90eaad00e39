package com.app.ghazeer.Common;

/**
 * Addresses of the meter server's calls, all under one base address.
 */
public class ConstaintUrls {
    // The meter server; here the stand-in in stubs/meterserver on this machine.
    public static String baseUrl = "http://localhost:8765/";
    /**
     * These are computed once when the class loads, so reassigning baseUrl later does not change
     * them.
     */
    public static String login = baseUrl + "api/login";
    public static String refreshToken = baseUrl + "api/refresh-token";
    public static String settingsData = baseUrl + "api/settings";
    public static String sendData = baseUrl + "api/send-data";
    public static String weatherUrl = baseUrl + "weather";
}
