/*
 * One setting flag, an int, -1 meaning "no real flag". Its text a() is the number, and it is
 * written to and read from a JSON object with the key "flag".
 */
package com.calldorado.ui.settings.data_models;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingFlag {

    private final int flag;

    public SettingFlag(int flag) {
        this.flag = flag;
    }

    public static SettingFlag c(int flag) {
        return new SettingFlag(flag);
    }

    public int b() {
        return flag;
    }

    public String a() {
        return String.valueOf(flag);
    }

    public JSONObject g() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static int d(JSONObject jsonObject) {
        return jsonObject.optInt("flag", -1);
    }

    @Override
    public String toString() {
        return "SettingFlag{" + flag + "}";
    }
}
