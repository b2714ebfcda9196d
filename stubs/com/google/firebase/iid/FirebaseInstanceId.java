// Stand-in for Firebase instance ids (the push service is a host, not served): a token made on this machine,
// kept in the app's preferences; the task fails while FirebaseApp has not been started.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId s_instance = new FirebaseInstanceId();

    /**
     * Firebase throws here before FirebaseApp starts, while this stub fails the task instead.
     */
    public static FirebaseInstanceId getInstance() {
        return s_instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        FirebaseApp app = FirebaseApp.getInstanceOrNull();
        if (app == null) {
            return new Task<InstanceIdResult>(null, new IllegalStateException("FirebaseApp is not initialized"));
        }
        SharedPreferences prefs = app.getApplicationContext().getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        String strId = prefs.getString("id", null);
        if (strId == null) {
            strId = UUID.randomUUID().toString();
            // The token is made here, not fetched from Firebase's server.
            prefs.edit().putString("id", strId).putString("token", strId + ":" + UUID.randomUUID()).apply();
        }
        final String id = strId;
        final String token = prefs.getString("token", null);
        return new Task<InstanceIdResult>(new InstanceIdResult() {
            public String getId() {
                return id;
            }

            public String getToken() {
                return token;
            }
        }, null);
    }
}
