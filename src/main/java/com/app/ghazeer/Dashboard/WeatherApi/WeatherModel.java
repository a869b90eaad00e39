/*
 * Holds the weather icon code, the condition label and the temperature read from one weather JSON
 * response. The constructor fills them once, and the getters return them as strings.
 */
package com.app.ghazeer.Dashboard.WeatherApi;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherModel {

    String icon;
    String main;
    String temp;

    public WeatherModel(JSONObject data) {

        try {
            this.icon = data.getJSONArray("weather").getJSONObject(0).getString("icon");
            this.main = data.getJSONArray("weather").getJSONObject(0).getString("main");
            this.temp = data.getJSONObject("main").getString("temp");

        } catch (JSONException e) {
            // A missing key or a value of the wrong type ends construction with an unchecked
            // exception, so a partly filled model is never returned.
            throw new RuntimeException(e);
        }
    }

    public String getIcon() {
        return icon;
    }

    public String getMain() {
        return main;
    }

    public String getTemp() {
        return temp;
    }
}
