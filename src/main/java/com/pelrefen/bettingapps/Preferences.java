/*
 * Wraps one private SharedPreferences file with typed getters and setters keyed by the constants
 * below; the shared instance comes from App through getInstance. Each write commits before
 * returning, and each accessor is synchronized on this object.
 */
package com.pelrefen.bettingapps;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    private static final String TAG = Preferences.class.getSimpleName();

    private final SharedPreferences mSharedPreferences;

    /**
     * KEY_IS_PAID holds the purchase flag that App.isPaid combines with the build flag.
     */
    public static final String KEY_ODDS_TYPE = "odds_type";
    public static final String KEY_IS_PAID = "is_paid";

    /**
     * For each subscription index, one key holds the price in currency units as a float and the
     * other holds the formatted display string.
     */
    public static final String KEY_SUBSCRIPTION1_PRICE = "sub1_price";
    public static final String KEY_SUBSCRIPTION1_PRICE_STRING = "sub1_price_string";
    public static final String KEY_SUBSCRIPTION2_PRICE = "sub2_price";
    public static final String KEY_SUBSCRIPTION2_PRICE_STRING = "sub2_price_string";
    public static final String KEY_SUBSCRIPTION3_PRICE = "sub3_price";
    public static final String KEY_SUBSCRIPTION3_PRICE_STRING = "sub3_price_string";

    private static final String GENERAL_PREFERENCES = "general_preferences";

    /**
     * Returns App's lazily created instance, so App.onCreate must have run first.
     */
    public static Preferences getInstance() {
        return App.getInstance().getPrefs();
    }

    public Preferences(Application app) {
        mSharedPreferences = app.getSharedPreferences(GENERAL_PREFERENCES, Context.MODE_PRIVATE);
    }

    public synchronized long getLong(String key, long defValue) {
        return mSharedPreferences.getLong(key, defValue);
    }

    public synchronized void put(String key, long value) {
        // commit writes synchronously on the calling thread; its success result is not checked,
        // and the same holds for every put below.
        mSharedPreferences.edit().putLong(key, value).commit();
    }

    public synchronized void clear(String key) {
        mSharedPreferences.edit().remove(key).commit();
    }

    public synchronized int getInt(String key, int defValue) {
        return mSharedPreferences.getInt(key, defValue);
    }

    public synchronized void put(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).commit();
    }

    /**
     * Returns null when the key is absent, since no default can be supplied.
     */
    public synchronized String getString(String key) {
        return mSharedPreferences.getString(key, null);
    }

    public synchronized void put(String key, String value) {
        mSharedPreferences.edit().putString(key, value).commit();
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        return mSharedPreferences.getBoolean(key, defValue);
    }

    public synchronized void put(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).commit();
    }

    public synchronized float getFloat(String key, float defValue) {
        return mSharedPreferences.getFloat(key, defValue);
    }

    public synchronized void put(String key, float value) {
        mSharedPreferences.edit().putFloat(key, value).commit();
    }

}
