// Stand-in for the Firebase Realtime Database DatabaseReference: a path in the in-process tree.
// Writes apply at once and return an already completed Task.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {
    private static final String KEY_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastTime;
    private static long counter;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) childPath.add(segment);
        }
        return new DatabaseReference(database, childPath);
    }

    /** A child with a new key: 9 characters of time, then 11 of a counter, so keys sort in creation order. */
    public DatabaseReference push() {
        String key;
        synchronized (DatabaseReference.class) {
            lastTime = Math.max(lastTime, System.currentTimeMillis());
            key = encode(lastTime, 9) + encode(counter++, 11);
        }
        return child(key);
    }

    private static String encode(long value, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--, value >>>= 6) chars[i] = KEY_CHARS.charAt((int) (value & 63));
        return new String(chars);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
