/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a read of a path.
 * Children always come in key order (plain string order) here, so orderByKey() changes nothing.
 */
package com.google.firebase.database;

public class Query {

    final FirebaseDatabase mDatabase;
    final String mPath;
    final int mLimitToLast;

    Query(FirebaseDatabase database, String path, int limitToLast) {
        mDatabase = database;
        mPath = path;
        mLimitToLast = limitToLast;
    }

    public Query orderByKey() {
        return this;
    }

    /** Keeps the last {@code limit} children in key order. */
    public Query limitToLast(int limit) {
        return new Query(mDatabase, mPath, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        mDatabase.listen(this, listener);
        return listener;
    }

    /** Stops the listener on this query's path, whichever query of that path added it. */
    public void removeEventListener(ValueEventListener listener) {
        mDatabase.stop(mPath, listener);
    }
}
