/*
 * Boots MainActivity under Robolectric with BillingServiceStandIn registered for binds to the Play
 * billing component and a database data file set. It then replays taps named in system properties
 * and prints the visible texts after each one. The static helpers are shared with the tests: call
 * hostBilling before launch, then tap and settle in turn, and use visibleTexts or find to inspect
 * the result. settle is what completes each step.
 */
package com.pelrefen.bettingapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start, under Robolectric as the host; it does the host's part and no more (settings in the
 * README). Not a test: `mvn -q test -Dtest=Launcher -Dtaps=tab_store,sub2_info`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static final String DEFAULT_CATALOGUE =
            "subscription_1_month=4.99,subscription_6_months=19.99,subscription_12_months=29.99";

    @Test
    public void start() throws Exception {
        // An existing data-file property wins; otherwise the sample data is used.
        if (System.getProperty(FirebaseDatabase.DATA_FILE_PROPERTY) == null) {
            System.setProperty(FirebaseDatabase.DATA_FILE_PROPERTY, "stubs/sample-data.json");
        }
        hostBilling(System.getProperty("catalogue", DEFAULT_CATALOGUE));
        Activity activity = launch().get();
        System.out.println("== started: " + visibleTexts(activity));
        // The taps property is a comma-separated list in which blank entries are skipped. Each tap
        // is followed by settle, so the printed texts show its effects.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (!tap.trim().isEmpty()) {
                tap(activity, tap.trim());
                settle(activity);
                System.out.println("== after " + tap.trim() + ": " + visibleTexts(activity));
            }
        }
        // The window is drawn to the path in the screenshot property only in native graphics mode.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            String png = System.getProperty("screenshot", "target/screenshot.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                draw(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== window drawn to " + png);
        }
    }

    public static ActivityController<MainActivity> launch() throws InterruptedException {
        // setup takes the activity through create, start, resume and becoming visible, and settle
        // then lets billing setup and queries finish.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle(controller.get());
        return controller;
    }

    /** Registers a stand-in selling the catalogue ("product=price,...") as Play's billing service. */
    public static BillingServiceStandIn hostBilling(String catalogue) {
        // Each entry splits on '=', so "subscription_1_month=4.99" maps that product to "4.99". An
        // entry without '=' throws, and a repeated product keeps its last price.
        Map<String, String> prices = new HashMap<>();
        for (String entry : catalogue.split(",")) {
            prices.put(entry.split("=")[0].trim(), entry.split("=")[1].trim());
        }
        BillingServiceStandIn billing = new BillingServiceStandIn(prices);
        // Binds to this component name now return this service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
        return billing;
    }

    private static Bitmap draw(Activity activity) {
        View window = activity.getWindow().getDecorView();
        // createBitmap rejects a zero size, so a window that has not been laid out is drawn into a
        // 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Runs the main looper and draws the window (scrolls move on when drawn) until all is done. */
    public static void settle(Activity activity) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Gives up with an AssertionError after 1000 rounds, each of which sleeps 5 ms.
        for (int i = 0; i < 1000; i++) {
            boolean querying = false;
            // The query check is taken before idling. A round that saw the thread therefore runs
            // at least once more, which delivers the result it posted to the main thread.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                querying |= thread.getName().equals("IabHelper");
            }
            main.idleFor(Duration.ofSeconds(1));
            draw(activity);
            main.idle();
            if (!querying && main.isIdle()) {
                return;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("the app did not settle");
    }

    /** Taps the shown view with the id of that name, else the menu item, else the shown view with that text. */
    public static void tap(Activity activity, String target) {
        // getIdentifier returns 0 for an unknown name, which makes find match by text instead. If
        // no view is found, the menu item with that id is clicked, and that id is 0 when the name
        // was unknown.
        int id = activity.getResources().getIdentifier(target, "id", activity.getPackageName());
        View view = find(activity.getWindow().getDecorView(), id, target);
        if (view != null) {
            view.performClick();
        } else {
            shadowOf(activity).clickMenuItem(id);
        }
    }

    /** The first shown view that has the id, or else (id 0) the text. */
    public static View find(View view, int id, String text) {
        // Searches depth-first in child order; a view counts only if it and all its ancestors are
        // shown.
        if (view.isShown() && (id != 0 ? view.getId() == id
                : view instanceof TextView && text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        // Texts of the latest dialog are added after the window's if it is still showing, so info
        // dialogs are included.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A text counts only if it is shown, at least partly on screen, and not empty.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
