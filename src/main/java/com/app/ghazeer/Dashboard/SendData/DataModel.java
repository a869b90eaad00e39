package com.app.ghazeer.Dashboard.SendData;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * Plain holder for one telemetry sample; SendDataViewModel reads every getter and maps each one to
 * a short JSON key, so a new field is sent only if it is also added there.
 */
@Entity
public class DataModel {
    /**
     * Not set by the full constructor and not sent in the request body; it stays 0 unless setId is
     * called.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private double speed;

    private double lat;

    private double lng;

    /**
     * Sent as "ts" unchanged; the int is passed through as is, so any encoding of started or
     * stopped is left to the receiver.
     */
    private int tripStarted;

    /**
     * Sent as "dis", truncated to one decimal digit, so 12.39 goes out as "12.3".
     */
    private double distance;

    /**
     * Sent as "cst" after widening to double, so the float's binary error can show in the sent
     * digit: 0.7f widens to about 0.699999988 and goes out as "0.6".
     */
    private float price;

    /**
     * Kept apart from passengersFront and passengersBack; nothing here makes it their sum.
     */
    private int numberOfPassengers;

    private int vehicleStatus;

    //vehicle panic button front
    private int panicButtonFront;

    /**
     * Sent as "pbp", while the front button is sent as "pbd".
     */
    private int panicButtonBack;

    private int passengersFront;

    private int passengersBack;

    /**
     * Kept as the caller's string and sent as "lt" unchanged; no time format is parsed or checked
     * here.
     */
    private String locationTime;

    private String referenceKey;

    private String driverReferenceKey;

    private String operationCompanyKey;

    private String address;

    private String tripNumber;

    /**
     * Held as a String and sent as "sn" with no numeric ordering applied.
     */
    private String sequenceNumber;

    private String driverId;

    private String activity;

    /**
     * Sets every field except id, in the same order as the parameters; many neighbouring
     * parameters share a type, so swapped arguments still compile.
     */
    @Ignore
    public DataModel(double speed, double lat, double lng, int tripStarted,
                     double distance, float price, int numberOfPassengers,
                     int vehicleStatus, int panicButtonFront, int panicButtonBack,
                     int passengersFront, int passengersBack,
                     String locationTime, String referenceKey, String driverReferenceKey,
                     String operationCompanyKey, String address, String tripNumber,
                     String sequenceNumber, String driverId, String activity) {
        this.speed = speed;
        this.lat = lat;
        this.lng = lng;
        this.tripStarted = tripStarted;
        this.distance = distance;
        this.price = price;
        this.numberOfPassengers = numberOfPassengers;
        this.vehicleStatus = vehicleStatus;
        this.panicButtonFront = panicButtonFront;
        this.panicButtonBack = panicButtonBack;
        this.passengersFront = passengersFront;
        this.passengersBack = passengersBack;
        this.locationTime = locationTime;
        this.referenceKey = referenceKey;
        this.driverReferenceKey = driverReferenceKey;
        this.operationCompanyKey = operationCompanyKey;
        this.address = address;
        this.tripNumber = tripNumber;
        this.sequenceNumber = sequenceNumber;
        this.driverId = driverId;
        this.activity = activity;
    }

    /**
     * Leaves numbers at 0 and strings at null; a null string is put with JSONObject.put, which
     * drops the key.
     */
    public DataModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getTripStarted() {
        return tripStarted;
    }

    public void setTripStarted(int tripStarted) {
        this.tripStarted = tripStarted;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getNumberOfPassengers() {
        return numberOfPassengers;
    }

    public void setNumberOfPassengers(int numberOfPassengers) {
        this.numberOfPassengers = numberOfPassengers;
    }

    public int getVehicleStatus() {
        return vehicleStatus;
    }

    public void setVehicleStatus(int vehicleStatus) {
        this.vehicleStatus = vehicleStatus;
    }

    public int getPanicButtonFront() {
        return panicButtonFront;
    }

    public void setPanicButtonFront(int panicButtonFront) {
        this.panicButtonFront = panicButtonFront;
    }

    public int getPanicButtonBack() {
        return panicButtonBack;
    }

    public void setPanicButtonBack(int panicButtonBack) {
        this.panicButtonBack = panicButtonBack;
    }

    public int getPassengersFront() {
        return passengersFront;
    }

    public void setPassengersFront(int passengersFront) {
        this.passengersFront = passengersFront;
    }

    public int getPassengersBack() {
        return passengersBack;
    }

    public void setPassengersBack(int passengersBack) {
        this.passengersBack = passengersBack;
    }

    public String getLocationTime() {
        return locationTime;
    }

    public void setLocationTime(String locationTime) {
        this.locationTime = locationTime;
    }

    public String getReferenceKey() {
        return referenceKey;
    }

    public void setReferenceKey(String referenceKey) {
        this.referenceKey = referenceKey;
    }

    public String getDriverReferenceKey() {
        return driverReferenceKey;
    }

    public void setDriverReferenceKey(String driverReferenceKey) {
        this.driverReferenceKey = driverReferenceKey;
    }

    public String getOperationCompanyKey() {
        return operationCompanyKey;
    }

    public void setOperationCompanyKey(String operationCompanyKey) {
        this.operationCompanyKey = operationCompanyKey;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTripNumber() {
        return tripNumber;
    }

    public void setTripNumber(String tripNumber) {
        this.tripNumber = tripNumber;
    }

    public String getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(String sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }
}
