package com.google.firebase.iid;

/**
 * Stand-in for Firebase Instance ID: what getInstanceId() gives.
 */
public interface InstanceIdResult {
    String getToken();
}
