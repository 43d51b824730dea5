/*
 * The one application-wide instance, holding the application context.
 */
package com.calldorado;

import android.content.Context;

public class CalldoradoApplication {

    private static CalldoradoApplication instance;

    private final Context context;

    private CalldoradoApplication(Context context) {
        this.context = context;
    }

    /**
     * Builds the instance on the first call from the given context's application context; later
     * calls ignore their argument and return that same instance, and synchronized keeps two first
     * calls from building two.
     */
    public static synchronized CalldoradoApplication V(Context context) {
        if (instance == null) {
            instance = new CalldoradoApplication(context.getApplicationContext());
        }
        return instance;
    }

    public Context y() {
        return context;
    }
}
