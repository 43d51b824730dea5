/*
 * Checks that PhoneStateData saves each setter's value so that a new instance on the same context
 * reads it back, that its listeners and phone-ready callback fire when expected, and that toString
 * and fromString carry the whole state. The round-trip test clears the "PhoneState"
 * SharedPreferences file between the two steps, so that only the text can supply the values.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateDataTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void setterValuesAreRestoredByANewInstance() {
        PhoneStateData data = new PhoneStateData(context);
        data.setIncomingCall(true);
        data.setPhoneState(TelephonyManager.CALL_STATE_RINGING);
        // The number is expected trimmed, and with no formatted number set, the formatted form
        // falls back to it.
        data.setPhoneNumber(" 555 ");
        data.setCallStartTime(1000);
        // The second start time replaces the first.
        data.setCallStartTime(5000);
        // The length is set in milliseconds and read in whole seconds: 65432 becomes 65.
        data.setCurrentCallLength(65432);
        data.setBlocked(true);

        PhoneStateData restored = new PhoneStateData(context);
        assertTrue(restored.isIncomingCall());
        assertEquals(TelephonyManager.CALL_STATE_RINGING, restored.getPhoneState());
        assertEquals("555", restored.getPhoneNumber());
        assertEquals("555", restored.getFormattedNumber());
        assertEquals(5000, restored.getCallStartTime());
        assertEquals(65, restored.getCurrentCallLength());
        // Blocked is expected not to carry over to a new instance, though the string round trip
        // keeps it.
        assertFalse(restored.isBlocked());
    }

    @Test
    public void listenersHearChanges() {
        PhoneStateData data = new PhoneStateData(context);
        List<PhoneStateData> changes = new ArrayList<>();
        List<Integer> states = new ArrayList<>();
        // setStateListener hears the whole PhoneStateData on each change; addStateListener hears
        // only the int state.
        data.setStateListener(changes::add);
        data.addStateListener(states::add);

        data.setPhoneState(TelephonyManager.CALL_STATE_IDLE);
        data.setPhoneState(TelephonyManager.CALL_STATE_OFFHOOK);
        data.setHangupTime(7);
        data.setPhoneState(TelephonyManager.CALL_STATE_IDLE);

        // The data listener hears every setter; the state listener hears its start state, then
        // only the real change before the hangup.
        assertEquals(5, changes.size());
        assertEquals(List.of(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.CALL_STATE_OFFHOOK), states);
    }

    @Test
    public void phoneReadyFiresOnceOnFirstNumber() {
        PhoneStateData data = new PhoneStateData(context);
        List<String> numbers = new ArrayList<>();
        data.setOnPhoneReady(numbers::add);

        // A blank number does not fire the callback, the first real one fires it once, and later
        // numbers do not.
        data.setPhoneNumber("  ");
        data.setPhoneNumber("555");
        data.setPhoneNumber("777");
        assertEquals(List.of("555"), numbers);

        // Setting a callback again fires it at once with the current number.
        data.setOnPhoneReady(numbers::add);
        assertEquals(List.of("555", "777"), numbers);
    }

    @Test
    public void stringRoundTrip() {
        PhoneStateData data = new PhoneStateData(context);
        data.setIncomingCall(true);
        data.setPhoneState(TelephonyManager.CALL_STATE_OFFHOOK);
        data.setPhoneNumber("555");
        data.setLastCallSuccessful(true);
        data.setBlocked(true);
        data.setCurrentCallLength(42000);
        data.setCallStartTime(1234);
        data.setMutePressed(true);
        data.setHangupTime(99);
        data.setFormattedNumber("+1 555");
        String text = data.toString();
        context.getSharedPreferences("PhoneState", Context.MODE_PRIVATE).edit().clear().commit();

        PhoneStateData back = PhoneStateData.fromString(text, context);
        assertTrue(back.isIncomingCall());
        assertEquals(TelephonyManager.CALL_STATE_OFFHOOK, back.getPhoneState());
        assertEquals("555", back.getPhoneNumber());
        assertTrue(back.isLastCallSuccessful());
        assertTrue(back.isBlocked());
        // 42000 ms comes back as 42 s, by the same seconds rule as above.
        assertEquals(42, back.getCurrentCallLength());
        assertEquals(1234, back.getCallStartTime());
        assertTrue(back.isMutePressed());
        assertEquals(99, back.getHangupTime());
        assertEquals("+1 555", back.getFormattedNumber());
    }
}
