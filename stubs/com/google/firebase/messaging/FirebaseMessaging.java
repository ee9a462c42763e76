/* Stand-in for Firebase Cloud Messaging (not served): it keeps the topics this device subscribed to. */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = new CopyOnWriteArraySet<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        // Any name is kept; the real client rejects malformed topic names.
        topics.add(topic);
        return Tasks.forResult(null);
    }
}
