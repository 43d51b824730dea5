/*
 * Holds the library's public callback types.
 */
package com.calldorado;

public class Calldorado {

    /**
     * Told once the phone number of the current call is known.
     */
    public interface OnPhoneReadyCallback {
        void a(String number);
    }
}
