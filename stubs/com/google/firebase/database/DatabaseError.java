/* Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): why a read failed. */
package com.google.firebase.database;

public class DatabaseError {

    private final String mMessage;

    DatabaseError(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
