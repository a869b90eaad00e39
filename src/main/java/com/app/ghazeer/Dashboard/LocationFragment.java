/*
 * Asks for fine-location permission when created and, once it is granted, subscribes to GPS fixes
 * until onDestroy. Each fix goes to the hosting activity, which must be a Dashboard, as the new
 * location and as a speed in km/h. The straight-line metres from the previous fix are added
 * through setDistance only when settings are loaded, the pulse speed reads zero and the trip state
 * counts distance. The first fix only seeds previousLocation.
 */
package com.app.ghazeer.Dashboard;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Feeds the dashboard with the device's GPS fixes: location, speed and the distance moved.
 */
public class LocationFragment extends Fragment implements LocationListener {
    private static final int LOCATION_PERMISSION_REQUEST = 24;
    private LocationManager locationManager;
    private Location previousLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationManager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startUpdates();
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A different request code, an empty result (a cancelled request) or a denial leaves
        // updates off until the fragment is created again.
        if (requestCode == LOCATION_PERMISSION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startUpdates();
        }
    }

    @SuppressWarnings("MissingPermission")
    private void startUpdates() {
        // Minimum interval of 1000 ms and minimum distance of 0, so fixes keep coming at most once
        // a second even when standing still.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        Dashboard dashboard = (Dashboard) requireActivity();
        dashboard.setNewLocation(location);
        // getSpeed is in metres per second, and times 3.6 gives km/h: for example, 10 m/s becomes
        // 36 km/h.
        dashboard.setSpeedFromGPS(location.getSpeed() * 3.6);
        // Same condition as the pulse callback in Dashboard.onCreate: distance counts during a
        // trip, and before it while seats are occupied, to fill the start distance.
        double startDistance = dashboard.getStartTripDistance(), maxDistance = dashboard.getStartTripMaxDistance();
        // For example, with startDistance 0.3 below maxDistance 0.5, two seats taken and no
        // printing, distance counts before the trip starts. With no seats taken and no trip
        // started, it does not count.
        boolean countsDistance = (dashboard.isTripStarted() || (startDistance < maxDistance && dashboard.getTotalSeats() > 0 && !dashboard.isPrinting()))
                || (startDistance >= maxDistance && dashboard.getTotalSeats() > 0 && !dashboard.isTripStarted() && !dashboard.isPrinting());
        if (previousLocation != null && dashboard.getSettingsModel() != null
                && dashboard.getSpeedFromPulse() == 0 && countsDistance) {
            dashboard.setDistance(previousLocation.distanceTo(location));
        }
        previousLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
    }
}
