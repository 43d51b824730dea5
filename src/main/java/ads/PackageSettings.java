/*
 * Pairs a package name with a Setting and converts both to and from a JSON object with keys
 * "package" and "settings". Missing keys leave the defaults, an empty name and null settings, and
 * null settings are left out when writing.
 */
package ads;

import com.calldorado.ui.settings.data_models.Setting;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customized settings model for PackageSettings
 */
public class PackageSettings implements Serializable {

    private String packageName = "";
    private Setting settings;

    public String getPackageName() {
        return packageName;
    }

    public static PackageSettings fromJson(JSONObject jsonObject) {
        PackageSettings packageSettings = new PackageSettings();

        try {
            // Each key is read in its own try, so a missing "package" keeps "" while "settings" is
            // still parsed.
            packageSettings.packageName = jsonObject.getString("package");
        } catch (JSONException e) {
        }

        try {
            packageSettings.settings = Setting.a(jsonObject.getJSONArray("settings"));
        } catch (JSONException e) {
        }

        return packageSettings;
    }

    public static JSONObject toJson(PackageSettings data) {
        // A null object gives null; a null settings field omits the "settings" key instead of
        // writing an empty value.
        if (data == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();

        try {
            if (data.getPackageName() != null)
                jsonObject.put("package", data.getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (data.getSettings() != null)
                jsonObject.put("settings", Setting.p(data.getSettings()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public Setting getSettings() {
        return settings;
    }
}
