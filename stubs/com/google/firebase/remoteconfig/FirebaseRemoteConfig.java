/*
 * Stand-in for the remote config service (not reachable here). publish() is the console's part:
 * it sets the values that the service serves. fetch() copies them and completes a real Task,
 * activateFetched() makes the fetched values active, getString() reads the active ones.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static Map<String, String> published = new HashMap<>();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    public static synchronized void publish(Map<String, String> values) {
        published = new HashMap<>(values);
    }

    public static FirebaseRemoteConfig getInstance() {
        // Each call gives a new object with nothing active, while the real getInstance always
        // returns one shared instance that keeps its activated values.
        return new FirebaseRemoteConfig();
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        synchronized (FirebaseRemoteConfig.class) {
            fetched = new HashMap<>(published);
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }
}
