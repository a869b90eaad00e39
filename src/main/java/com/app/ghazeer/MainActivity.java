/*
 * Routes at start-up: if the stored login flag is set it opens the dashboard, otherwise the login
 * screen. It then finishes, so it does not stay on the back stack.
 */
package com.app.ghazeer;

import android.content.Intent;
import android.os.Bundle;

import com.app.ghazeer.Common.BaseActivity;
import com.app.ghazeer.Dashboard.Dashboard;
import com.app.ghazeer.Login.LoginActivity;
import com.app.ghazeer.Utils.SharedPreferencesUtils;
import com.app.ghazeer.databinding.ActivityMainBinding;

/**
 * The launcher: opens the dashboard for a logged-in driver, else the login screen.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();
        setContentView(ActivityMainBinding.inflate(getLayoutInflater()).getRoot());
        startActivity(new Intent(this, SharedPreferencesUtils.isLogin(this) ? Dashboard.class : LoginActivity.class));
        finish();
    }
}
