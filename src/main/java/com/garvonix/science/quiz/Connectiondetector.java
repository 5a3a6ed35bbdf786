/*
 * Reports whether the device has a connected active network through the ConnectivityManager of an
 * application context. The no-argument constructor finds the running application by reflection on
 * the platform's ActivityThread. getInstance keeps the given context's application context and
 * returns a new detector on every call.
 */
package com.garvonix.science.quiz;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether the device has a connected network, from the platform's ConnectivityManager.
 * Without a context it asks through the running application's.
 */
public class Connectiondetector {
    private final Context context;

    public Connectiondetector() {
        this(currentApplication());
    }

    private Connectiondetector(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Connectiondetector getInstance(Context context) {
        return new Connectiondetector(context);
    }

    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and a missing active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static Context currentApplication() {
        try {
            // A failed reflective lookup becomes an IllegalStateException.
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
    }
}
