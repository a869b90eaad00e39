/*
 * Wraps the app's default SharedPreferences with static getter and setter pairs, one pair per key,
 * and every key starts with ghazeer_. Each getter reads with a default (an empty string, false, or
 * "ar" for the language), so a key that was never written returns that default. Each setter writes
 * a single key with apply(), which updates memory at once and saves to disk in the background.
 * Most values are stored and returned as raw strings; getSettings instead parses its stored JSON
 * into a SettingsModel.
 */
package com.app.ghazeer.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.app.ghazeer.Dashboard.Settings.SettingsModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferencesUtils {

    /**
     * Returns "ar" until a language has been saved with changeLang.
     */
    public static String getLang(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("ghazeer_lang", "ar");
    }

    public static void changeLang(Context context, String lang){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("ghazeer_lang", lang);
        editor.apply();
    }

    /**
     * An empty string means no token has been stored.
     */
    public static String getToken(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("ghazeer_token", "");
    }

    public static void setToken(Context context , String token) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("ghazeer_token", token);
        editor.apply();
    }

    /**
     * Kept under its own key, separate from the access token, with the same empty-string default.
     */
    public static String getRefreshToken(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("ghazeer_refresh", "");
    }

    public static void setRefreshToken(Context context , String token) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("ghazeer_refresh", token);
        editor.apply();
    }

    public static String getUser(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("ghazeer_user", "");
    }

    public static void setUser(Context context , String user) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("ghazeer_user", user);
        editor.apply();
    }

    /**
     * The trip number is stored as text, not as a number.
     */
    public static String getTripNumber(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("ghazeer_trip_number", "");
    }

    public static void setTripNumber(Context context , String tripNumber) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("ghazeer_trip_number", tripNumber);
        editor.apply();
    }

    /**
     * The primitive result of getBoolean is boxed, so this never returns null.
     */
    public static Boolean isLogin(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("ghazeer_isLogin" , false);
    }

    /**
     * LoginActivity sets this to true after a login that returns status 200.
     */
    public static void setIsLogin(Context context , boolean isLogin) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("ghazeer_isLogin" , isLogin);
        editor.apply();
    }

    /**
     * Expects the stored text to be a JSON object with a "data" object and an integer "status".
     * The data object builds the SettingsModel, and status is set on it afterwards.
     */
    public static SettingsModel getSettings(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        JSONObject data;
        try {
            // Before anything is saved, the empty default is not valid JSON, so parsing fails and
            // the method returns null. A missing "data" or "status" field also returns null.
            data = new JSONObject(preferences.getString("ghazeer_settings" , ""));
            JSONObject oData = data.getJSONObject("data");
            SettingsModel model = new SettingsModel(oData);
            model.setStatus(data.getInt("status"));
            return model;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores the text exactly as given. It is parsed only when getSettings runs, so malformed JSON
     * shows up then as a null result.
     */
    public static void setSettings(Context context , String data) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("ghazeer_settings" , data);
        editor.apply();
    }


    public static String getTripData(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("ghazeer_trip_data", "");
    }

    /**
     * Stored as raw text; nothing here reads or checks its format.
     */
    public static void setTripData(Context context , String data) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("ghazeer_trip_data", data);
        editor.apply();
    }


    public static String getLastReceipt(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("ghazeer_last_receipt", "");
    }

    /**
     * Overwrites the previous receipt, so only the latest one is kept.
     */
    public static void setLastReceipt(Context context , String data) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("ghazeer_last_receipt", data);
        editor.apply();
    }


    /**
     * LoginActivity reads this at startup to offer the last username as a suggestion.
     */
    public static String getLastUsername(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("ghazeer_last_username", "");
    }

    /**
     * Written by LoginActivity only after a successful login, so it always holds the last accepted
     * username.
     */
    public static void setLastUsername(Context context , String data) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("ghazeer_last_username", data);
        editor.apply();
    }

    /**
     * LoginActivity reads this to fill the password field when the suggested username is chosen.
     */
    public static String getLastPassword(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("ghazeer_last_password", "");
    }

    /**
     * Written together with the username after a status-200 login, so the two stay paired.
     */
    public static void setLastPassword(Context context , String data) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("ghazeer_last_password", data);
        editor.apply();
    }

}
