/*
 * Shows the login form, offers the last saved username as a suggestion, and sends the entered
 * credentials through LoginViewModel. onCreate binds the views, fills the suggestion adapter from
 * SharedPreferencesUtils and registers an observer on the view model's status LiveData.
 * loginPressed checks that both fields are non-blank, disables the button and starts the request.
 * The observer re-enables the button. On status 200 it saves the username, password and login flag
 * before opening Dashboard; on 400 it shows an invalid-credentials toast.
 */
package com.app.ghazeer.Login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.app.ghazeer.Common.BaseActivity;
import com.app.ghazeer.Dashboard.Dashboard;
import com.app.ghazeer.R;
import com.app.ghazeer.Utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity {

    //ui ////////
    private AutoCompleteTextView emailEt;
    private EditText passwordEt;
    private TextView loginBtn;
    private ImageView eyeIm;
    private ProgressBar loading;
    private LinearLayout dataLl;
    private TextView serverDownTv;



    //models ////////
    private LoginViewModel loginViewModel;
    /**
     * Kept as a field because it is registered with observeForever, which does not follow the
     * activity lifecycle.
     */
    private Observer<Integer> observer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();
        hideNavigationBar();
        setContentView(R.layout.activity_login);

        dataLl = findViewById(R.id.data_ll);
        emailEt = findViewById(R.id.email_et);
        passwordEt = findViewById(R.id.password_et);
        eyeIm = findViewById(R.id.show_password_im);
        loginBtn = findViewById(R.id.login_btn);
        loading = findViewById(R.id.loading);
        serverDownTv = findViewById(R.id.server_down_tv);



        // The suggestion list holds at most one entry. That entry is the username saved after the
        // last successful login, and it is left out when the stored value is empty.
        List<String> data = new ArrayList<>();
        String lastUsername = SharedPreferencesUtils.getLastUsername(LoginActivity.this);
        Log.i("datadata" , lastUsername + " hello");
        if (lastUsername.length() > 0 ){
            data.add(lastUsername);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, data);

        emailEt.setThreshold(0);
        emailEt.setAdapter(adapter);

        // The dropdown is opened only after a layout pass, once the field is attached and
        // measured. The listener removes itself, so this happens only on the first layout.
        emailEt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (data.size() > 0){
                    emailEt.showDropDown();
                }
                emailEt.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Picking the suggested username fills in the stored password. The list has at most one
        // item, so the position is not checked.
        emailEt.setOnItemClickListener((adapterView, view, position, id) -> {
            passwordEt.setText(SharedPreferencesUtils.getLastPassword(LoginActivity.this));
        });

        loginViewModel = new LoginViewModel();
        // Runs for every status posted. The loading state is reset first so the button works again
        // whatever the result; any status other than 200 or 400 only resets the UI.
        observer = status -> {
            loading.setVisibility(View.GONE);
            loginBtn.setEnabled(true);
            loginBtn.setAlpha(1f);
            if (status == 200) {
                // Credentials are saved only on 200. These saved values supply the suggestion and
                // the password fill on the next launch.
                SharedPreferencesUtils.setLastUsername(LoginActivity.this , emailEt.getText().toString());
                SharedPreferencesUtils.setLastPassword(LoginActivity.this , passwordEt.getText().toString());
                SharedPreferencesUtils.setIsLogin(LoginActivity.this, true);
                startActivity(new Intent(LoginActivity.this, Dashboard.class));
                // Finishing removes the login screen from the back stack, so Back from Dashboard
                // does not return here.
                finish();
            } else if (status == 400) {
                Toast.makeText(LoginActivity.this, getString(R.string.invalid_credentials), Toast.LENGTH_SHORT).show();
            }
        };
        loginViewModel.getLiveData().observeForever(observer);



        // A null transformation method means the password is shown as plain text. Tapping
        // therefore masks it again, and tapping a masked field clears the mask.
        eyeIm.setOnClickListener(view -> {
            passwordEt.setTransformationMethod(passwordEt.getTransformationMethod() == null ? PasswordTransformationMethod.getInstance() : null);
            // Changing the transformation moves the cursor, so it is put back at the end of the
            // text.
            passwordEt.setSelection(passwordEt.getText().toString().length());
        });

        loginBtn.setOnClickListener(view -> loginPressed());

        if (ContextCompat.checkSelfPermission(this , Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.BLUETOOTH}, 23);
        }
    }



    /**
     * Checks the email field first and then the password, and reports only the first blank one.
     * Trimming is used only for the blank check; the untrimmed text is what gets sent.
     */
    private void loginPressed() {

        if (emailEt.getText().toString().trim().length() == 0) {
            Toast.makeText(LoginActivity.this, getString(R.string.empty_email_username), Toast.LENGTH_SHORT).show();
        } else if (passwordEt.getText().toString().trim().length() == 0) {
            Toast.makeText(LoginActivity.this, getString(R.string.empty_password), Toast.LENGTH_SHORT).show();
        } else {
            //displaying the loader and lowering the alpha with making button disabled
            loading.setVisibility(View.VISIBLE);
            // The button stays disabled until the observer receives a status, which stops repeated
            // submissions while a request is in flight.
            loginBtn.setAlpha(0.5f);
            loginBtn.setEnabled(false);

            loginViewModel.start(this, emailEt.getText().toString(), passwordEt.getText().toString());
        }
    }


    /**
     * Returns false for null or empty text; otherwise it reports whether the whole text matches
     * Android's email pattern.
     */
    public boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    /**
     * true shows the server-down notice and false hides it.
     */
    public void showConnectionLost(boolean status) {
        if (status) {
            serverDownTv.setVisibility(View.VISIBLE);
        } else {
            serverDownTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void connectionChanged(boolean isConnected) {
        super.connectionChanged(isConnected);
        Log.i("datadata" , isConnected + "");
    }
}
