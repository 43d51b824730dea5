/*
 * Holds the state of the current call, restores it from the private SharedPreferences file
 * "PhoneState" on construction and writes most fields back through saveValue as they change. Each
 * setter passes the whole object to one StateDataListener, while PhoneStateListeners hear only
 * real phone state changes and are dropped at hangup. toString and fromString form a text round
 * trip, with fromString reading fields by position. An OnPhoneReadyCallback waits for the first
 * non-empty number and fires once.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calldorado.Calldorado;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhoneStateData {
    private static final String TAG = "E6d";


    /**
     * Only printed by toString; parsing and storage do not use it.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    private boolean incomingCall;
    private int phoneState;
    private String phoneNumber;
    private boolean lastCallSuccessful;
    private boolean blocked;
    /**
     * Stored in whole seconds, although setCurrentCallLength takes milliseconds.
     */
    private long currentCallLength;
    private long callStartTime;
    private long previousCallStartTime;

    private boolean mutePressed = false;
    private long hangupTime;
    private StateDataListener stateListener;
    /**
     * Not persisted, so every new instance starts with false.
     */
    private boolean callActive;
    private Calldorado.OnPhoneReadyCallback onPhoneReadyCallback;
    private SharedPreferences prefs;
    private String formattedNumber;
    /**
     * Filled by addStateListener and cleared by setHangupTime.
     */
    private List<PhoneStateListener> stateListeners = new ArrayList<>();
    /**
     * System.currentTimeMillis() at the last real change of phoneState.
     */
    private long phoneStateTime = 0;

    public PhoneStateData(Context context) {
        AdLogger.d(TAG, "new Phone state ... reading from shared preferences first ...");
        prefs = context.getSharedPreferences("PhoneState", Context.MODE_PRIVATE);
        incomingCall = prefs.getBoolean("mIsIncoming", false);
        // false is written before blocked is read back, so every new instance starts unblocked,
        // whatever was saved.
        prefs.edit().putBoolean("blocked", false).apply();
        blocked = prefs.getBoolean("blocked", false);
        phoneState = prefs.getInt("mPhoneState", 0);
        phoneNumber = prefs.getString("phoneNumber", "");
        // Defaults fall back to values read just before: formattedNumber to the saved phoneNumber,
        // and previousCallStartTime to the saved callStartTime.
        formattedNumber = prefs.getString("formattedNumber", phoneNumber);
        lastCallSuccessful = prefs.getBoolean("mIsTheLastCallSuccessful", false);
        currentCallLength = prefs.getLong("mLastCallLength", 0);
        callStartTime = prefs.getLong("mTimeWhenCallWasInitiated", 0);
        previousCallStartTime = prefs.getLong("mPreviousTimeWhenCallWasInitiated", callStartTime);
        mutePressed = prefs.getBoolean("isMutePressed", mutePressed);
        hangupTime = prefs.getLong("timeAtHangup", hangupTime);
        phoneStateTime = prefs.getLong("phoneStateTime", this.phoneStateTime);

    }

    private void notifyListener() {
         // Called by every setter, so the listener sees each single-field change on its own.
         if(stateListener != null) stateListener.onDataChanged(this);
    }



    public void setCallActive(boolean callActive) {
        this.callActive = callActive;
        notifyListener();
    }

    public void setIncomingCall(boolean incomingCall) {
        AdLogger.d(TAG, "setIncomingCall()     mIsIncoming = " +incomingCall);
        this.incomingCall = incomingCall;
        saveValue("mIsIncoming", incomingCall);
        notifyListener();
    }

    public void setStateListener(StateDataListener stateListener) {
        this.stateListener = stateListener;
        // The new listener replaces any earlier one and is called at once with the current data.
        notifyListener();
    }

    public void setMutePressed(boolean mutePressed) {
        this.mutePressed = mutePressed;
        saveValue("isMutePressed", mutePressed);
        notifyListener();
    }

    @Override
    public String toString() {
        // fromString reads fields by their index in this order, so adding, removing or reordering
        // a field means changing the indices and label lengths there too. phoneState prints as a
        // word using Android's CALL_STATE constants, and any other value prints as "unknown".
        return "PhoneStateData{" +
                "sdf=" + timeFormat +
                ", incomingCall=" + incomingCall +
                ", phoneState=" + (phoneState == TelephonyManager.CALL_STATE_OFFHOOK ? "offhook" : phoneState == TelephonyManager.CALL_STATE_RINGING ? "ringing": phoneState == TelephonyManager.CALL_STATE_IDLE ? "idle" : "unknown") +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", currentCallCompleted=" + lastCallSuccessful +
                ", blocked=" + blocked +
                ", currentCallLength=" + currentCallLength +
                ", timeWhenCallWasInitiated=" + callStartTime +
                ", timeWhenPreviousCallWasInitiated=" + previousCallStartTime +
                ", isMutePressed=" + mutePressed +
                ", timeAtHangup=" + hangupTime +
                ", formattedNumber='" + formattedNumber + '\'' +
                ", phoneStateSharedPreference=" + prefs +
                '}';
    }

    public static PhoneStateData fromString(String stringState, Context context) {
        // Starts from the values in SharedPreferences, and every setter below writes back, so
        // parsing a string also overwrites the stored state. If a step throws, fields already set
        // keep their new values and the rest stay as loaded.
        PhoneStateData phoneStateData = new PhoneStateData(context);
        AdLogger.d(TAG, " Before: " + stringState);

        try {
            // After the prefix is cut, splitting on ", " gives fields such as "incomingCall=true",
            // and each substring offset is its label's length, for example 13 for "incomingCall=".
            // Index 0 (the date format) and index 8 (the previous start time) are not read,
            // because setCallStartTime derives the previous time itself.
            String removedFirstAndLastText = stringState.substring(14, stringState.length() - 1);
            String[] arrayData = removedFirstAndLastText.split(", ");
            phoneStateData.setIncomingCall(arrayData[1].substring(13).equals("true"));

            // A word other than the three known ones leaves -1, which toString then prints as
            // "unknown".
            int state = -1;
            if (arrayData[2].substring(11).equals("offhook")) {
                state = TelephonyManager.CALL_STATE_OFFHOOK;
            } else if (arrayData[2].substring(11).equals("ringing")) {
                state = TelephonyManager.CALL_STATE_RINGING;
            } else if (arrayData[2].substring(11).equals("idle")) {
                state = TelephonyManager.CALL_STATE_IDLE;
            }

            phoneStateData.setPhoneState(state);
            phoneStateData.setPhoneNumber(arrayData[3].substring(13, arrayData[3].length() - 1));
            phoneStateData.setLastCallSuccessful(arrayData[4].substring(21).equals("true"));
            phoneStateData.setBlocked(arrayData[5].substring(8).equals("true"));
            // The text holds seconds and the setter expects milliseconds, so
            // "currentCallLength=42" becomes 42000 and is stored as 42 again.
            phoneStateData.setCurrentCallLength(Long.valueOf(arrayData[6].substring(18)) * 1000);
            phoneStateData.setCallStartTime(Long.valueOf(arrayData[7].substring(25)));
            // previousCallStartTime
            phoneStateData.setMutePressed(arrayData[9].substring(14).equals("true"));
            phoneStateData.setHangupTime(Long.valueOf(arrayData[10].substring(13)));
            phoneStateData.setFormattedNumber(arrayData[11].substring(17, arrayData[11].length() - 1));
        } catch (Exception e) {
            AdLogger.d(TAG, "fromString: " + e);
        }

        AdLogger.d(TAG, " After: " + phoneStateData.toString());
        return phoneStateData;
    }

    public long getHangupTime() {
        return hangupTime;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isCallActive() {
        return callActive;
    }

    public   synchronized void setLastCallSuccessful(boolean lastCallSuccessful) {
        this.lastCallSuccessful = lastCallSuccessful;
        saveValue("mIsTheLastCallSuccessful", lastCallSuccessful);
        notifyListener();
    }

    public  synchronized boolean isLastCallSuccessful() {
        return lastCallSuccessful;
    }

    public long getCallStartTime() {
        return callStartTime;
    }

    public int getPhoneState() {
        return phoneState;
    }

    public boolean isIncomingCall() {
        return incomingCall;
    }

    public void setBlocked(boolean blocked) {
        AdLogger.d(TAG, "setBlocked()   blocked = " + blocked);
        this.blocked = blocked;
        saveValue("blocked", blocked);
        notifyListener();
    }

    public long getPhoneStateTime() {
        return phoneStateTime;
    }

    public void setPhoneNumber(String number) {
        AdLogger.d(TAG, "setPhoneNumber()    number = " +number);

        // null becomes "" and whitespace is trimmed before the number is checked or stored.
        number = (number != null ? number : "");

        this.phoneNumber = number.trim();

        // A pending ready callback fires only for a non-empty number and is cleared afterwards, so
        // it runs at most once.
        if (onPhoneReadyCallback != null && phoneNumber.length() > 0)
        {
            onPhoneReadyCallback.a(this.phoneNumber);
            onPhoneReadyCallback = null;
        }

        saveValue("phoneNumber", phoneNumber);
        notifyListener();
    }

    public  void setCallStartTime(long timeWhenCallWasInitiated) {
        AdLogger.d(TAG, "setTimeWhenCallWasInitiated()    mTimeWhenCallWasInitiated = " + timeWhenCallWasInitiated);
        // The old start time moves into previousCallStartTime first: with 1000 stored, setting
        // 5000 leaves previous 1000 and current 5000.
        previousCallStartTime = this.callStartTime;
        this.callStartTime = timeWhenCallWasInitiated;
        saveValue("mTimeWhenCallWasInitiated", timeWhenCallWasInitiated);
        saveValue("mPreviousTimeWhenCallWasInitiated", previousCallStartTime);
        notifyListener();
    }

    public long getCurrentCallLength() {
        AdLogger.d(TAG, "getCurrentCallLength: " +currentCallLength);
        return currentCallLength;
    }

    /**
     * Sets length of the call in seconds
     *
     * @param currentCallLength length in millis
     */
    public void setCurrentCallLength(long currentCallLength) {
        // Truncates milliseconds to whole seconds: 65432 gives 65, and anything under 1000,
        // including negatives, gives 0.
        long lenSeconds = currentCallLength >= 1000 ? currentCallLength / 1000 : 0;
        AdLogger.d(TAG, "setCurrentCallLength: " + currentCallLength + ", in seconds " + lenSeconds);
        this.currentCallLength = lenSeconds;
        saveValue("mLastCallLength", lenSeconds);
        notifyListener();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setHangupTime(long timeAtHangup) {
        this.hangupTime = timeAtHangup;
        saveValue("timeAtHangup", timeAtHangup);
        // Hangup drops every PhoneStateListener, so each must be added again to hear later state
        // changes.
        stateListeners.clear();
        notifyListener();
    }

    public void setPhoneState(int phoneState) {
        // The state is saved even when unchanged, but phoneStateTime and the PhoneStateListeners
        // are touched only on a real change; the StateDataListener is told either way.
        saveValue("mPhoneState", phoneState);
        if(this.phoneState != phoneState){
            phoneStateTime = System.currentTimeMillis();
            saveValue("phoneStateTime", phoneStateTime);
            this.phoneState = phoneState;
            for(PhoneStateListener listener : stateListeners)
            {
                AdLogger.d(TAG, "setPhoneState: notify");
                listener.onPhoneStateChanged(phoneState);
            }
        }


        notifyListener();
    }

    public boolean isMutePressed() {
        return mutePressed;
    }

    public String getFormattedNumber() {
        return formattedNumber;
    }

    public void setFormattedNumber(String fNumber) {
        AdLogger.d(TAG, "setFormattedNumber()     fNumber = " + fNumber);
        // null and empty input both store an empty string.
        fNumber = TextUtils.isEmpty(fNumber) ? "" : fNumber;
        this.formattedNumber = fNumber;
        saveValue("formattedNumber", fNumber);
        notifyListener();
    }

    public interface StateDataListener {
        void onDataChanged(PhoneStateData phoneStateData);
    }

    public interface PhoneStateListener {
        void onPhoneStateChanged(int phoneState);
    }
    public void addStateListener(PhoneStateListener stateListener){
        // The listener gets the current state at once, before it is added; adding the same
        // listener twice makes it hear each change twice.
        stateListener.onPhoneStateChanged(phoneState);
        stateListeners.add(stateListener);
    }

    public void setOnPhoneReady(Calldorado.OnPhoneReadyCallback onPhoneReadyCallback) {
        // With a number already known, the callback fires right away and is not kept; otherwise it
        // waits until setPhoneNumber receives a non-empty number.
        if (phoneNumber != null && phoneNumber.length() > 0)
        {
            onPhoneReadyCallback.a(phoneNumber);
            this.onPhoneReadyCallback = null;
        }
        else {
            this.onPhoneReadyCallback = onPhoneReadyCallback;
        }
        notifyListener();
    }

    private void saveValue(String key, Object value){
        SharedPreferences.Editor editor = prefs.edit();
        // Only Integer, String, Boolean, Long and Float are written; a value of any other type is
        // skipped without notice.
        if(value instanceof Integer){
            editor.putInt(key, (Integer)value);
        }
        else if(value instanceof String){
            editor.putString(key, (String) value);
        }
        else if(value instanceof Boolean){
            editor.putBoolean(key, (Boolean) value);
        }
        else if(value instanceof Long){
            editor.putLong(key, (Long) value);
        }
        else if(value instanceof Float){
            editor.putFloat(key, (Float) value);
        }
        // commit writes synchronously on the calling thread, so every setter that saves waits for
        // the write before it returns.
        editor.commit();
    }
}
