// Stand-in for Firebase Cloud Messaging's client, which needs a Firebase project, Google Play
// services and Google's servers, none of which can be had here. Its token task always fails.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        // The real client's task can succeed with a registration token.
        return Tasks.forException(new IOException("No push service is reachable here"));
    }
}
