/*
 * Robolectric tests for the dashboard. Each test writes meals straight into the database under
 * expenses, uid, month key and day key for the signed-in user, builds the activity, and idles the
 * main looper so the reads have arrived before the meal list is laid out and checked. The tests
 * also check that the add-meal dialog opens from the button and from a tapped row, that coming
 * back to the screen reloads only once REFRESH_DASHBOARD is set, and that each menu item starts
 * its own screen.
 */
package com.fast.diversificare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.diversificare.R;
import com.fast.diversificare.TestSupport;
import com.fast.diversificare.model.Expense;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import app.util.AppConstants;
import app.util.Prefs;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    /**
     * Pushes one meal under the same uid, month and day nesting the dashboard reads. The
     * description wraps the food in brackets, yet the test expects the foods column to show the
     * bare name, such as "pear".
     */
    private static void storeMeal(String uid, Date day, String food, long amount, String unit) {
        TestSupport.root().child(AppConstants.expensesPath).child(uid).child(TestSupport.monthKey(day))
                .child(TestSupport.dayKey(day)).push()
                .setValue(new Expense("", "[" + food + "]", "#00756f", amount, AppConstants.expenseType, "", "", "09:30",
                        Collections.singletonMap(food, true), unit));
    }

    /**
     * Keeps today's year and month and moves only the day, so day 1 and the month's last day both
     * land under the current month's node.
     */
    private static Date dayOfThisMonth(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime();
    }

    /**
     * RecyclerView makes its rows only during layout, so getChildAt would return null without this
     * measure and layout at a fixed 1080x1920 size.
     */
    private static RecyclerView mealList(DashboardActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_meals);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Reads a text view in the laid-out child at that index, which equals the adapter position
     * only while every row fits on screen.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void showsThisMonthsMealsNewestDayFirstAndOpensTheAddMealDialog() {
        // A meal stored first by another user must not appear among the two rows, which shows the
        // dashboard reads only the signed-in user's node.
        String otherUid = TestSupport.signIn("other-dashboard@example.com");
        storeMeal(otherUid, dayOfThisMonth(2), "plum", 5, "g");
        String uid = TestSupport.signIn("dashboard@example.com");
        Date first = dayOfThisMonth(1);
        // The month's real last day, such as 30 in April or 29 in a leap February, so the two
        // meals lie at the two ends of the month.
        Date last = dayOfThisMonth(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));
        storeMeal(uid, first, "carrot", 1250, "g");
        storeMeal(uid, last, "pear", 30, "ml");

        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        TestSupport.idle();

        RecyclerView list = mealList(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        // Newest day first: the last-day meal is stored second but must be row 0.
        assertEquals(TestSupport.dayKey(last), text(list, 0, R.id.tv_meal_date));
        assertEquals("pear", text(list, 0, R.id.tv_meal_foods));
        assertEquals("30 ml", text(list, 0, R.id.tv_meal_amount));
        assertEquals(TestSupport.dayKey(first), text(list, 1, R.id.tv_meal_date));
        assertEquals("09:30", text(list, 1, R.id.tv_meal_time));
        // The amount is shown with a grouping comma and then the unit, so 1250 with "g" reads
        // "1,250 g".
        assertEquals("1,250 g", text(list, 1, R.id.tv_meal_amount));

        activity.findViewById(R.id.fab_add_meal).performClick();
        TestSupport.idle();
        // getDialog is non-null only once the fragment tagged "add_meal" is shown as a dialog.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("add_meal");
        assertNotNull(dialog.getDialog());
        // Closed through the activity so the row tap below opens a new dialog under the same tag.
        activity.dismissExpenseDialog();
        TestSupport.idle();

        // Tapping a row opens the same dialog for editing, with the meal passed under
        // "ExpenseDetailModel" carrying that row's date and a non-null id.
        list.getChildAt(1).performClick();
        TestSupport.idle();
        Expense edited = (Expense) activity.getSupportFragmentManager().findFragmentByTag("add_meal").getArguments()
                .getSerializable("ExpenseDetailModel");
        assertEquals(TestSupport.dayKey(first), edited.getDate());
        assertNotNull(edited.getId());
    }

    @Test
    public void reloadsOnReturnOnlyWhenARefreshIsAsked() {
        String uid = TestSupport.signIn("refresh-dashboard@example.com");
        // The screen is set up before the meal is stored, so its first load finds nothing.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        TestSupport.idle();
        storeMeal(uid, new Date(), "apple", 10, "g");

        // A plain pause and resume must not reload, so the count stays 0 even though the apple is
        // in the database.
        controller.pause().resume();
        TestSupport.idle();
        assertEquals(0, mealList(controller.get()).getAdapter().getItemCount());

        // With the flag set, the next resume reloads and picks up the apple.
        Prefs.putBoolean("REFRESH_DASHBOARD", true);
        controller.pause().resume();
        TestSupport.idle();
        assertEquals(1, mealList(controller.get()).getAdapter().getItemCount());
    }

    @Test
    public void theMenuOpensEveryOtherScreen() {
        TestSupport.signIn("menu-dashboard@example.com");
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity activity = controller.get();
        // Menu items and expected screens are paired by index, nine of each.
        int[] items = {R.id.menu_recipes, R.id.menu_food_info, R.id.menu_food_combinations, R.id.menu_simple_combination,
                R.id.menu_search_combination, R.id.menu_tried_foods, R.id.menu_import_meal, R.id.menu_reports, R.id.menu_references};
        Class<?>[] screens = {RecipeActivity.class, FoodInfoActivity.class, FoodCombinationsActivity.class, SimpleCombinationActivity.class,
                SearchCombinationActivity.class, TriedFoodsActivity.class, ImportMealActivity.class, ReportsHomeActivity.class, ReferencesActivity.class};

        // getNextStartedActivity removes the intent it returns, so each pass sees only the start
        // caused by its own click.
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // covered by that screen, then back on Back, as Android does
            controller.pause().saveInstanceState(new Bundle()).stop().restart().start().resume();
        }
    }
}
