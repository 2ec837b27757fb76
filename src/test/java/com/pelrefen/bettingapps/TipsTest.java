/*
 * Tests the tips pages, the odds-format menu and the premium lock against a local database whose
 * date keys are made from today's date. Before each test, a JSON tree of tips is written to a
 * temporary file, and the database stub is pointed at it through a system property. Billing gets
 * the default catalogue and the app is launched. Each test then taps tabs or menu items, settles,
 * and reads the visible texts.
 */
package com.pelrefen.bettingapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The pages, the odds format and the premium lock, over a database with dates made from today. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp")
public class TipsTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so each test writes
     * its own db.json.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;

    @Before
    public void startWithTips() throws Exception {
        // Today holds A, B and C, with C the only premium tip. Tomorrow holds D. Past days hold E
        // (1 day ago), F (14 days ago) and G (40 days ago). The "latest" key is not a date. A
        // tip's timeStamp is a fixed instant minus its age, so a larger age means an older tip.
        JSONObject posts = new JSONObject()
                .put(day(0), new JSONObject().put("a", tip("A", "2.3", 0, 3)).put("b", tip("B", "1.1", 0, 1))
                        .put("c", tip("C", "2.5", 1, 2)))
                .put(day(1), new JSONObject().put("d", tip("D", "3.0", 0, 0)))
                .put(day(-1), new JSONObject().put("e", tip("E", "1.5", 0, 1000)))
                .put(day(-14), new JSONObject().put("f", tip("F", "1.5", 0, 14000)))
                .put(day(-40), new JSONObject().put("g", tip("G", "1.5", 0, 40000)))
                .put("latest", new JSONObject().put("h", tip("H", "1.5", 0, 0)));
        File data = folder.newFile("db.json");
        Files.write(data.toPath(), new JSONObject().put("posts", posts).toString().getBytes(StandardCharsets.UTF_8));
        // Set before the launch, because the database stub reads the file named by this property
        // each time a listener is added.
        System.setProperty(FirebaseDatabase.DATA_FILE_PROPERTY, data.getPath());
        Launcher.hostBilling(Launcher.DEFAULT_CATALOGUE);
        activity = Launcher.launch().get();
    }

    private static String day(int offset) {
        // Keys are formatted with the server date format, so they match the keys the app reads for
        // today, tomorrow and past days.
        return Constants.SERVER_DATE_FORMAT.format(new Date(System.currentTimeMillis() + offset * Constants.ONE_DAY));
    }

    /**
     * The odd is stored as a string and premium as 0 or 1. unknownKey checks that keys the tip
     * class lacks are ignored when tips are read.
     */
    private static JSONObject tip(String name, String odd, int premium, long age) throws Exception {
        return new JSONObject().put("competition", "League " + name).put("firstTeam", "Home " + name)
                .put("secondTeam", "Away " + name).put("bookie", "Bookie " + name).put("typeOdd", "Type " + name)
                .put("odd", odd).put("premium", premium).put("timeStamp", 1800000000000L - age).put("unknownKey", 1);
    }

    @Test
    public void todayAndTomorrowListTheirTipsNewestFirst() throws Exception {
        List<String> today = Launcher.visibleTexts(activity);
        assertTrue(today.containsAll(Arrays.asList("League B", "Home B", "Away B", "Bookie B", "Type B", "1.1")));
        // Newest first by timeStamp: B (age 1) comes before C (age 2), which comes before A (age
        // 3).
        assertTrue(today.indexOf("Home B") < today.indexOf("Home C"));
        assertTrue(today.indexOf("Home C") < today.indexOf("Home A"));
        assertFalse(today.contains("Home D"));
        ImageView flag = (ImageView) Launcher.find(activity.getWindow().getDecorView(), R.id.team_1_flag, null);
        assertEquals(R.drawable.team_flag1, shadowOf(flag.getDrawable()).getCreatedFromResId());

        Launcher.tap(activity, "Tomorrow");
        // The database stub posts its reply to the main thread after the call returns, so the test
        // settles before reading the texts.
        Launcher.settle(activity);
        List<String> tomorrow = Launcher.visibleTexts(activity);
        assertTrue(tomorrow.containsAll(Arrays.asList("League D", "Home D", "Away D", "Bookie D", "3.0")));
        assertFalse(tomorrow.contains("Home A"));
    }

    @Test
    public void historyShowsThePastMonthAndSkipsKeysThatAreNoDate() throws Exception {
        Launcher.tap(activity, "History");
        Launcher.settle(activity);
        List<String> history = Launcher.visibleTexts(activity);
        assertTrue(history.contains("Home E"));
        // E (age 1000) is newer than F (age 14000). G is 40 days old, outside the past month, and
        // H sits under a key that is not a date.
        assertTrue(history.indexOf("Home E") < history.indexOf("Home F"));
        for (String absent : Arrays.asList("Home A", "Home D", "Home G", "Home H")) {
            assertFalse(absent, history.contains(absent));
        }
    }

    @Test
    public void theOddsMenuChangesTheFormat() throws Exception {
        Launcher.tap(activity, "menu_uk");
        Launcher.settle(activity);
        // Fractional odds are the decimal odd minus 1: 2.3 gives 1.3, which is 13/10, and 1.1
        // gives 1/10.
        assertTrue(Launcher.visibleTexts(activity).containsAll(Arrays.asList("13/10", "1/10")));

        Launcher.tap(activity, "menu_us");
        Launcher.settle(activity);
        // American odds: 2.3 gives +(1.3 × 100) = +130, and 1.1 gives -100 / 0.1 = -1000.
        assertTrue(Launcher.visibleTexts(activity).containsAll(Arrays.asList("+130", "-1000")));

        Launcher.tap(activity, "menu_eu");
        Launcher.settle(activity);
        assertTrue(Launcher.visibleTexts(activity).containsAll(Arrays.asList("2.3", "1.1")));
    }

    @Test
    public void aPremiumTipIsLockedForAFreeUserAndTheLockOpensTheStore() throws Exception {
        List<String> today = Launcher.visibleTexts(activity);
        assertTrue(today.contains("Home C"));
        // C is premium, so for a free user its teams stay visible while its bookie, bet type and
        // odd are hidden.
        for (String hidden : Arrays.asList("Bookie C", "Type C", "2.5")) {
            assertFalse(hidden, today.contains(hidden));
        }

        Launcher.tap(activity, "premium_image");
        Launcher.settle(activity);
        RadioGroup tabs = activity.findViewById(R.id.main_tab_bar);
        assertEquals(R.id.tab_store, tabs.getCheckedRadioButtonId());
    }
}
