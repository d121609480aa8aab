/*
 * Tests for the amount chart. Meals are stored through ReportsActivityTest's helpers and the
 * activity is opened. The first data set is then read back as "label=amount" pairs followed by the
 * legend. The tests pin grams as the default view, the liquids and all buttons, spoon conversion,
 * a fourteen-day window that ignores a future meal, and the empty state. Signing out after each
 * test leaves the next one to sign in its own user.
 */
package com.fast.diversificare.activity;

import static com.fast.diversificare.activity.ReportsActivityTest.LIKED;
import static com.fast.diversificare.activity.ReportsActivityTest.daysAgo;
import static com.fast.diversificare.activity.ReportsActivityTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fast.diversificare.R;
import com.fast.diversificare.TestSupport;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FoodAmountActivityTest {

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Idles once after setup so the database read and the chart fill have happened before the
     * chart is returned.
     */
    private static LineChart open() {
        FoodAmountActivity activity = Robolectric.buildActivity(FoodAmountActivity.class).setup().get();
        TestSupport.idle();
        return activity.findViewById(R.id.lineChart);
    }

    /**
     * Looks the button up from the chart's root view, since the helper is handed only the chart.
     */
    private static void click(LineChart chart, int button) {
        chart.getRootView().findViewById(button).performClick();
        TestSupport.idle();
    }

    /** The x-axis labels with the amounts at their positions, then the legend. */
    private static String points(LineChart chart) {
        // Each entry's x is an index into the axis labels, and the check below needs one label per
        // entry, so a day with no matching meal has no label, as the liquids view shows.
        LineDataSet set = chart.getData().getDataSetByIndex(0);
        String[] labels = chart.getXAxis().getValueFormatter().getValues();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < set.getEntryCount(); i++) {
            int x = (int) set.getEntryForIndex(i).getX();
            text.append(labels[x]).append('=').append((int) set.getEntryForIndex(i).getY()).append(", ");
        }
        assertEquals(labels.length, set.getEntryCount());
        return text + chart.getLegend().getEntries()[0].label;
    }

    /**
     * The day key cut to its first six characters, so "05 Feb 2025" gives "05 Feb".
     */
    private static String label(Date day) {
        return TestSupport.dayKey(day).substring(0, 6);
    }

    @Test
    public void chartsSolidsThenLiquidsThenAllPerDay() {
        String uid = TestSupport.signIn("amount-report@example.com");
        Date today = daysAgo(0), yesterday = daysAgo(1);
        store(uid, today, today, LIKED, 100, "g", "rice");
        store(uid, today, today, LIKED, 50, "ml", "milk");
        store(uid, yesterday, yesterday, ReportsActivityTest.DISLIKED, 30, "g", "pea");
        String y = label(yesterday), t = label(today);

        LineChart chart = open();
        // Grams by default: 30 g of pea yesterday and 100 g of rice today. The 50 ml of milk is
        // left out, and the disliked meal still counts.
        assertEquals(y + "=30, " + t + "=100, Amount (g)", points(chart));
        click(chart, R.id.button_liquids_report);
        assertEquals(t + "=50, Amount (ml)", points(chart));
        click(chart, R.id.button_all_report);
        // The all view sums both units per day, 100 + 50 = 150 for today, and its legend still
        // reads grams.
        assertEquals(y + "=30, " + t + "=150, Amount (g)", points(chart));
    }

    @Test
    public void countsATeaspoonAsFourAndATablespoonAsFifteen() {
        String uid = TestSupport.signIn("amount-spoons@example.com");
        Date today = daysAgo(0);
        store(uid, today, today, LIKED, 2, "tsp", "oil");
        store(uid, today, today, LIKED, 1, "tbsp", "jam");
        store(uid, today, today, LIKED, 10, "g", "rice");

        // 2 tsp × 4 + 1 tbsp × 15 + 10 g = 8 + 15 + 10 = 33, all on one point for today.
        assertEquals(label(today) + "=33, Amount (g)", points(open()));
    }

    @Test
    public void sumsOnlyTheFourteenMostRecentPastDays() {
        String uid = TestSupport.signIn("amount-days@example.com");
        StringBuilder expected = new StringBuilder();
        // Stores 1 g a day from fifteen days ago up to today. Only days 13 down to 0 are expected,
        // which is fourteen days counting today. The 1000 g meal stored below for tomorrow must be
        // missing from the result.
        for (int days = 15; days >= 0; days--) {
            Date day = daysAgo(days);
            store(uid, day, day, LIKED, 1, "g", "rice");
            if (days < 14) expected.append(label(day)).append("=1, ");
        }
        // Under this month's node even on its last day, so the future check is always reached.
        store(uid, daysAgo(0), daysAgo(-1), LIKED, 1000, "g", "rice");

        // Whether the 14 days lie in this month or run into last month.
        assertEquals(expected + "Amount (g)", points(open()));
    }

    @Test
    public void withoutMealsShowsTheNoDataText() {
        TestSupport.signIn("amount-empty@example.com");
        LineChart chart = open();

        // With no meals the chart gets no data at all, so it draws its no-data text.
        assertNull(chart.getData());
        assertEquals("No data for the report", chart.getNoDataText());
    }
}
