/*
 * Lazily builds one shared User from the login JSON stored in shared preferences and splits its
 * driver object into Driver, Vehicle and Company models. The instance stays cached until clearUser
 * drops it, and the next getInstance then reads preferences again.
 */
package com.app.ghazeer.Common;

import android.content.Context;

import com.app.ghazeer.Utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    private static User instance;
    private Driver driver;
    private Vehicle vehicle;
    private Company company;

    private User(Context context) {
        JSONObject user, vehicle, company;
        try {
            // Vehicle and company are nested inside the driver object. If the stored string or any
            // of these lookups fails, the error is only printed and all three fields stay null. A
            // RuntimeException from Driver is not caught here.
            user = new JSONObject(SharedPreferencesUtils.getUser(context)).getJSONObject("driver");
            vehicle = user.getJSONObject("vehicle");
            company = user.getJSONObject("company");
            this.driver = new Driver(user);
            this.vehicle = new Vehicle(vehicle);
            this.company = new Company(company);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static User getInstance(Context context){
        if (instance == null){
            instance = new User(context);
        }
        return instance;
    }

    public void clearUser(){
        instance = null;
    }

    public Driver getDriver() {
        return driver;
    }
    public Vehicle getVehicle() {
        return vehicle;
    }
    public Company getCompany() {
        return company;
    }
}
