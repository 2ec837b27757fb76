/*
 * Stand-in for the Firebase Realtime Database client, which no reachable registry serves: a local,
 * read-only database over the JSON tree in the file that the system property firebase.database.file
 * names. The file is read each time a listener is added; the listener hears that value once, on the
 * main thread after the call has returned, unless it was removed before. Nothing is cached or synced.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    public static final String DATA_FILE_PROPERTY = "firebase.database.file";

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Each listener and the path it listens to. */
    private final Map<ValueEventListener, String> mListeners = new IdentityHashMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path.replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    void listen(final Query query, final ValueEventListener listener) {
        mListeners.put(listener, query.mPath);
        DataSnapshot snapshot = null;
        DatabaseError error = null;
        try {
            snapshot = read(query);
        } catch (Exception e) {
            error = new DatabaseError("Could not read " + System.getProperty(DATA_FILE_PROPERTY) + ": " + e);
        }
        final DataSnapshot finalSnapshot = snapshot;
        final DatabaseError finalError = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!query.mPath.equals(mListeners.get(listener))) {
                    return;
                }
                if (finalError != null) {
                    listener.onCancelled(finalError);
                } else {
                    listener.onDataChange(finalSnapshot);
                }
            }
        });
    }

    void stop(String path, ValueEventListener listener) {
        if (path.equals(mListeners.get(listener))) {
            mListeners.remove(listener);
        }
    }

    private static DataSnapshot read(Query query) throws Exception {
        Object node = new JSONTokener(new String(Files.readAllBytes(Paths.get(System.getProperty(DATA_FILE_PROPERTY))),
                "UTF-8")).nextValue();
        String key = null;
        for (String segment : query.mPath.split("/")) {
            if (!segment.isEmpty()) {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(segment) : null;
                key = segment;
            }
        }
        if (query.mLimitToLast > 0 && node instanceof JSONObject) {
            List<String> keys = new ArrayList<>(DataSnapshot.sortedKeys((JSONObject) node));
            for (String k : keys.subList(0, Math.max(0, keys.size() - query.mLimitToLast))) {
                ((JSONObject) node).remove(k);
            }
        }
        return new DataSnapshot(key, node);
    }
}
