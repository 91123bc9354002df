package com.torrora.android.sdk.model;

/**
 * Stand-in for the platform SDK's login state; 1 is success.
 */
public class QGUserHolder {
    private final int stateCode;

    public QGUserHolder(int stateCode) {
        this.stateCode = stateCode;
    }

    public int getStateCode() {
        return stateCode;
    }
}
