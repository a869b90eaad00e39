/*
 * Posts the username and password as a JSON body to the login address and reports the outcome as a
 * status code. On success, it stores the whole response as the user, along with the driver's token
 * and refresh token, calls showConnectionLost(false) and posts 200. A response missing those
 * fields posts 400. On error, it posts the library's error code and shows the connection-lost
 * notice for 500, 403 or 0. getLiveData must have been called before start, since both callbacks
 * post to the field directly.
 */
package com.app.ghazeer.Login;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.app.ghazeer.Common.ConstaintUrls;
import com.app.ghazeer.Utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the driver in, stores the user and its tokens, and reports the status code through
 * liveData: 200 on success, the error code otherwise.
 */
public class LoginViewModel extends ViewModel {

    MutableLiveData<Integer> liveData;

    public MutableLiveData<Integer> getLiveData() {
        // Created lazily on the first call, and only here.
        if (liveData == null)
            liveData = new MutableLiveData<>();
        return liveData;
    }

    public void start(final LoginActivity activity, String username, String password) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            // With string keys and values, put is not expected to fail, so any failure is rethrown
            // as an unchecked exception.
            throw new RuntimeException(e);
        }
        AndroidNetworking.post(ConstaintUrls.login)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .addJSONObjectBody(jsonObject)
                .build().getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            SharedPreferencesUtils.setUser(activity, response.toString());
                            SharedPreferencesUtils.setToken(activity, response.getJSONObject("driver").getString("token"));
                            SharedPreferencesUtils.setRefreshToken(activity, response.getJSONObject("driver").getString("refresh_token"));
                            activity.showConnectionLost(false);
                            liveData.postValue(200);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            liveData.postValue(400);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Code 0 is what the networking library reports when no HTTP response
                        // arrived at all, for example with no connection.
                        if (anError.getErrorCode() == 500 || anError.getErrorCode() == 0 || anError.getErrorCode() == 403) {
                            activity.showConnectionLost(true);
                        }
                        Log.i("datadata_error", anError.getErrorBody() + " " + anError.getErrorCode());
                        liveData.postValue(anError.getErrorCode());
                    }
                });
    }
}
