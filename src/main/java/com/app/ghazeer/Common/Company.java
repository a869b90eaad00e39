package com.app.ghazeer.Common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The driver's operating company, built from the user's "company" JSON.
 */
public class Company {
    private String refKey;

    public Company(JSONObject company) {
        try {
            // A missing "ref_key" leaves refKey null instead of failing construction.
            refKey = company.getString("ref_key");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getRefKey() {
        return refKey;
    }
}
