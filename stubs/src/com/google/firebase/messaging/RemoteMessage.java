// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging).
// Holds only the sender; tests make one with the public constructor.
package com.google.firebase.messaging;

public class RemoteMessage {
    private final String from;

    public RemoteMessage(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }
}
