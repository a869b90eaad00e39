/*
 * Sends a batch of trip samples to the server and reports the outcome as a status number. start
 * turns each DataModel into a JSON object with short keys, wraps them all under "data", and posts
 * the body with the bearer token read through SharedPreferencesUtils. When the response arrives,
 * the callbacks post 200 or 400 to liveData, toggle the Dashboard's connection-lost state, or ask
 * it to refresh the token. getLiveData must be called before start, because the callbacks post to
 * the field directly.
 */
package com.app.ghazeer.Dashboard.SendData;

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

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendDataViewModel extends ViewModel {
    /**
     * Created lazily by getLiveData; carries 200 after a success and 400 after most failures, and
     * gets no value on a 401.
     */
    MutableLiveData<Integer> liveData;


    public MutableLiveData<Integer> getLiveData() {
        if (liveData == null) {
            liveData = new MutableLiveData<>();
        }
        return liveData;
    }

    public void start(final Dashboard activity, List<DataModel> samples) {
        JSONObject requestDataBody = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {


            // One JSON object per sample, in list order; an empty list still sends {"data":[]}.
            for (int i = 0; i < samples.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                DataModel sample = samples.get(i);
                // Speed, distance and price go as strings rounded to one decimal, while lat and lng
                // go as full doubles.
                jsonObject.put("spd", doubleToString(sample.getSpeed()));
                jsonObject.put("lat", sample.getLat());
                jsonObject.put("lng", sample.getLng());
                jsonObject.put("ts", sample.getTripStarted());

                // For example, a distance of 1234.56 is sent as "1234.6", and 2.45 as "2.5"
                // because rounding is half up.
                jsonObject.put("dis", doubleToString(sample.getDistance()));
                jsonObject.put("cst", doubleToString(sample.getPrice()));

                jsonObject.put("pn", sample.getNumberOfPassengers());
                jsonObject.put("vs", sample.getVehicleStatus());
                jsonObject.put("pbd", sample.getPanicButtonFront());
                jsonObject.put("pbp", sample.getPanicButtonBack());
                jsonObject.put("pf", sample.getPassengersFront());
                jsonObject.put("pb", sample.getPassengersBack());
                jsonObject.put("lt", sample.getLocationTime());
                jsonObject.put("rk", sample.getReferenceKey());

                jsonObject.put("drk", sample.getDriverReferenceKey());

                jsonObject.put("ock", sample.getOperationCompanyKey());

                jsonObject.put("address", sample.getAddress());

                jsonObject.put("tn", sample.getTripNumber());

                jsonObject.put("sn", sample.getSequenceNumber());

                jsonObject.put("din", sample.getDriverId());

                jsonObject.put("act", sample.getActivity());
                jsonArray.put(jsonObject);
            }

            // The server receives the samples only under this single key, never as a bare array.
            requestDataBody.put("data", jsonArray);

            Log.i("datadata", jsonArray + "");
        } catch (JSONException e) {
            // Any JSONException from a put ends start with an unchecked exception before any
            // request is made.
            throw new RuntimeException(e);
        }

        Log.i("datadata", ConstaintUrls.sendData);
        // Logs the sample count, the serialized length and the last character; an empty array
        // serializes to "[]", so charAt never sees an empty string.
        Log.i("datadata", jsonArray.length() + " "+jsonArray.toString().length()+" "+jsonArray.toString().charAt(jsonArray.toString().length()-1));

        // The token is read when start is called, so a refreshed token takes effect on the next
        // call.
        AndroidNetworking.post(ConstaintUrls.sendData).addJSONObjectBody(requestDataBody).setTag("test").addHeaders("Authorization", "Bearer " + SharedPreferencesUtils.getToken(activity)).setPriority(Priority.MEDIUM).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("datadata", response.toString());
                // postValue rather than setValue, so the value can be posted from whichever thread
                // runs the callback.
                liveData.postValue(200);
                activity.showConnectionLost(false);

            }

            @Override
            public void onError(ANError anError) {
                // A 401 hands recovery to the Dashboard with argument 2 (the settings fetch passes
                // 1) and posts nothing, so observers see no result for this batch.
                if (anError.getErrorCode() == 401) {
                    Log.i("datadata", "401");
                    activity.callRefreshToken(2);
                } else {
                    // Only these codes show the connection-lost state; a 404, for example, still
                    // posts 400 but leaves that state unchanged.
                    if (anError.getErrorCode() == 500 || anError.getErrorCode() == 0 || anError.getErrorCode() == 403) {
                        activity.showConnectionLost(true);
                        Log.i("datadata_error", "error");
                    }
                    liveData.postValue(400);

                }
                anError.printStackTrace();
                Log.i("datadata_error", anError.getErrorBody() + " " + anError.getErrorDetail() + " " + anError.getErrorCode());
            }
        });

    }

    // Rounds the value half up to one decimal digit
    public String doubleToString(double d) {
        // Plain decimal form, never exponent form, so 1.0E-5 gives "0.0"; a float price of 0.7,
        // widened to 0.6999999..., gives "0.7".
        return BigDecimal.valueOf(d).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }
}
