package com.app.ghazeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.app.ghazeer.Dashboard.Dashboard;
import com.app.ghazeer.Login.LoginActivity;
import com.app.ghazeer.Utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTestSupport {

    private Dashboard dashboard() throws Exception {
        signIn("ahmed", "taxi1234");
        Dashboard dashboard = launch();
        waitFor("settings", () -> dashboard.getSettingsModel() != null);
        return dashboard;
    }

    private static void answer(Dashboard dashboard, int button) {
        DialogFragment dialog = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getDialog().findViewById(button).performClick();
    }

    @Test
    public void logoutReturnsToTheLoginScreen() throws Exception {
        Dashboard dashboard = dashboard();
        dashboard.findViewById(R.id.logout_tv).performClick();
        waitFor("logout dialog", () -> dashboard.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        answer(dashboard, R.id.yes_btn);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(SharedPreferencesUtils.isLogin(app));
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void languageSwapsAndTheScreenComesBackInIt() throws Exception {
        Dashboard dashboard = dashboard();
        assertEquals("بدء الرحلة", ((TextView) dashboard.findViewById(R.id.start_trip_btn)).getText().toString());
        dashboard.findViewById(R.id.language_tv).performClick();
        waitFor("the recreated screen", () -> current() != dashboard);
        assertEquals("en", SharedPreferencesUtils.getLang(app));
        Activity english = current();
        assertEquals("Start trip", ((TextView) english.findViewById(R.id.start_trip_btn)).getText().toString());
        assertEquals(1f, english.findViewById(R.id.background_image).getScaleX(), 0);
        english.findViewById(R.id.language_tv).performClick();
        waitFor("the recreated screen", () -> current() != english);
        assertEquals("ar", SharedPreferencesUtils.getLang(app));
        assertEquals(-1f, current().findViewById(R.id.background_image).getScaleX(), 0);
    }
}
