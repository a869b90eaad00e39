/*
 * Copies one vehicle JSON object's id, plate details, sequence number, reference key and activity
 * title into string fields read through getters.
 */
package com.app.ghazeer.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class Vehicle {
    private String vehiclePlate, sequenceNumber, id, activityTitle, color , refKey;

    public Vehicle(JSONObject vehicle) {
        // A missing key is only printed here. Fields read before the failing key keep their
        // values, and the later ones stay null.
        try {
            this.id = vehicle.getString("id");
            this.vehiclePlate = vehicle.getString("vehicle_plate_details");
            this.sequenceNumber = vehicle.getString("sequence_number");
            this.refKey = vehicle.getString("ref_key");
            this.activityTitle = vehicle.getString("activity_title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getVehiclePlate() {
        return vehiclePlate;
    }

    public String getId() {
        return id;
    }

    public String getSequenceNumber() {
        return sequenceNumber;
    }

    public String getRefKey() {
        return refKey;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

}
