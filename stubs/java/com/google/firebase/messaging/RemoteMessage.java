/*
 * Stand-in for the Firebase Cloud Messaging SDK: one received push message. Tests (and code) make
 * one with new RemoteMessage.Builder().setFrom(..).setNotification(title, body).addData(k, v).build().
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final String collapseKey;
    private final long sentTime;
    private final Map<String, String> data;
    private final Notification notification;

    private RemoteMessage(Builder b) {
        from = b.from;
        collapseKey = b.collapseKey;
        sentTime = b.sentTime;
        data = Collections.unmodifiableMap(new LinkedHashMap<>(b.data));
        notification = b.notification;
    }

    public String getFrom() {
        return from;
    }

    public String getCollapseKey() {
        return collapseKey;
    }

    public long getSentTime() {
        return sentTime;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** The notification part, or null if the message had none. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        /**
         * The constructor is public here, while Firebase builds a Notification only from a
         * received message.
         */
        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    /**
     * Firebase's builder takes a recipient in its constructor and lacks setFrom, setSentTime and
     * setNotification, which here let a received message be built by hand.
     */
    public static class Builder {
        private String from;
        private String collapseKey;
        private long sentTime;
        private final Map<String, String> data = new LinkedHashMap<>();
        private Notification notification;

        public Builder setFrom(String from) {
            this.from = from;
            return this;
        }

        public Builder setCollapseKey(String collapseKey) {
            this.collapseKey = collapseKey;
            return this;
        }

        public Builder setSentTime(long sentTime) {
            this.sentTime = sentTime;
            return this;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setNotification(String title, String body) {
            this.notification = new Notification(title, body);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(this);
        }
    }
}
