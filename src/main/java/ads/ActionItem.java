/*
 * One entry of an ActionGroup, converted to and from a JSON object with keys "type", "name" and
 * "data". A missing key keeps the field's default, an empty string.
 */
package ads;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionItem implements Serializable {

    private String type = "";
    private String name = "";
    private String data = "";

    private ActionItem() {
    }

    public ActionItem(String type, String name, String data) {
        this.type = type;
        this.name = name;
        this.data = data;
    }

    public static ActionItem fromJson(JSONObject jsonObject) {
        ActionItem actionItem = new ActionItem();

        try {
            actionItem.type = jsonObject.getString("type");
        } catch (JSONException e) {
        }

        try {
            actionItem.name = jsonObject.getString("name");
        } catch (JSONException e) {
        }

        try {
            actionItem.data = jsonObject.getString("data");
        } catch (JSONException e) {
        }

        return actionItem;
    }

    public static JSONObject toJson(ActionItem item) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", item.type);
            jsonObject.put("name", item.name);
            jsonObject.put("data", item.data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
