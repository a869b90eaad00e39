/*
 * Trades the stored token and refresh token for new ones by posting both to the refresh endpoint,
 * then saves the reply and reports the outcome through LiveData. A parsed reply is stored as the
 * user along with the driver's new token pair, and true is posted; a reply missing those tokens,
 * or an HTTP 400, posts false.
 */
package com.app.ghazeer.Dashboard;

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

public class RefreshTokenViewModel extends ViewModel {

    MutableLiveData<Boolean> liveData;

    /**
     * Creates the LiveData on the first call. start posts to the field directly, so this must be
     * called before start.
     */
    public MutableLiveData<Boolean> getLiveData() {
        if (liveData == null)
            liveData = new MutableLiveData<>();
        return liveData;
    }

    public void start(final Dashboard dashboard) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", SharedPreferencesUtils.getToken(dashboard));
            jsonObject.put("refresh_token", SharedPreferencesUtils.getRefreshToken(dashboard));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        AndroidNetworking.post(ConstaintUrls.refreshToken)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .addJSONObjectBody(jsonObject)
                .build().getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.i("datadata", "token refreshed");
                        try {
                            // The whole reply is saved as the user before the token lookups, so a
                            // reply without driver tokens still overwrites the stored user before
                            // false is posted.
                            SharedPreferencesUtils.setUser(dashboard, jsonObject.toString());
                            SharedPreferencesUtils.setToken(dashboard, jsonObject.getJSONObject("driver").getString("token"));
                            SharedPreferencesUtils.setRefreshToken(dashboard, jsonObject.getJSONObject("driver").getString("refresh_token"));
                            // postValue can be called from any thread, and observers receive the
                            // value on the main thread.
                            liveData.postValue(true);
                        } catch (JSONException e) {
                            liveData.postValue(false);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Only a 400 reports failure. Any other error posts nothing and instead
                        // tells the dashboard it may send data again.
                        if (anError.getErrorCode() == 400) {
                            liveData.postValue(false);
                        } else
                            dashboard.setCanSendData(true);
                    }
                });
    }
}
