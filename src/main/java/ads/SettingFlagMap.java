/*
 * Keeps setting flags as a map from each flag's integer b() to its string a(), with -1 as a
 * placeholder for "no real flag". Through addFlag and removeFlag, -1 appears only alone: it is
 * added only to an empty map, dropped when a real flag arrives and restored when the last flag is
 * removed. The map converts to a JSON array and back, and getPrimaryFlag picks one flag by a fixed
 * priority.
 */
package ads;

import com.calldorado.ui.settings.data_models.SettingFlag;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingFlagMap extends HashMap<Integer, String> {

    private static final String TAG = SettingFlagMap.class.getSimpleName();

    public JSONArray toJsonArray() {

        // HashMap key order is undefined, so the array order can differ from the order in which
        // flags were added.
        JSONArray flagsJsonArr = new JSONArray();

        for (Integer flag : keySet()) {
            SettingFlag settingFlag = SettingFlag.c(flag);
            flagsJsonArr.put(settingFlag.g());
        }

        return flagsJsonArr;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A comma follows every flag, so two flags print as "SettingFlagsMap { a,b, }".
        sb.append("SettingFlagsMap { ");
        for (Integer flag : keySet()) {
            SettingFlag settingFlag = SettingFlag.c(flag);
            sb.append(settingFlag.toString());
            sb.append(",");
        }
        sb.append(" }");
        return sb.toString();
    }

    public SettingFlag getPrimaryFlag() {
        SettingFlag flag;

        // Priority is 2, then 1, 0, 3 and 4: a map holding 0 and 3 yields 0. -1 alone, or only
        // keys outside this list, yields -1. A new SettingFlag is built each time rather than
        // taken from the map.
        if (containsKey(2)) {
            flag = new SettingFlag(2);
        } else if (containsKey(1)) {
            flag = new SettingFlag(1);
        } else if (containsKey(0)) {
            flag = new SettingFlag(0);
        } else  if (containsKey(3)) {
            flag = new SettingFlag(3);
        } else if (containsKey(4)) {
            flag = new SettingFlag(4);
        } else {
            flag = new SettingFlag(-1);
        }

        return flag;
    }

    public static SettingFlagMap fromJsonArray(JSONArray jsonArray) {
        SettingFlagMap settingFlagsMap = new SettingFlagMap();
        // Entries that are not JSON objects are logged and skipped, and a repeated key keeps its
        // last value. Entries go in through put, so the -1 placeholder rule of addFlag does not
        // apply here.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject flagJsonObj = null;
            try {
                flagJsonObj = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (flagJsonObj != null) {
                int intFlag = SettingFlag.d(flagJsonObj);
                String stringFlag = SettingFlag.c(intFlag).a();
                settingFlagsMap.put(intFlag, stringFlag);
            } else {
                AdLogger.e(TAG, "getAsList: flag is null");
            }
        }
        return settingFlagsMap;
    }

    /**
     * Add a setting flag to this map.
     */
    public void addFlag(SettingFlag flag) {
        // On {-1}, adding flag 2 removes -1 and leaves {2}; on {2}, adding -1 changes nothing.
        if (flag.b() == -1) {
            if (isEmpty()) {
                put(flag.b(), flag.a());
            }
        } else {
            remove(Integer.valueOf(-1));
            put(flag.b(), flag.a());
        }
    }

    /**
     * Remove a setting flag from this map.
     * If the resulting map is empty we add the -1 flag.
     */
    public void removeFlag(SettingFlag flag) {
        // Removing the last real flag, or -1 itself, leaves the map empty and brings the -1
        // placeholder back.
        remove(Integer.valueOf(flag.b()));
        if (isEmpty()) {
            addFlag(new SettingFlag(-1));
        }
    }

    public void addFlags(SettingFlag... flags) {
        for (SettingFlag flag : flags) {
            addFlag(flag);
        }
    }
}
