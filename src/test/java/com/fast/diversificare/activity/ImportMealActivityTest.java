/*
 * Tests for importing a meal plan. A start date is typed or picked, one of two plan check boxes is
 * ticked, and import is tapped and confirmed. The test then reads back the user's expense days and
 * ingredients string from the database. The tests pin that each plan day becomes meals at fixed
 * hours, that the months the plan touches are cleared first, and that the plan's foods are merged
 * into the ingredients once each. The dashboard is started once, in single-task mode. Missing
 * date, missing plan, boxes that exclude each other and a declined confirmation are covered too.
 */
package com.fast.diversificare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.diversificare.R;
import com.fast.diversificare.TestSupport;
import com.fast.diversificare.model.Expense;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class ImportMealActivityTest {

    /**
     * Makes a single-value read synchronous: the listener stores the snapshot in a one-slot array
     * and idling the looper runs it. A cancelled read leaves the result null.
     */
    private static DataSnapshot read(DatabaseReference reference) {
        DataSnapshot[] result = new DataSnapshot[1];
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        TestSupport.idle();
        return result[0];
    }

    /**
     * Parses the day key with the app's own date pattern to find its month node, so "20 Jan 2025"
     * is read under January 2025's month key.
     */
    private static DatabaseReference day(String uid, String dayKey) throws Exception {
        Date date = new SimpleDateFormat(AppConstants.datePattern, Locale.US).parse(dayKey);
        return TestSupport.root().child(AppConstants.expensesPath).child(uid).child(TestSupport.monthKey(date)).child(dayKey);
    }

    /** The day's meals as "time description [foods]", in the order they were stored. */
    private static List<String> meals(String uid, String dayKey) throws Exception {
        List<String> meals = new ArrayList<>();
        for (DataSnapshot meal : read(day(uid, dayKey)).getChildren()) {
            Expense expense = meal.getValue(Expense.class);
            // Each meal becomes time, description and its ingredients' keys, such as "09:00 Day 17
            // [apple, oats]".
            meals.add(expense.getTime() + " " + expense.getDescription() + " " + expense.getIngredients().keySet());
        }
        return meals;
    }

    private static void storeOwnMeal(String uid, String dayKey) throws Exception {
        // A meal of the user's own, 5 g of plum at 10:00, used to see which days an import clears
        // and which it leaves alone.
        day(uid, dayKey).push().setValue(new Expense("own", "", "", 5L, "", "", "", "10:00", Collections.singletonMap("plum", true), "g"));
    }

    /**
     * Types the date straight into the field, skipping the picker, and ticks one plan box.
     */
    private static ImportMealActivity fillIn(String dayKey, int option) {
        ImportMealActivity activity = Robolectric.buildActivity(ImportMealActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.import_meal_date)).setText(dayKey);
        activity.findViewById(option).performClick();
        return activity;
    }

    /** Taps the import button and answers the confirmation with the given button. */
    private static void submit(ImportMealActivity activity, int answer) {
        // The latest dialog is the confirmation. Idling after the answer lets the database writes
        // and their listeners finish.
        activity.findViewById(R.id.import_meal_submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(answer).performClick();
        TestSupport.idle();
    }

    @Test
    public void importsPlanOneFromThePickedDayAndTheDashboardShowsIt() throws Exception {
        String uid = TestSupport.signIn("import@example.com");
        // The dashboard is opened and paused first, so its resume after the import is what must
        // show the new meals.
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        TestSupport.idle();
        dashboard.pause();
        ImportMealActivity activity = Robolectric.buildActivity(ImportMealActivity.class).setup().get();

        // Tapping the date opens a picker, and accepting its preset date must fill in today's key.
        activity.findViewById(R.id.import_meal_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        String today = TestSupport.dayKey(new Date());
        assertEquals(today, ((TextView) activity.findViewById(R.id.import_meal_date)).getText().toString());
        activity.findViewById(R.id.option1).performClick();
        submit(activity, DialogInterface.BUTTON_POSITIVE);

        // Plan 1's first day lands on the start date as one 12:00 meal of carrot described "Day
        // 1".
        assertEquals(List.of("12:00 Day 1 [carrot]"), meals(uid, today));
        assertEquals("Meal plan imported", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), started.getComponent().getClassName());
        // each start brings back the one open dashboard instead of stacking a new one
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, activity.getPackageManager().getActivityInfo(started.getComponent(), 0).launchMode);
        assertTrue(activity.isFinishing());
        // Only one dashboard start for the import.
        assertNull("one start per import", shadowOf(activity).getNextStartedActivity());

        // Resuming the paused dashboard must reload and list at least one imported meal.
        dashboard.resume();
        TestSupport.idle();
        RecyclerView list = dashboard.get().findViewById(R.id.rv_meals);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void aPlanCrossingIntoTheNextMonthClearsBothMonthsAndStoresMealsAtTheirHoursAndFoodsOnce() throws Exception {
        String uid = TestSupport.signIn("import-crossing@example.com");
        // Own meals on 5 Jan and 28 Feb, in the two months touched by a plan starting 20 Jan whose
        // days run into February.
        storeOwnMeal(uid, "05 Jan 2025");
        storeOwnMeal(uid, "28 Feb 2025");
        DatabaseReference ingredients = TestSupport.root().child("users").child(uid).child("ingredients");
        // An existing ingredients string holding Carrot, so the plan's carrot must not be added
        // again in any letter case.
        ingredients.setValue("\"Carrot,\"");

        submit(fillIn("20 Jan 2025", R.id.option1), DialogInterface.BUTTON_POSITIVE);

        // 5 Jan lies before the start date yet is cleared, so whole months are wiped, not only the
        // plan's days.
        assertFalse(read(day(uid, "05 Jan 2025")).exists());
        assertFalse(read(day(uid, "28 Feb 2025")).exists());
        assertEquals(List.of("12:00 Day 1 [carrot]"), meals(uid, "20 Jan 2025"));
        // Plan day n lands n − 1 days after the start: Day 8 on 27 Jan, and Day 17 is 16 days on,
        // 20 + 16 = 36, which is 5 Feb since January has 31 days.
        assertEquals(List.of("09:00 Day 8 [broccoli]", "12:00 Day 8 [apple]"), meals(uid, "27 Jan 2025"));
        assertEquals(List.of("09:00 Day 17 [apple, oats]", "12:00 Day 17 [broccoli, chicken, potato]", "18:00 Day 17 [banana, yogurt]"),
                meals(uid, "05 Feb 2025"));
        // 16 Feb is 27 days after 20 Jan, so it holds Day 28 and its three meals.
        assertEquals(3, meals(uid, "16 Feb 2025").size());
        Expense first = read(day(uid, "20 Jan 2025")).getChildren().iterator().next().getValue(Expense.class);
        // Imported meals carry amount 0 and the expense type.
        assertEquals(Long.valueOf(0), first.getAmount());
        assertEquals(AppConstants.expenseType, first.getType());

        // Expected ingredients: the existing Carrot, then each plan food in plan order, split on
        // "/" and ",", skipping any that equals one already listed ignoring case.
        List<String> expected = new ArrayList<>(List.of("Carrot"));
        for (String planDay : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.meal_plan1)) {
            for (String food : planDay.split("[/,]")) {
                if (expected.stream().noneMatch(food::equalsIgnoreCase)) expected.add(food);
            }
        }
        String stored = read(ingredients).getValue(String.class);
        // The stored string with quotes removed and split on commas must match exactly, so both
        // order and single entries are checked.
        assertEquals(expected, Arrays.asList(stored.replace("\"", "").split(",")));
    }

    @Test
    public void planTwoInsideOneMonthLeavesTheOtherMonthsAlone() throws Exception {
        String uid = TestSupport.signIn("import-one-month@example.com");
        // Own meals on the days just before and just after February.
        storeOwnMeal(uid, "31 Jan 2025");
        storeOwnMeal(uid, "01 Mar 2025");

        // Plan 2 from 1 Feb ends inside February, its Day 28 on 28 Feb, so the January and March
        // meals must stay.
        submit(fillIn("01 Feb 2025", R.id.option2), DialogInterface.BUTTON_POSITIVE);

        assertEquals(List.of("12:00 Day 1 [apple]"), meals(uid, "01 Feb 2025"));
        assertEquals(List.of("09:00 Day 8 [apple]", "12:00 Day 8 [carrot]"), meals(uid, "08 Feb 2025"));
        assertEquals(3, meals(uid, "28 Feb 2025").size());
        assertEquals(List.of("10:00 own [plum]"), meals(uid, "31 Jan 2025"));
        assertEquals(List.of("10:00 own [plum]"), meals(uid, "01 Mar 2025"));
    }

    @Test
    public void aDateAndExactlyOnePlanAreNeededAndNoChangesNothing() throws Exception {
        String uid = TestSupport.signIn("import-checks@example.com");
        storeOwnMeal(uid, "10 Feb 2025");
        ImportMealActivity activity = Robolectric.buildActivity(ImportMealActivity.class).setup().get();
        CheckBox option1 = activity.findViewById(R.id.option1);
        CheckBox option2 = activity.findViewById(R.id.option2);

        // With no date the toast asks for one. Once a date is typed but no plan is ticked, it asks
        // for a plan.
        activity.findViewById(R.id.import_meal_submit).performClick();
        assertEquals("Pick the start date of the plan", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.import_meal_date)).setText("01 Feb 2025");
        activity.findViewById(R.id.import_meal_submit).performClick();
        assertEquals("Choose one of the two plans", ShadowToast.getTextOfLatestToast());

        // Ticking option2 after option1 must untick option1.
        option1.performClick();
        option2.performClick();
        assertFalse(option1.isChecked());
        assertTrue(option2.isChecked());

        // Answering no writes nothing: the own meal stays, no ingredients node appears and no
        // screen is started.
        submit(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("10:00 own [plum]"), meals(uid, "10 Feb 2025"));
        assertFalse(read(TestSupport.root().child("users").child(uid).child("ingredients")).exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
