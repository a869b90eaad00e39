/*
 * Runs the dashboard and the HowenManager wrapper against the unit's GPIO pins and pulse feed,
 * with Robolectric's main looper idled by hand. The first test sets pins through gpio_info and
 * feeds pulses with HowenServiceManager.feedPulses. After each step it idles the looper so the
 * dashboard's handlers see the change before the next assertion. The second test calls
 * HowenManager directly for its services, GPIO listeners, serial ports and pulse callback, and
 * checks what each gives back.
 */
package com.app.ghazeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.howen.HowenServiceManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.howen.HowenGpioManager;
import com.android.howen.HowenManager;
import com.app.ghazeer.Dashboard.Dashboard;
import com.app.ghazeer.Dashboard.PulseDialog;
import com.howen.howennative.gpio_info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class HowenTest extends AppTestSupport {
    /**
     * Both pins are read and written by name through gpio_info. SEAT is the seat sensor the
     * dashboard counts passengers from, and POWER is an output the dashboard switches.
     */
    private static final String SEAT = "rk_pac_pin_sensor_in1", POWER = "rk_pac_pin_12v_out_en";

    @Test
    public void theDashboardRunsOnTheUnitsSensorsAndPulses() throws Exception {
        // The seat reads empty before launch, so the later change to 1 is an edge the dashboard
        // reacts to.
        gpio_info.set_gpio_data(SEAT, 0);
        // Runs before onCreate and sets the private isHowen field, so the dashboard reads pins and
        // pulses from the unit.
        beforeCreate = activity -> {
            if (activity instanceof Dashboard) {
                ReflectionHelpers.setField(activity, "isHowen", true);
            }
        };
        signIn("ahmed", "taxi1234");
        Dashboard dashboard = launchDashboard();
        // The power output is on once the dashboard is up.
        assertEquals(1, gpio_info.get_gpio_data(POWER));
        // A location fix is given first because rows without a location are dropped, and the seat
        // change must produce a row.
        fix(dashboard, 24.7136, 46.6753, 0);

        gpio_info.set_gpio_data(SEAT, 1);
        // Waits until the first row the server has received carries pf equal to 1.
        waitFor("the seat row", () -> server.getReceived().size() > 0 && server.getReceived().get(0).optInt("pf") == 1);
        waitFor("the seat shown", () -> text(dashboard, R.id.passenger_tv).equals("1"));

        // Pulse setting 5: 25 pulses are 5 m a second, 18 km/h, filling the 15 m start ring in three.
        for (int i = 0; i < 3; i++) {
            HowenServiceManager.feedPulses(25);
            // Idling after each batch runs the pulse handling on the main looper before the next
            // batch arrives.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(text(dashboard, R.id.speed_tv).startsWith("18 "));
        // Three batches give 3 × 5 m = 15 m, exactly the start distance, which is not yet enough
        // to start the trip; the fourth batch starts it.
        assertEquals(15, dashboard.getStartTripDistance(), 0);
        assertFalse(dashboard.isTripStarted());
        HowenServiceManager.feedPulses(25);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dashboard.isTripStarted());
        // While a trip runs the power output is off, and resetUI switches it back on.
        assertEquals(0, gpio_info.get_gpio_data(POWER));
        dashboard.resetUI();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, gpio_info.get_gpio_data(POWER));

        // A long click on the speed reading opens the pulse setting dialog.
        dashboard.findViewById(R.id.speed_tv).performLongClick();
        android.app.Dialog pulseDialog = dialog(dashboard, PulseDialog.class).getDialog();
        ((EditText) pulseDialog.findViewById(R.id.pulse_et)).setText("2");
        HowenServiceManager.feedPulses(10);
        shadowOf(Looper.getMainLooper()).idle();
        // With setting 2, ten pulses read 5.0, the same pulses-over-setting rule as 25 / 5 = 5
        // above.
        assertEquals("5.0", ((TextView) pulseDialog.findViewById(R.id.speed_tv)).getText().toString());
        // The total count text can update later than the speed, so it is polled rather than read
        // once.
        waitFor("the count", () -> ((TextView) pulseDialog.findViewById(R.id.pulse_count_tv)).getText().toString().startsWith("total: 10"));
    }

    @Test
    public void theUnitsServicesAnswerThroughHowenManager() throws Exception {
        HowenManager howen = HowenManager.create(app);
        assertNotNull(howen.howenGetCurrentNetType());
        assertNotNull(howen.howenGetSDcardPath());
        assertNotNull(howen.howenGetRunningMemory());
        assertNotNull(howen.howenGetInternalStorageMemory());
        // Shutdown leaves a log line under the HowenServiceManager tag, which the next line
        // checks.
        howen.howenShutDown();
        assertTrue(ShadowLog.getLogsForTag("HowenServiceManager").get(0).msg.contains("shutdown"));

        // A set followed by a get returns the value just written.
        howen.howenSetGpioData("rk_pac_pin_key_led_en", 1);
        assertEquals(1, howen.howenGetGpioData("rk_pac_pin_key_led_en"));
        Map<String, Boolean> states = new ConcurrentHashMap<>();
        // The listener stores each reported pin state by pin name; the map is concurrent because
        // waitFor reads it while reports come in.
        HowenGpioManager.ListenerGpio listener = states::put;
        howen.registerGpioListener(listener);
        waitFor("the pin states", () -> states.containsKey("rk_pac_pin_key_led_en"));
        assertTrue(states.get("rk_pac_pin_key_led_en"));
        howen.unregisterGpioListener(listener);
        // Idling before clear lets callbacks still queued for the first registration run, so they
        // cannot refill the map after it is cleared.
        shadowOf(Looper.getMainLooper()).idle();
        states.clear();
        // Registering again must report pin states anew, not only on the first registration.
        howen.registerGpioListener(listener);
        waitFor("the pin states after registering again", () -> !states.isEmpty());
        howen.unregisterGpioListener(listener);

        File port = File.createTempFile("ttyS", null);
        // An existing file opens as a port, while a path under a missing directory gives null.
        assertNotNull(howen.howenOpenSerialPort(port.getPath(), 9600));
        assertNull(howen.howenOpenSerialPort(new File(port.getParentFile(), "missing/ttyS9").getPath(), 9600));

        int[] pulses = new int[1];
        // A one-element array holds the running sum because the lambda can only capture
        // effectively final locals.
        howen.setPluseCallback(pulse -> pulses[0] += pulse);
        HowenServiceManager.feedPulses(7);
        // Ten milliseconds of looper time lets the callback receive all seven pulses before the
        // sum is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(7, pulses[0]);
        howen.release();
    }
}
