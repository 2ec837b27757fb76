/*
 * Stand-in for Fabric, the analytics and crash-reporting SDK, which no reachable registry serves:
 * it starts nothing and sends nothing; it writes to the log which kits the app started.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {

    public static void with(Context context, Object... kits) {
        Log.i("Fabric", "Stand-in started with " + Arrays.toString(kits));
    }
}
