/*
 * Wraps one driver JSON object, copying its id, full name, reference key, national ID and image
 * into string fields read through getters; a missing key makes construction fail.
 */
package com.app.ghazeer.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class Driver {
    private String id, nationalId, image, phoneNumber, birthDate, fullName , refKey, email ;

    public Driver(JSONObject driver) {
        // Each key is read with getString, so an absent key throws JSONException, which is
        // rethrown unchecked so callers see the failure instead of getting a half-filled driver.
        try {
            id = driver.getString("id");
            fullName = driver.getString("full_name");
            refKey = driver.getString("ref_key");
            nationalId = driver.getString("nationalId");
            image = driver.getString("image");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public String getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getNationalId() {
        return nationalId;
    }

    public String getImage() {
        return image;
    }


    public String getRefKey() {
        return refKey;
    }

}
