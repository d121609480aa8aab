/*
 * Drives the reports screen under Robolectric against the test database. Each test signs in a
 * user, stores meals under that user's month and day nodes, opens the screen and reads the bar
 * chart back as label=count text. Three buttons switch between most liked foods, foods offered in
 * any meal and least favourite foods. The tests also pin the top-four cut, the fourteen-day window
 * and the empty state. The @After sign-out keeps one test's user from reaching the next.
 */
package com.fast.diversificare.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fast.diversificare.R;
import com.fast.diversificare.TestSupport;
import com.fast.diversificare.model.Expense;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import app.util.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class ReportsActivityTest {

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * These are meal types as stored: LIKED meals feed the most-liked report and DISLIKED ones the
     * least-favourite report.
     */
    static final String LIKED = AppConstants.expenseType, DISLIKED = AppConstants.incomeType;

    static Date daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        // A negative count moves forward, so daysAgo(-1) is tomorrow, and Calendar rolls the month
        // and year over as needed.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }

    /** Stores a meal of these foods on day, under month's node, as the add-meal dialog does. */
    static void store(String uid, Date month, Date day, String type, long amount, String unit, String... foods) {
        Map<String, Boolean> ingredients = new LinkedHashMap<>();
        for (String food : foods) ingredients.put(food, true);
        // push() adds a fresh child key, so several meals on the same day sit side by side instead
        // of overwriting each other.
        TestSupport.root().child(AppConstants.expensesPath).child(uid).child(TestSupport.monthKey(month))
                .child(TestSupport.dayKey(day)).push().setValue(new Expense("meal", String.join(",", foods), "",
                        amount, type, "", "", "12:00", ingredients, unit));
    }

    private static BarChart open() {
        ReportsActivity activity = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        // Lets the database reads and the chart update run before the view is returned.
        TestSupport.idle();
        return activity.findViewById(R.id.barChart);
    }

    /** Bar heights, then legend labels; checks that bar i and legend row i share colour i. */
    private static String bars(BarChart chart) {
        IBarDataSet set = chart.getData().getDataSetByIndex(0);
        LegendEntry[] legend = chart.getLegend().getEntries();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < set.getEntryCount(); i++) {
            // Bar i's colour and x-axis label must match legend row i. A legend shorter than the
            // bar set fails here with an index error before the length check is reached.
            assertEquals(set.getColors().get(i).intValue(), legend[i].formColor);
            assertEquals(legend[i].label, chart.getXAxis().getValueFormatter().getFormattedValue(set.getEntryForIndex(i).getX(), null));
            text.append(legend[i].label).append('=').append((int) set.getEntryForIndex(i).getY()).append(' ');
        }
        assertEquals(set.getEntryCount(), legend.length);
        return text.toString().trim();
    }

    @Test
    public void chartsMostLikedThenMostOfferedThenLeastFavourite() {
        String uid = TestSupport.signIn("reports-food@example.com");
        Date today = daysAgo(0), yesterday = daysAgo(1);
        store(uid, today, today, LIKED, 50, "g", "apple", "pear");
        store(uid, yesterday, yesterday, LIKED, 50, "g", "apple");
        store(uid, yesterday, yesterday, DISLIKED, 50, "g", "carrot", "pear");

        BarChart chart = open();
        // The liked meals are apple,pear today and apple yesterday, which gives apple 2 and pear
        // 1.
        assertEquals("apple=2 pear=1", bars(chart));
        chart.getRootView().findViewById(R.id.button_offered_report).performClick();
        TestSupport.idle();
        // Every meal counts here, the disliked one too: apple 2, pear 2, carrot 1, with the tie
        // kept as apple then pear.
        assertEquals("apple=2 pear=2 carrot=1", bars(chart));
        chart.getRootView().findViewById(R.id.button_least_report).performClick();
        TestSupport.idle();
        // Only the disliked meal counts, so carrot and pear each get 1.
        assertEquals("carrot=1 pear=1", bars(chart));
    }

    @Test
    public void keepsTheFourMostFrequentWithTiesInTheOrderFirstSeen() {
        String uid = TestSupport.signIn("reports-top@example.com");
        Date today = daysAgo(0), yesterday = daysAgo(1);
        store(uid, today, today, LIKED, 50, "g", "fig", "kiwi");
        // kiwi appears in both meals, and the four foods seen once tie, so plum, met last, is
        // dropped.
        store(uid, yesterday, yesterday, LIKED, 50, "g", "apple", "kiwi", "lime", "plum");

        // Newest day first, each meal's foods in key order: fig, kiwi, apple, lime, plum.
        assertEquals("kiwi=2 fig=1 apple=1 lime=1", bars(open()));
    }

    @Test
    public void countsOnlyTheFourteenMostRecentPastDays() {
        String uid = TestSupport.signIn("reports-days@example.com");
        // Days 0 to 13 store rice and days 14 and 15 store old, so only rice should fall inside
        // the window.
        for (int days = 0; days < 16; days++) {
            Date day = daysAgo(days);
            store(uid, day, day, LIKED, 50, "g", days < 14 ? "rice" : "old");
        }
        // Under this month's node even on its last day, so the future check is always reached.
        store(uid, daysAgo(0), daysAgo(-1), LIKED, 50, "g", "future");

        // Whether the 14 days lie in this month or run into last month.
        assertEquals("rice=14", bars(open()));
    }

    @Test
    public void withoutMealsShowsTheNoDataTextAndAMessage() {
        TestSupport.signIn("reports-empty@example.com");
        BarChart chart = open();

        // With no meals no chart data is set, so the no-data text shows and the legend stays
        // empty.
        assertNull(chart.getData());
        assertEquals("No data for the report", chart.getNoDataText());
        assertArrayEquals(new LegendEntry[0], chart.getLegend().getEntries());
        assertEquals("No liked foods yet", ShadowToast.getTextOfLatestToast());
    }
}
