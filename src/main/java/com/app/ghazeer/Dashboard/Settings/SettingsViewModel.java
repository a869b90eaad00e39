/*
 * Loads the fare settings from the server and publishes them as a SettingsModel. A successful
 * response has its "data" object parsed, its top-level "status" attached, and the whole response
 * stored through SharedPreferencesUtils before the model is posted. A parse failure, or any error
 * except 401, posts the stored settings instead. A 401 only asks the Dashboard to refresh the
 * token. getLiveData must be called before start.
 */
package com.app.ghazeer.Dashboard.Settings;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.app.ghazeer.Common.ConstaintUrls;
import com.app.ghazeer.Dashboard.Dashboard;
import com.app.ghazeer.Utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsViewModel extends ViewModel {
    MutableLiveData<SettingsModel> liveData;


    public MutableLiveData<SettingsModel> getLiveData() {
        if (liveData == null) {
            liveData = new MutableLiveData<>();
        }
        return liveData;
    }

    public void start(final Dashboard activity) {
        AndroidNetworking.get(ConstaintUrls.settingsData).setTag("test").addHeaders("Authorization", "Bearer " + SharedPreferencesUtils.getToken(activity)).setPriority(Priority.MEDIUM).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("datadata", response.toString());
                try {

                    JSONObject obj = response.getJSONObject("data");
                    SettingsModel settings = new SettingsModel(obj);
                    // The status comes from the top level of the response, not from inside "data".
                    settings.setStatus(response.getInt("status"));
                    // Storing comes after parsing, so a response that fails to parse never
                    // replaces the stored copy.
                    SharedPreferencesUtils.setSettings(activity,response.toString());
                    liveData.postValue(settings);
                    activity.showConnectionLost(false);
                }catch (JSONException e){
                    e.printStackTrace();
                    // An incomplete response falls back to the last stored settings too.
                    liveData.postValue(SharedPreferencesUtils.getSettings(activity));
                }

            }

            @Override
            public void onError(ANError anError) {
                if (anError.getErrorCode() == 401) {
                    // Nothing is posted on a 401, so observers keep their previous value until a
                    // later call.
                    activity.callRefreshToken(1);
                }else {

                    // Fall back to the last stored settings
                    SettingsModel settings =  SharedPreferencesUtils.getSettings(activity);


                    liveData.postValue(settings);
                    // Every non-401 error posts the fallback, but only these codes also show the
                    // connection-lost state.
                    if (anError.getErrorCode() == 500||anError.getErrorCode() == 0||anError.getErrorCode() == 403) {
                        activity.showConnectionLost(true);
                        Log.i("datadata_error", "error");
                    }

                }
                Log.i("datadata", anError.getErrorBody()+" "+anError.getErrorCode());
            }
        });
    }

}
