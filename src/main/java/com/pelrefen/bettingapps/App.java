/*
 * Holds process-wide state. At startup it reads whether this build is flagged paid, then exposes
 * itself as a static singleton with one lazily created Preferences. isPaid also honours a stored
 * purchase flag, while isPaidApp reports only the build flag.
 */
package com.pelrefen.bettingapps;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class App extends Application {

    private Preferences mPreferences;
    private static App sInstance;

    private boolean mIsPaidApp;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        mIsPaidApp = getResources().getBoolean(R.bool.is_paid);
        // sInstance is set only here, so getInstance returns null until onCreate has run.
        sInstance = this;
    }

    public static App getInstance() {
        return sInstance;
    }

    public Preferences getPrefs() {
        if (mPreferences == null) {
            mPreferences = new Preferences(this);
        }

        return mPreferences;
    }

    public boolean isPaid() {
        return mIsPaidApp || getPrefs().getBoolean(Preferences.KEY_IS_PAID, false);
    }

    public boolean isPaidApp() {
        return mIsPaidApp;
    }

}
