/*
 * Gives the screens that extend it the stored language and a connectivity callback.
 * attachBaseContext wraps the context in a configuration that carries the saved locale and its
 * layout direction, so strings and right-to-left layout follow that setting. changeLang flips the
 * saved value between "ar" and "en" and recreates the activity to apply it. While the activity is
 * started, a receiver calls connectionChanged with the current state on each connectivity
 * broadcast. Subclasses override the empty connectionChanged to react.
 */
package com.app.ghazeer.Common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.app.ghazeer.Utils.SharedPreferencesUtils;

import java.util.Locale;

/**
 * Shared base of the app's screens: full-screen bars, the stored language, and connectivity
 * changes reported through connectionChanged.
 */
public class BaseActivity extends AppCompatActivity {

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            connectionChanged(isConnected());
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        Locale locale = new Locale(SharedPreferencesUtils.getLang(newBase));
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        super.attachBaseContext(newBase.createConfigurationContext(configuration));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so the receiver only runs while the
        // activity is started.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Reported once here as well, so a subclass learns the state at start without waiting for
        // a change.
        connectionChanged(isConnected());
    }

    @Override
    protected void onStop() {
        unregisterReceiver(connectivityReceiver);
        super.onStop();
    }

    public void hideStatusBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void hideNavigationBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network (null) counts as disconnected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void connectionChanged(boolean connected) {
    }

    public void changeLang() {
        SharedPreferencesUtils.changeLang(this, SharedPreferencesUtils.getLang(this).equals("ar") ? "en" : "ar");
        recreate();
    }
}
