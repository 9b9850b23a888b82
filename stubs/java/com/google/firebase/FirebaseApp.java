/* Stand-in for the Firebase core SDK: app initialisation (nothing to set up, no network). */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    /**
     * The context is ignored and no options are read here, while Firebase loads the app's options
     * from its resources and may return null.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
