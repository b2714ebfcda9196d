// Stand-in for Firebase (a push service host, not served outside Google's repository): remembers the app it was started for.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp s_instance;
    private final Context m_context;

    private FirebaseApp(Context context) {
        m_context = context.getApplicationContext();
    }

    /**
     * No options are read, whereas Firebase returns null when the resources hold none.
     */
    public static FirebaseApp initializeApp(Context context) {
        if (s_instance == null) s_instance = new FirebaseApp(context);
        return s_instance;
    }

    /** The started app, or null before initializeApp. */
    public static FirebaseApp getInstanceOrNull() {
        return s_instance;
    }

    public Context getApplicationContext() {
        return m_context;
    }
}
