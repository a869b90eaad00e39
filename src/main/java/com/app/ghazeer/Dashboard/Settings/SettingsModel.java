/*
 * Holds the fare settings parsed from the server's settings object, together with a few flags that
 * callers set afterwards. The constructor reads every key eagerly and scales the stored integers:
 * most money and rate fields arrive as hundredths and become doubles, and long_distance is
 * multiplied by 1000. isDay, isWeekEnd and status are never read from the JSON; their defaults
 * hold until a caller sets them.
 */
package com.app.ghazeer.Dashboard.Settings;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsModel {

    private int id;
    private int numberOfSeats;
    /**
     * Stored as a fraction: a "vat" of 15 becomes 0.15.
     */
    private double vat;
    private double minRate;
    /**
     * The server value multiplied by 1000: a "long_distance" of 5 becomes 5000.
     */
    private int longDistance;
    private double longCostDiscount;
    private double dayStartFee;
    private double dayDistanceFee;
    private double dayWaitingFee;
    private double nightStartFee;
    private double nightDistanceFee;
    private double nightWaitingFee;
    private int nightWorkingStartHour;
    private int nightWorkingEndHour;
    private int nightWeekendStartHour;
    private int nightWeekendEndHour;
    /**
     * Read as a double and kept unscaled, unlike the fee fields.
     */
    private double pulse;
    /**
     * Holds the weekend day titles in the order the server sends them.
     */
    private LinkedList<String> weekendDays = new LinkedList<>();

    /**
     * These defaults (day, not weekend) apply until setDay or setWeekEnd is called.
     */
    private boolean isDay = true;
    private boolean isWeekEnd = false;
    /**
     * Stays 0 unless setStatus is called; the settings fetch fills it from the response's
     * top-level "status".
     */
    private int status;

    /**
     * Throws when a key is missing or malformed, so a half-filled model is never used as a tariff.
     */
    public SettingsModel(JSONObject response) throws JSONException {
        id = response.getInt("id");
        this.numberOfSeats = response.getInt("number_of_seats");
        // Dividing by 100d gives double division, so 15 yields 0.15 rather than the integer result
        // 0.
        this.vat = response.getInt("vat") / 100d;
        this.minRate = response.getInt("min_rate") / 100d;
        // Multiplies two ints, so a very large server value would wrap around before being stored.
        this.longDistance = response.getInt("long_distance")*1000;
        this.longCostDiscount = response.getInt("long_cost_discount") / 100d;
        this.dayStartFee = response.getInt("day_start_fee") / 100d;
        this.dayDistanceFee = response.getInt("day_distance_fee") / 100d;
        this.dayWaitingFee = response.getInt("day_waiting_fee") / 100d;
        this.nightStartFee = response.getInt("night_start_fee") / 100d;
        this.nightDistanceFee = response.getInt("night_distance_fee") / 100d;
        this.nightWaitingFee = response.getInt("night_waiting_fee") / 100d;
        // The hour values are kept as sent, with no range check and no check that the start hour
        // comes before the end hour.
        this.nightWorkingStartHour = response.getInt("night_working_start_hour");
        this.nightWorkingEndHour = response.getInt("night_working_end_hour");
        this.nightWeekendStartHour = response.getInt("night_weekend_start_hour");
        this.nightWeekendEndHour = response.getInt("night_weekend_end_hour");
        this.pulse = response.getDouble("pulse");
        // Each element must be an object with a "title" string, or the whole constructor throws.
        JSONArray weekendArray = response.getJSONArray("weekend_days");
        for (int i = 0;i<weekendArray.length();i++){
            weekendDays.addLast(weekendArray.getJSONObject(i).getString("title"));
        }

    }

    public int getId() {
        return id;
    }

    public int getNumberOfSeats() {
        return numberOfSeats;
    }

    public double getVat() {
        return vat;
    }

    public double getMinRate() {
        return minRate;
    }

    public int getLongDistance() {
        return longDistance;
    }

    public double getLongCostDiscount() {
        return longCostDiscount;
    }

    public double getDayStartFee() {
        return dayStartFee;
    }

    public double getDayDistanceFee() {
        return dayDistanceFee;
    }

    public double getDayWaitingFee() {
        return dayWaitingFee;
    }

    public double getNightStartFee() {
        return nightStartFee;
    }

    public double getNightDistanceFee() {
        return nightDistanceFee;
    }

    public double getNightWaitingFee() {
        return nightWaitingFee;
    }

    public int getNightWorkingStartHour() {
        return nightWorkingStartHour;
    }

    public int getNightWorkingEndHour() {
        return nightWorkingEndHour;
    }

    public int getNightWeekendStartHour() {
        return nightWeekendStartHour;
    }

    public int getNightWeekendEndHour() {
        return nightWeekendEndHour;
    }

    public boolean isDay() {
        return isDay;
    }

    public void setDay(boolean day) {
        isDay = day;
    }

    /**
     * Returns the model's own list, so a caller that changes it changes this model.
     */
    public LinkedList<String> getWeekendDays() {
        return weekendDays;
    }

    public boolean isWeekEnd() {
        return isWeekEnd;
    }

    public void setWeekEnd(boolean weekEnd) {
        isWeekEnd = weekEnd;
    }

    public double getPulse() {
        return pulse;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
