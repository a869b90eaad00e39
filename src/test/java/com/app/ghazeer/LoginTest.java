/*
 * Checks the login screen. Correct credentials start the dashboard and are saved, and blank or
 * wrong ones each give their own toast. A stopped server shows the banner instead. logIn fills
 * both fields and presses the button, and the tests poll with waitFor wherever the result depends
 * on the server's answer.
 */
package com.app.ghazeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.app.ghazeer.Dashboard.Dashboard;
import com.app.ghazeer.Login.LoginActivity;
import com.app.ghazeer.Utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    /**
     * Fills the username and password fields and presses login, the same path a driver's taps
     * take.
     */
    private static void logIn(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.email_et)).setText(username);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void rightCredentialsOpenTheDashboardAndAreRemembered() throws Exception {
        LoginActivity login = launch();
        logIn(login, "ahmed", "taxi1234");
        // The next activity starts only after the server answers, so the test polls for it before
        // reading it.
        waitFor("the dashboard", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        // A successful login stores the login flag and the user JSON, plus both tokens taken from
        // that JSON's driver object.
        assertTrue(SharedPreferencesUtils.isLogin(app));
        JSONObject driver = new JSONObject(SharedPreferencesUtils.getUser(app)).getJSONObject("driver");
        assertEquals("Ahmed Al-Harbi", driver.getString("full_name"));
        assertEquals(driver.getString("token"), SharedPreferencesUtils.getToken(app));
        assertEquals(driver.getString("refresh_token"), SharedPreferencesUtils.getRefreshToken(app));

        // Clearing the flag and launching again shows the login screen, whose username field
        // offers the saved account as a suggestion.
        SharedPreferencesUtils.setIsLogin(app, false);
        LoginActivity again = launch();
        AutoCompleteTextView username = again.findViewById(R.id.email_et);
        assertTrue(username.isPopupShowing());
        username.setListSelection(0);
        // Picking the first suggestion fills in the saved password as well as the username.
        username.performCompletion();
        assertEquals("ahmed", username.getText().toString());
        assertEquals("taxi1234", ((EditText) again.findViewById(R.id.password_et)).getText().toString());
    }

    @Test
    public void missingOrWrongCredentialsAreRefusedWithTheirMessage() {
        LoginActivity login = launch();
        // A lone space counts as an empty username and gives the same toast as no text at all.
        logIn(login, " ", "taxi1234");
        assertEquals(login.getString(R.string.empty_email_username), ShadowToast.getTextOfLatestToast());
        logIn(login, "ahmed", "");
        assertEquals(login.getString(R.string.empty_password), ShadowToast.getTextOfLatestToast());
        // Wrong credentials are refused only once the server answers, so the toast is polled. The
        // button is usable again afterwards and no activity has started.
        logIn(login, "ahmed", "wrong");
        waitFor("the refusal", () -> login.getString(R.string.invalid_credentials).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The eye button shows the password by removing its transformation method.
        login.findViewById(R.id.show_password_im).performClick();
        assertNull(((EditText) login.findViewById(R.id.password_et)).getTransformationMethod());
    }

    @Test
    public void serverDownShowsTheBanner() {
        LoginActivity login = launch();
        // With the server stopped the banner appears, and the button stays enabled for another
        // try.
        stopServer();
        logIn(login, "ahmed", "taxi1234");
        waitFor("the banner", () -> login.findViewById(R.id.server_down_tv).getVisibility() == View.VISIBLE);
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
    }
}
