/*
 * Fetches current weather for a latitude and longitude and publishes the parsed result through
 * LiveData. The response handler posts to the liveData field, and only getLiveData creates that
 * field, so getLiveData must run before start. start sends a GET request with metric units and
 * turns the JSON response into a WeatherModel.
 */
package com.app.ghazeer.Dashboard.WeatherApi;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.app.ghazeer.Common.ConstaintUrls;

import org.json.JSONObject;

public class WeatherViewModel extends ViewModel {

    /**
     * Stays null until getLiveData first runs.
     */
    MutableLiveData<WeatherModel> liveData;


    public MutableLiveData<WeatherModel> getLiveData() {
        if (liveData == null) {
            liveData = new MutableLiveData<>();
        }
        return liveData;
    }

    public void start(String lat , String lng) {
        AndroidNetworking.get(ConstaintUrls.weatherUrl)
                .addQueryParameter("lat" , lat)
                .addQueryParameter("lon" , lng)
                .addQueryParameter("appid" , "YOUR_WEATHER_APP_ID")
                .addQueryParameter("units" , "metric")
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // postValue can be called from any thread. A response without the expected
                        // fields throws from the WeatherModel constructor here.
                        liveData.postValue(new WeatherModel(response));
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }


}
