package com.google.firebase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Stand-in for Firebase's app object (firebase-common is not served here). It holds the
 * application context and one instance of each service. The host initializes it, as Firebase's
 * start-up provider does on a device; a new initializeApp starts with new services.
 */
public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context context;
    private final Map<Class<?>, Object> services = new HashMap<>();

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    /** The app's one instance of a service, made on first use. */
    public synchronized <T> T get(Class<T> type, Supplier<T> create) {
        Object service = services.get(type);
        if (service == null) {
            service = create.get();
            services.put(type, service);
        }
        return type.cast(service);
    }
}
