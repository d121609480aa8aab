// Stand-in for the Firebase Realtime Database Query: a location in the in-process tree that can be
// read once; the callback always comes later, on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(
                new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), database.read(path))));
    }
}
