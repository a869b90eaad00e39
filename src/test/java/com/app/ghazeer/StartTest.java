/*
 * Checks which screen the app's first activity lands on. It is the login screen when nobody is
 * signed in, and after signIn it is the dashboard showing the driver's name.
 */
package com.app.ghazeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.app.ghazeer.Dashboard.Dashboard;
import com.app.ghazeer.Login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void loggedOutDriverGetsTheLoginScreen() {
        Activity activity = launch();
        assertTrue(activity instanceof LoginActivity);
    }

    @Test
    public void loggedInDriverGetsTheDashboard() throws Exception {
        signIn("ahmed", "taxi1234");
        // signIn runs before launch so the stored login is in place when the first screen is
        // chosen.
        Activity activity = launch();
        assertTrue(activity instanceof Dashboard);
        assertEquals("Ahmed Al-Harbi", text(activity, R.id.driver_name_tv));
    }
}
