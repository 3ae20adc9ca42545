package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for the push-token service (Firebase Instance ID), which can't be reached here: it
 * hands out one random device token per app process. No push message is ever sent to it.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
