/*
 * Checks the dashboard's telemetry queue. insertNewData stores a row in the app's Room table and
 * sends it to the server; the row is deleted once sent and kept while sending fails. queued reads
 * the table size through the dashboard's private DAO on a worker thread. The tests cover a normal
 * send and a retry with a stale token once the server is back. They also cover a row with no
 * location, a refused refresh that logs out, and the weather lookup.
 */
package com.app.ghazeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.app.ghazeer.Dashboard.Dashboard;
import com.app.ghazeer.Dashboard.SendData.DataDoa;
import com.app.ghazeer.Dashboard.WeatherApi.WeatherModel;
import com.app.ghazeer.Dashboard.WeatherApi.WeatherViewModel;
import com.app.ghazeer.Login.LoginActivity;
import com.app.ghazeer.Utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Executors;

import meterserver.MeterServer;

@RunWith(RobolectricTestRunner.class)
public class TelemetryTest extends AppTestSupport {

    /**
     * The location fix matters because rows without one are dropped, as
     * rowsWithoutALocationAreDropped shows.
     */
    private Dashboard dashboard() throws Exception {
        signIn("ahmed", "taxi1234");
        Dashboard dashboard = launchDashboard();
        fix(dashboard, 24.7136, 46.6753, 0);
        return dashboard;
    }

    /** Rows in the app's Room queue (Room refuses the main thread, so asked from another). */
    private static int queued(Dashboard dashboard) {
        DataDoa dao = ReflectionHelpers.getField(dashboard, "dataDoa");
        try {
            // get blocks until the worker has counted the rows, and any failure there comes back
            // wrapped in an AssertionError so the test fails.
            return Executors.newSingleThreadExecutor().submit(() -> dao.getAllData().size()).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void rowsAreSentAndThenDeleted() throws Exception {
        // The seeded trip data supplies the row's values; its price 0.7 comes back as the cst
        // field.
        SharedPreferencesUtils.setTripData(app, new JSONObject().put("waitingTime", 0).put("speed", 0).put("distance", 0)
                .put("distanceInterval", 0).put("numberOfPassengers", 1).put("price", 0.7).toString());
        Dashboard dashboard = dashboard();
        dashboard.insertNewData();
        waitFor("the row at the server", () -> server.getReceived().size() == 1);
        assertEquals("VEH-5b8e2d10f7", server.getReceived().get(0).getString("rk"));
        assertEquals(24.7136, server.getReceived().get(0).getDouble("lat"), 1e-9);
        assertEquals("0.7", server.getReceived().get(0).getString("cst"));
        // Deletion happens after the send, so the empty queue is polled separately.
        waitFor("the queue emptied", () -> queued(dashboard) == 0);
    }

    @Test
    public void rowsStayQueuedAfterAnErrorAndGoWhenTheServerIsBack() throws Exception {
        Dashboard dashboard = dashboard();
        // With the server stopped the banner shows and the row stays in the table.
        stopServer();
        dashboard.insertNewData();
        waitFor("the banner", () -> dashboard.findViewById(R.id.server_down_tv).getVisibility() == View.VISIBLE);
        assertEquals(1, queued(dashboard));
        server = new MeterServer();
        // A stale token means the row arrives only after a token refresh, and the connectivity
        // broadcast is what starts the retry.
        SharedPreferencesUtils.setToken(app, "stale");
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the row after a token refresh", () -> server.getReceived().size() == 1);
        waitFor("the queue emptied", () -> queued(dashboard) == 0);
    }

    @Test
    public void rowsWithoutALocationAreDropped() throws Exception {
        signIn("ahmed", "taxi1234");
        Dashboard dashboard = launchDashboard();
        dashboard.insertNewData();
        // A dropped row changes nothing that can be polled, so a fixed wait gives the background
        // work time to finish before counting.
        Thread.sleep(500);
        assertEquals(0, queued(dashboard));
    }

    @Test
    public void aRefusedRefreshLogsOut() throws Exception {
        Dashboard dashboard = dashboard();
        // With both tokens stale the refresh is refused. The dashboard then finishes, the login
        // screen starts and the login flag is cleared.
        SharedPreferencesUtils.setToken(app, "stale");
        SharedPreferencesUtils.setRefreshToken(app, "stale");
        dashboard.insertNewData();
        waitFor("logout", () -> dashboard.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SharedPreferencesUtils.isLogin(app));
    }

    @Test
    public void weatherComesForTheNearestPlace() {
        WeatherViewModel weather = new WeatherViewModel();
        // An empty observer keeps the LiveData observed while the test polls getValue.
        weather.getLiveData().observeForever(model -> { });
        weather.start("21.5", "39.2");
        waitFor("the weather", () -> weather.getLiveData().getValue() != null);
        WeatherModel model = weather.getLiveData().getValue();
        assertEquals("Clouds", model.getMain());
        assertEquals("02d", model.getIcon());
        assertTrue(model.getTemp().startsWith("29"));
    }
}
