/*
 * Drives whole trips on the dashboard and checks the fare, distance, tariff and meter state it
 * shows. Tariff rules come from server settings, which each test edits before signIn. Location
 * fixes are fed as points a given number of kilometres north of a fixed start. The helpers chain:
 * dashboard sets the night hours and signs in, open forces English and launches, startTrip presses
 * start and fills the passengers dialog, and shown lets the price animation settle before reading
 * a view.
 */
package com.app.ghazeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.ghazeer.Dashboard.Dashboard;
import com.app.ghazeer.Dashboard.EndTripConfirmationDialog;
import com.app.ghazeer.Dashboard.NoOfPassengersDialog;
import com.app.ghazeer.Dashboard.PrintReceiptConfirmationDialog;
import com.app.ghazeer.Utils.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TripTest extends AppTestSupport {
    /**
     * A degree of latitude is about 110.5 km, so one kilometre north is about 1 / 110.5 ≈ 0.00905
     * degrees.
     */
    private static final double LAT = 24.7136, LNG = 46.6753, KM_NORTH = 0.00905;

    @After
    public void restoreServerSettings() {
        // Stops the server after every test.
        stopServer();
    }

    /** The hours of the night tariff: the current hour is night, or it is not. */
    private void nightHours(String kind, boolean night) throws Exception {
        // HH gives the current hour from 0 to 23. For day, start and end are both the next hour:
        // at 14 both are 15, which leaves 14 outside. For night at 14 the range runs from 14 round
        // to 13.
        int hour = Integer.parseInt(new SimpleDateFormat("HH", Locale.US).format(new Date()));
        // For night, a range from this hour round to the hour before it, which crosses midnight.
        server.getSettings().put("night_" + kind + "_start_hour", night ? hour : (hour + 1) % 24)
                .put("night_" + kind + "_end_hour", night ? (hour + 23) % 24 : (hour + 1) % 24);
    }

    private Dashboard dashboard(boolean night) throws Exception {
        // Working and weekend hours get the same setting, so the tariff does not depend on the
        // weekday the test runs on.
        nightHours("working", night);
        nightHours("weekend", night);
        signIn("ahmed", "taxi1234");
        return open();
    }

    private Dashboard open() {
        // English is forced so unit texts such as km/h and km match the assertions.
        SharedPreferencesUtils.changeLang(app, "en");
        return launchDashboard();
    }

    private static void fix(Dashboard dashboard, double kmNorth, float metresPerSecond) {
        // kmNorth kilometres are turned into degrees and added to the start latitude; 0.5 km gives
        // LAT + 0.004525.
        fix(dashboard, LAT + kmNorth * KM_NORTH, LNG, metresPerSecond);
    }

    private static void passengers(Dashboard dashboard, String count) {
        NoOfPassengersDialog dialog = dialog(dashboard, NoOfPassengersDialog.class);
        ((EditText) dialog.getDialog().findViewById(R.id.passengers_et)).setText(count);
        // Invalid counts show a toast and leave the trip unstarted.
        dialog.getDialog().findViewById(R.id.start_trip_btn).performClick();
    }

    private static void startTrip(Dashboard dashboard, String count) {
        dashboard.findViewById(R.id.start_trip_btn).performClick();
        passengers(dashboard, count);
        // The trip begins asynchronously, so isTripStarted is polled.
        waitFor("the trip", dashboard::isTripStarted);
    }

    private static String shown(Dashboard dashboard, int id) {
        // Lets the price animation finish first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return text(dashboard, id);
    }

    @Test
    public void aTripStartsWithThePassengersEnteredAtTheStartFee() throws Exception {
        Dashboard dashboard = dashboard(false);
        String lastTrip = SharedPreferencesUtils.getTripNumber(app);
        dashboard.findViewById(R.id.start_trip_btn).performClick();
        // Empty and 0 both ask for a count, and 11 is over the maximum of 10; none of the three
        // starts the trip.
        passengers(dashboard, "");
        assertEquals(dashboard.getString(R.string.please_add_number_of_passengers), ShadowToast.getTextOfLatestToast());
        passengers(dashboard, "0");
        assertEquals(dashboard.getString(R.string.please_add_number_of_passengers), ShadowToast.getTextOfLatestToast());
        passengers(dashboard, "11");
        assertEquals(dashboard.getString(R.string.max_passengers_is_10), ShadowToast.getTextOfLatestToast());
        assertFalse(dashboard.isTripStarted());
        passengers(dashboard, "3");
        waitFor("the trip", dashboard::isTripStarted);
        // The start fee of 5.0 shows before any movement.
        assertEquals("5.0", shown(dashboard, R.id.currency_tv));
        assertEquals(dashboard.getString(R.string.meter_status_busy), shown(dashboard, R.id.meter_tv));
        assertEquals("3", shown(dashboard, R.id.passenger_tv));
        assertEquals(dashboard.getString(R.string.tariff_day), shown(dashboard, R.id.tariff_tv));
        // Each trip gets a new trip number.
        assertNotEquals(lastTrip, SharedPreferencesUtils.getTripNumber(app));
    }

    @Test
    public void eachKilometreAtSpeedAddsTheDistanceFee() throws Exception {
        Dashboard dashboard = dashboard(false);
        startTrip(dashboard, "2");
        // At 10 m/s, which is 36 km/h, the movement is fast enough to be charged.
        fix(dashboard, 0, 10);
        fix(dashboard, 0.5, 10);
        // Half a kilometre adds nothing; the fee comes in whole kilometres.
        assertEquals("5.0", shown(dashboard, R.id.currency_tv));
        fix(dashboard, 1, 10);
        // The first full kilometre raises 5.0 to 7.0, so the day distance fee is 2.0 a kilometre.
        assertEquals("7.0", shown(dashboard, R.id.currency_tv));
        assertEquals("36 km/h", shown(dashboard, R.id.speed_tv));
        assertEquals("1.0 km", shown(dashboard, R.id.dist_tv));
    }

    @Test
    public void slowMovementCountsDistanceButNoFee() throws Exception {
        Dashboard dashboard = dashboard(false);
        startTrip(dashboard, "2");
        // At 3 m/s, or 10.8 km/h, the kilometre is counted in the distance but the fare stays at
        // the start fee.
        fix(dashboard, 0, 3);
        fix(dashboard, 1, 3);
        assertEquals("5.0", shown(dashboard, R.id.currency_tv));
        assertEquals("1.0 km", shown(dashboard, R.id.dist_tv));
    }

    @Test
    public void nightHoursAcrossMidnightChargeTheNightTariff() throws Exception {
        Dashboard dashboard = dashboard(true);
        // The night tariff shows as soon as the dashboard opens, before any trip.
        assertEquals(dashboard.getString(R.string.tariff_night), shown(dashboard, R.id.tariff_tv));
        startTrip(dashboard, "1");
        fix(dashboard, 0, 10);
        fix(dashboard, 1, 10);
        // One night kilometre reaches 9.5, against 7.0 by day.
        assertEquals("9.5", shown(dashboard, R.id.currency_tv));
    }

    @Test
    public void onWeekendDaysTheWeekendNightHoursApply() throws Exception {
        nightHours("working", false);
        nightHours("weekend", true);
        // Today's weekday name, in English, is listed as a weekend day, so the weekend night hours
        // decide the tariff.
        server.getSettings().put("weekend_days", new JSONArray().put(new JSONObject().put("title", new SimpleDateFormat("EEEE", Locale.US).format(new Date()))));
        signIn("ahmed", "taxi1234");
        Dashboard dashboard = open();
        startTrip(dashboard, "1");
        // The fare starts at 7.0 instead of the day's 5.0. With the 9.5 above, a night kilometre
        // adds 9.5 − 7.0 = 2.5.
        assertEquals("7.0", shown(dashboard, R.id.currency_tv));
    }

    @Test
    public void pastTheLongDistanceEachKilometreIsDiscounted() throws Exception {
        // long_distance is set to 2 km.
        server.getSettings().put("long_distance", 2);
        Dashboard dashboard = dashboard(false);
        startTrip(dashboard, "1");
        fix(dashboard, 0, 10);
        // Points just over each whole kilometre make sure both kilometres are counted.
        fix(dashboard, 1.02, 10);
        fix(dashboard, 2.04, 10);
        // 8.6 is below the 9.0 that two full-rate kilometres would give (5.0 + 2.0 + 2.0).
        assertEquals("8.6", shown(dashboard, R.id.currency_tv));
    }

    @Test
    public void endingATripAppliesTheMinimumFareAndAsksToPrint() throws Exception {
        // min_rate is in hundredths: 1220 shows as 12.2.
        server.getSettings().put("min_rate", 1220);
        Dashboard dashboard = dashboard(false);
        startTrip(dashboard, "2");
        dashboard.findViewById(R.id.end_trip_btn).performClick();
        // Answering no keeps the trip running.
        dialog(dashboard, EndTripConfirmationDialog.class).getDialog().findViewById(R.id.no_btn).performClick();
        assertTrue(dashboard.isTripStarted());

        dashboard.findViewById(R.id.end_trip_btn).performClick();
        dialog(dashboard, EndTripConfirmationDialog.class).getDialog().findViewById(R.id.yes_btn).performClick();
        assertFalse(dashboard.isTripStarted());
        View print = dialog(dashboard, PrintReceiptConfirmationDialog.class).getDialog().findViewById(android.R.id.content);
        // A trip ended at once is raised to the minimum fare of 12.2, and 1.8 VAT makes 14.0.
        assertEquals("12.2", ((TextView) print.findViewById(R.id.price_tv)).getText().toString());
        assertEquals("1.8", ((TextView) print.findViewById(R.id.vat_tv)).getText().toString());
        assertEquals("14.0", ((TextView) print.findViewById(R.id.total_price_tv)).getText().toString());

        print.findViewById(R.id.no_btn).performClick();
        // Declining to print still saves the receipt. It also returns the meter to 0.0 with the
        // hire status, the start button and the last-receipt button.
        assertTrue(SharedPreferencesUtils.getLastReceipt(app).contains("PRICE SAR:[R]12.2"));
        assertEquals("0.0", shown(dashboard, R.id.currency_tv));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.start_trip_btn).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.last_receipt_im).getVisibility());
        assertEquals(dashboard.getString(R.string.meter_status_hire), shown(dashboard, R.id.meter_tv));
    }

    @Test
    public void aRunningTripGoesOnAfterARestart() throws Exception {
        Dashboard dashboard = dashboard(false);
        startTrip(dashboard, "3");
        fix(dashboard, 0, 10);
        fix(dashboard, 1, 10);
        // The saved trip data is polled for price 7 before closing, because the restart reads the
        // trip back from it.
        waitFor("the trip saved", () -> SharedPreferencesUtils.getTripData(app).contains("\"price\":7"));
        // closeActivities ends the dashboard, so open starts a new one.
        closeActivities();

        Dashboard restarted = open();
        assertTrue(restarted.isTripStarted());
        assertEquals("7.0", shown(restarted, R.id.currency_tv));
        assertEquals("1.0 km", shown(restarted, R.id.dist_tv));
        assertEquals("3", shown(restarted, R.id.passenger_tv));
    }

    @Test
    public void eachFullMinuteOfWaitingAddsTheWaitingFee() throws Exception {
        // A seeded trip with 58 seconds of waiting is running on launch and reaches a full minute
        // about two seconds later.
        SharedPreferencesUtils.setTripData(app, new JSONObject().put("waitingTime", 58).put("speed", 0).put("distance", 0)
                .put("distanceInterval", 0).put("numberOfPassengers", 1).put("price", 5).toString());
        Dashboard dashboard = dashboard(false);
        assertTrue(dashboard.isTripStarted());
        waitFor("a full minute", () -> text(dashboard, R.id.waiting_time_tv).equals("00:01:00"));
        // One full minute of waiting adds 0.5 to the 5.0 fare.
        assertEquals("5.5", shown(dashboard, R.id.currency_tv));
    }

    @Test
    public void aShakeQueuesAnAccidentRow() throws Exception {
        Dashboard dashboard = dashboard(false);
        SensorManager sensors = (SensorManager) dashboard.getSystemService(Context.SENSOR_SERVICE);
        // A 40 m/s² jolt on the z axis counts as a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0, 0, 40}).build());
        waitFor("the accident row", () -> server.getReceived().size() == 1);
        // The accident row is sent with vs equal to 2.
        assertEquals(2, server.getReceived().get(0).getInt("vs"));
    }

    @Test
    public void theRoofLightIsLitForATripAndDarkAfter() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // One bonded device is offered for the roof light to connect to.
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
        Dashboard dashboard = dashboard(false);
        // The socket is read from the dashboard's private bluetoothDevice object, and its output
        // sink shows what the app wrote to it.
        Object roofLight = ReflectionHelpers.getField(dashboard, "bluetoothDevice");
        waitFor("the roof light connected", () -> ReflectionHelpers.getField(roofLight, "socket") != null);
        InputStream light = shadowOf((BluetoothSocket) ReflectionHelpers.getField(roofLight, "socket")).getOutputStreamSink();
        startTrip(dashboard, "1");
        byte[] sent = new byte[5];
        // Each command is five bytes: Led:1 when a trip starts and Led:0 after resetUI.
        assertEquals(5, light.read(sent));
        assertEquals("Led:1", new String(sent, StandardCharsets.UTF_8));
        dashboard.resetUI();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, light.read(sent));
        assertEquals("Led:0", new String(sent, StandardCharsets.UTF_8));
    }
}
