package com.google.firebase.iid;

/**
 * Stand-in for the push service's instance id (no registry serves it): holds the push token that
 * the last new-token intent to a FirebaseMessagingService handed in, null before that.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private volatile String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    /**
     * The library class has no such setter.
     */
    public void setToken(String token) {
        this.token = token;
    }
}
