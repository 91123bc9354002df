/*
 * An immutable user triple, set once by the constructor.
 */
package com.torrora.android.sdk.bean;

/**
 * Stand-in for the platform SDK's signed-in user.
 */
public class QGUserData {
    private final String uid;
    private final String displayUid;
    private final String token;

    public QGUserData(String uid, String displayUid, String token) {
        this.uid = uid;
        this.displayUid = displayUid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getdisplayUid() {
        return displayUid;
    }

    public String getToken() {
        return token;
    }
}
