/*
 * Checks JSON conversion of the action and settings models by building input by hand, converting
 * it to a model and back, and comparing fields or text. Missing or malformed input is expected to
 * keep defaults rather than throw. SettingFlagMap is also checked for how it treats the -1 flag
 * and for which flag it makes primary.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calldorado.ui.settings.data_models.SettingFlag;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ActionGroup, PackageSettings and SettingFlagMap to and from JSON. */
@RunWith(RobolectricTestRunner.class)
public class JsonModelsTest {

    @Test
    public void actionGroupRoundTrip() throws Exception {
        JSONObject json = new JSONObject("{\"name\":\"missed\",\"actions\":["
                + "{\"type\":\"action\",\"name\":\"call\",\"data\":\"555\"},{\"type\":\"action\"}]}");
        JSONObject back = ActionGroup.toJson(ActionGroup.fromJson(json));

        assertEquals("missed", back.getString("name"));
        // Compared as text, which works because the input lists its keys in the order
        // ActionItem.toJson writes them.
        assertEquals(json.getJSONArray("actions").getJSONObject(0).toString(),
                back.getJSONArray("actions").getJSONObject(0).toString());
        // A missing key of an item keeps its default.
        assertEquals("", back.getJSONArray("actions").getJSONObject(1).getString("name"));
    }

    @Test
    public void actionGroupMissingOrMalformedKeepsDefaults() throws Exception {
        ActionGroup empty = ActionGroup.fromJson(new JSONObject());
        assertEquals("search", empty.getName());
        assertTrue(empty.getActions().isEmpty());

        // One element that is not an object empties the whole action list, while the name is still
        // read.
        ActionGroup malformed = ActionGroup.fromJson(
                new JSONObject("{\"name\":\"spam\",\"actions\":[{\"type\":\"a\"},5]}"));
        assertEquals("spam", malformed.getName());
        assertTrue(malformed.getActions().isEmpty());
        assertNull(ActionGroup.toJson(null));
    }

    @Test
    public void actionGroupDefaultsAndTypeNames() throws Exception {
        // The alternatives default has three items, the third named abentry, while missed has
        // none.
        JSONArray actions = ActionGroup.toJson(ActionGroup.createDefault("alternatives")).getJSONArray("actions");
        assertEquals(3, actions.length());
        assertEquals("abentry", actions.getJSONObject(2).getString("name"));
        assertTrue(ActionGroup.createDefault("missed").getActions().isEmpty());

        assertEquals("alternatives", ActionGroup.typeName(7));
        assertEquals("spam", ActionGroup.typeName(8));
        assertEquals("default", ActionGroup.typeName(0));
    }

    @Test
    public void packageSettingsRoundTrip() throws Exception {
        JSONObject json = new JSONObject("{\"package\":\"com.example\",\"settings\":[1,\"two\",{\"three\":3}]}");
        // Setting keeps the settings array as text, so mixed values and nested objects come back
        // as the same text.
        assertEquals(json.toString(), PackageSettings.toJson(PackageSettings.fromJson(json)).toString());

        // Missing keys keep "" and null settings, and null settings are left out.
        JSONObject empty = PackageSettings.toJson(PackageSettings.fromJson(new JSONObject()));
        assertEquals("{\"package\":\"\"}", empty.toString());
    }

    @Test
    public void flagMapPlaceholderRule() {
        SettingFlagMap map = new SettingFlagMap();
        // On an empty map, -1 is kept as a placeholder entry.
        map.addFlag(new SettingFlag(-1));
        assertEquals(1, map.size());
        assertTrue(map.containsKey(-1));

        // Adding real flags removes the placeholder, and a -1 among them is not added, leaving 2
        // and 0; once the last real flag is removed, the placeholder comes back.
        map.addFlags(new SettingFlag(2), new SettingFlag(-1), new SettingFlag(0));
        assertEquals(2, map.size());
        assertEquals("2", map.get(2));

        map.removeFlag(new SettingFlag(2));
        map.removeFlag(new SettingFlag(0));
        assertEquals(1, map.size());
        assertTrue(map.containsKey(-1));
    }

    @Test
    public void flagMapJsonRoundTripAndText() throws Exception {
        SettingFlagMap map = new SettingFlagMap();
        map.addFlags(new SettingFlag(3), new SettingFlag(4));
        assertEquals(map, SettingFlagMap.fromJsonArray(map.toJsonArray()));

        JSONArray withJunk = map.toJsonArray().put("not an object");
        // Unlike ActionGroup, a non-object element is skipped and the other flags are still read.
        assertEquals(map, SettingFlagMap.fromJsonArray(withJunk));

        SettingFlagMap one = new SettingFlagMap();
        one.addFlag(new SettingFlag(1));
        // Each entry is followed by a comma and a space, so a trailing ", " stays before the
        // closing brace.
        assertEquals("SettingFlagsMap { " + new SettingFlag(1) + ", }", one.toString());
    }

    @Test
    public void primaryFlagByPriority() {
        SettingFlagMap map = new SettingFlagMap();
        // With no flags, the primary is the -1 flag. Each addition below wins over all flags
        // before it, which gives the priority 2, 1, 0, 3, 4: {4, 3} gives 3, then adding 0 gives
        // 0, and so on.
        assertEquals(-1, map.getPrimaryFlag().b());
        map.addFlags(new SettingFlag(4), new SettingFlag(3));
        assertEquals(3, map.getPrimaryFlag().b());
        map.addFlag(new SettingFlag(0));
        assertEquals(0, map.getPrimaryFlag().b());
        map.addFlag(new SettingFlag(1));
        assertEquals(1, map.getPrimaryFlag().b());
        map.addFlag(new SettingFlag(2));
        assertEquals(2, map.getPrimaryFlag().b());
    }
}
