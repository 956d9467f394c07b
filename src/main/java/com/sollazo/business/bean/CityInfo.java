/*
 * City record with a name, coordinates, isHot and isOut flags and phonetic keys, filled either
 * field by field or from a JSONObject.
 */
package com.sollazo.business.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class CityInfo implements Serializable {
    public String name = "";
    public double lat = 0;
    public double lng = 0;
    public boolean isHot = false;
    public boolean isOut = false;
    public String phonetic = "";
    public String initial = "";

    public CityInfo() {
    }

    public CityInfo(JSONObject json) {
        jsonParse(json);
    }

    /**
     * The opt getters never throw on absent keys: a missing string gives "", a missing lat or lng
     * gives NaN, and a flag is true only when its value is 1. A null json is caught and printed,
     * leaving the defaults.
     */
    public void jsonParse(JSONObject json) {
        try {
            name = json.optString("name");
            lat = json.optDouble("lat");
            lng = json.optDouble("lng");
            isHot = json.optInt("ishot") == 1;
            isOut = json.optInt("isout") == 1;
            phonetic = json.optString("phonetic");
            initial = json.optString("initial");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
