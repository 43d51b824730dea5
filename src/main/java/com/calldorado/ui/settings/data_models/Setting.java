/*
 * A package's settings, read from and written back to the JSON array under "settings". The values
 * are kept in order, as the array's text, so that the object stays serializable.
 */
package com.calldorado.ui.settings.data_models;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

public class Setting implements Serializable {

    private final String values;

    private Setting(String values) {
        this.values = values;
    }

    public static Setting a(JSONArray jsonArray) {
        return new Setting(jsonArray.toString());
    }

    public static JSONArray p(Setting setting) throws JSONException {
        return new JSONArray(setting.values);
    }
}
