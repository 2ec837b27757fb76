/*
 * Checks MainActivity's tab bar: the app starts on Tips, each tab shows its screen's texts, and a
 * show-store broadcast switches tabs only while the activity is resumed. Each test sets the sample
 * data file and registers the default catalogue before launching, so billing setup reaches the
 * service in every run.
 */
package com.pelrefen.bettingapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RadioGroup;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTipsAndTheTabsOpenTheirScreens() throws Exception {
        System.setProperty(FirebaseDatabase.DATA_FILE_PROPERTY, "stubs/sample-data.json");
        Launcher.hostBilling(Launcher.DEFAULT_CATALOGUE);
        Activity activity = Launcher.launch().get();

        RadioGroup tabs = activity.findViewById(R.id.main_tab_bar);
        assertEquals(R.id.tab_tips, tabs.getCheckedRadioButtonId());
        // The Tips screen is recognised by its Today, Tomorrow and History labels.
        assertTrue(Launcher.visibleTexts(activity).containsAll(Arrays.asList("Today", "Tomorrow", "History")));

        // Each tap is followed by settle, so the texts checked are those present after any billing
        // query and redraw.
        Launcher.tap(activity, "tab_store");
        Launcher.settle(activity);
        assertTrue(Launcher.visibleTexts(activity).containsAll(Arrays.asList("1 month", "6 months", "12 months")));

        Launcher.tap(activity, "tab_profile");
        Launcher.settle(activity);
        assertTrue(Launcher.visibleTexts(activity).contains("No active subscription"));

        Launcher.tap(activity, "tab_tips");
        Launcher.settle(activity);
        assertTrue(Launcher.visibleTexts(activity).contains("History"));
    }

    @Test
    public void onlyTheResumedActivityOpensTheStoreOnRequest() throws Exception {
        System.setProperty(FirebaseDatabase.DATA_FILE_PROPERTY, "stubs/sample-data.json");
        Launcher.hostBilling(Launcher.DEFAULT_CATALOGUE);
        ActivityController<MainActivity> controller = Launcher.launch();
        RadioGroup tabs = controller.get().findViewById(R.id.main_tab_bar);
        Intent showStore = new Intent(Constants.BROADCAST_SHOW_STORE);

        controller.pause();
        // sendBroadcastSync delivers on this thread before returning, so the tab can be checked at
        // once. While the activity is paused, the tab stays on Tips.
        LocalBroadcastManager.getInstance(controller.get()).sendBroadcastSync(showStore);
        assertEquals(R.id.tab_tips, tabs.getCheckedRadioButtonId());

        controller.resume();
        // After resume, the same broadcast moves the checked tab to Store.
        LocalBroadcastManager.getInstance(controller.get()).sendBroadcastSync(showStore);
        assertEquals(R.id.tab_store, tabs.getCheckedRadioButtonId());
    }
}
