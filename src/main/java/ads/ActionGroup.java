/*
 * Holds a named list of ActionItem entries and converts it to and from JSON shaped as {"name":
 * ..., "actions": [...]}. It also builds default groups and maps numeric type codes to group
 * names. Parsing falls back to the field defaults on missing or malformed data instead of
 * throwing.
 */
package ads;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Action Group Model class for the list of actions based on type of name ("missed", "completed")
 */
public class ActionGroup implements Serializable {

    /**
     * Defaults kept when JSON lacks a key: the name "search" and an empty action list.
     */
    private String name = "search";
    private ArrayList<ActionItem> actions = new ArrayList<>();

    public ArrayList<ActionItem> getActions() {
        return actions;
    }

    public String getName() {
        return name;
    }

    public void setActions(ArrayList<ActionItem> actions) {
        this.actions = actions;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected static ActionGroup fromJson(JSONObject jsonObject) {
        ActionGroup actionGroup = new ActionGroup();

        try {
            // A missing "name" leaves the default "search" and parsing continues.
            actionGroup.setName(jsonObject.getString("name"));
        } catch (JSONException e) {
        }

        try {
            JSONArray actionsJson = jsonObject.getJSONArray("actions");
            ArrayList<ActionItem> actions = new ArrayList<>();
            for (int i = 0; i < actionsJson.length(); i++) {
                // If "actions" is missing or any element is not an object, the try block is left
                // before setActions, so the group keeps an empty list rather than a partial one.
                actions.add(ActionItem.fromJson(actionsJson.getJSONObject(i)));
            }
            actionGroup.setActions(actions);
        } catch (JSONException e) {
        }

        return actionGroup;
    }

    public static JSONObject toJson(ActionGroup data) {
        // A null group maps to null. Otherwise actions are written in list order, which requires
        // getActions to be non-null.
        if (data == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("name", data.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray actionsJson = new JSONArray();
        for (ActionItem action : data.getActions()) {
            actionsJson.put(ActionItem.toJson(action));
        }
        try {
            jsonObject.put("actions", actionsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public static ActionGroup createDefault(String name) {
        AdLogger.d(ActionGroup.class.getSimpleName(), "Default List AND type = " + name);
        ActionGroup defaultActionGrp = new ActionGroup();
        defaultActionGrp.setName(name);

        // Only "alternatives" gets content, three identical "abentry" items; any other name yields
        // an empty list. name must be non-null or equals throws.
        if (name.equals("alternatives")) {
            defaultActionGrp.getActions().add(new ActionItem("action", "abentry", ""));
            defaultActionGrp.getActions().add(new ActionItem("action", "abentry", ""));
            defaultActionGrp.getActions().add(new ActionItem("action", "abentry", ""));
        }
        return defaultActionGrp;
    }

    public static String typeName(int type) {
        // Codes 1 to 8 map to fixed group names; any other code, such as 0 or 9, returns
        // "default".
        switch (type) {
            case 1:
                return "search";
            case 2:
                return "completed";
            case 3:
                return "missed";
            case 4:
                return "redial";
            case 5:
                return "autosuggest";
            case 6:
                return "unknown";
            case 7:
                return "alternatives";
            case 8:
                return "spam";
        }
        return "default";
    }
}
