/*
 * Stand-in for the Firebase Cloud Messaging SDK: topic subscription without any network. Subscribed
 * topics are only recorded; a test can read them with FirebaseMessaging.getSubscribedTopics().
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final List<String> topics = Collections.synchronizedList(new ArrayList<>());

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    /** Topics passed to subscribeToTopic so far, oldest first (for tests). */
    public static List<String> getSubscribedTopics() {
        synchronized (topics) {
            return new ArrayList<>(topics);
        }
    }
}
