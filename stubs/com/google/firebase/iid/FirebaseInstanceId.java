package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID, which no registry here serves: this process's instance
 * token, made here once, at random.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    /**
     * This is a new random UUID per process, while the library's token is issued by Firebase and
     * kept across launches.
     */
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<InstanceIdResult>(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        }, null);
    }
}
