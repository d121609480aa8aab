/*
 * Tests for the recipe list. Three recipes are written to the recipes node, the activity reads
 * them, and the tests check the rows, the add-meal dialog a tapped recipe opens, and the search
 * text, meal and diet filters. Saving from the dialog must store a meal for today, close the
 * dialog and set REFRESH_DASHBOARD, so a paused dashboard reloads when it resumes. Closing the
 * dialog must store nothing. The helpers lay the list out at a fixed size so its rows exist before
 * they are read.
 */
package com.fast.diversificare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.diversificare.R;
import com.fast.diversificare.TestSupport;
import com.fast.diversificare.model.Recipes;
import com.fast.diversificare.spinner.MultiSpinnerSearch;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.fragments.AddTransactionFragment;
import app.util.AppConstants;
import app.util.Prefs;

@RunWith(RobolectricTestRunner.class)
public class RecipeActivityTest {

    /**
     * Set by each test after it builds the screen; tapRecipe, tap, assertSelected and shownRecipes
     * read it, so they must run only after that.
     */
    private RecipeActivity activity;

    @Test
    public void aTappedRecipeIsSavedAsAMealAndTheDashboardReloads() {
        String uid = open("recipe-meal@example.com");
        TestSupport.root().child(AppConstants.usersPath).child(uid).child("ingredients").setValue("Carrot,Lentil soup");
        // Built and paused before the recipe screen opens over it, so its later resume is what has
        // to reload.
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().pause();
        activity = Robolectric.buildActivity(RecipeActivity.class).setup().get();
        TestSupport.idle();

        // All three recipes are listed, in the order r1, r2, r3.
        assertEquals(Arrays.asList("Banana pancakes", "Lentil soup", "Chicken rice"), shownRecipes());
        RecyclerView list = activity.findViewById(R.id.recyclerView_id);
        // The first row's thumbnail has a drawable once the list is laid out.
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.iv_recipe_thumbnail)).getDrawable());

        // The second recipe's dialog comes filled with the recipe's name in the food picker and
        // its instructions as the description.
        AddTransactionFragment dialog = tapRecipe(1);
        assertEquals("Lentil soup", ((MultiSpinnerSearch) dialog.requireView().findViewById(R.id.searchMultiSpinnerUnlimited)).getText().toString());
        assertEquals("Cook the lentils", ((TextView) dialog.requireView().findViewById(R.id.et_description)).getText().toString());
        dialog.requireView().findViewById(R.id.fab_submit).performClick();
        TestSupport.idle();

        // Submitting must close the dialog and set the refresh flag.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("add_meal"));
        assertTrue(Prefs.getBoolean("REFRESH_DASHBOARD"));
        DataSnapshot day = read(TestSupport.root().child(AppConstants.expensesPath).child(uid)
                .child(TestSupport.monthKey(new Date())).child(TestSupport.dayKey(new Date())));
        // The day holds the stored meal, whose description is the recipe's instructions.
        DataSnapshot meal = day.getChildren().iterator().next();
        assertEquals("Cook the lentils", meal.child("description").getValue());
        dashboard.resume();
        TestSupport.idle();
        // With the flag set, resuming reloads the dashboard, which lists the one meal under the
        // recipe's name.
        RecyclerView meals = layOut(dashboard.get().findViewById(R.id.rv_meals));
        assertEquals(1, meals.getChildCount());
        assertEquals("Lentil soup", ((TextView) meals.getChildAt(0).findViewById(R.id.tv_meal_foods)).getText().toString());
    }

    @Test
    public void closingTheAddMealDialogStoresNothing() {
        String uid = open("recipe-close@example.com");
        activity = Robolectric.buildActivity(RecipeActivity.class).setup().get();
        TestSupport.idle();
        AddTransactionFragment dialog = tapRecipe(0);
        Toolbar toolbar = dialog.requireView().findViewById(R.id.toolbar);
        // Clicks each ImageButton among the toolbar's children, which is where the navigation
        // button sits.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick(); // the close (navigation) button
            }
        }
        TestSupport.idle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("add_meal"));
        assertFalse(Prefs.getBoolean("REFRESH_DASHBOARD"));
        // Nothing is stored under this user's expenses and the refresh flag stays false.
        assertFalse(read(TestSupport.root().child(AppConstants.expensesPath).child(uid)).exists());
    }

    @Test
    public void searchTextMealButtonsAndDietButtonsCombine() {
        open("recipe-filter@example.com");
        activity = Robolectric.buildActivity(RecipeActivity.class).setup().get();
        TestSupport.idle();
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();

        // The search ignores case, so "PAN" matches "Banana pancakes".
        search.setQuery("PAN", false);
        assertEquals(Arrays.asList("Banana pancakes"), shownRecipes());
        search.setQuery("", false);

        // Meal buttons exclude each other; tapping the selected one again shows all.
        tap(R.id.breakfast);
        assertEquals(Arrays.asList("Banana pancakes"), shownRecipes());
        assertSelected(R.id.breakfast, true);
        tap(R.id.lunch);
        assertEquals(Arrays.asList("Lentil soup"), shownRecipes());
        assertSelected(R.id.breakfast, false);
        assertSelected(R.id.lunch, true);
        tap(R.id.lunch);
        assertEquals(Arrays.asList("Banana pancakes", "Lentil soup", "Chicken rice"), shownRecipes());
        assertSelected(R.id.lunch, false);

        // Diet buttons toggle on their own and combine with each other, the meal and the text.
        tap(R.id.dairy);
        // Dairy on hides Banana pancakes.
        assertEquals(Arrays.asList("Lentil soup", "Chicken rice"), shownRecipes());
        tap(R.id.gluten);
        // Adding gluten also hides Chicken rice, so diet filters add up.
        assertEquals(Arrays.asList("Lentil soup"), shownRecipes());
        tap(R.id.gluten);
        tap(R.id.egg);
        // Gluten off and egg on: Lentil soup is now the one hidden, and dairy still hides the
        // pancakes.
        assertEquals(Arrays.asList("Chicken rice"), shownRecipes());
        assertSelected(R.id.dairy, true);
        assertSelected(R.id.gluten, false);
        tap(R.id.dairy);
        // Egg alone leaves Banana pancakes and Chicken rice.
        assertEquals(Arrays.asList("Banana pancakes", "Chicken rice"), shownRecipes());
        tap(R.id.breakfast);
        // The breakfast button narrows the egg-filtered list to Banana pancakes.
        assertEquals(Arrays.asList("Banana pancakes"), shownRecipes());
        search.setQuery("rice", false);
        // Text, meal and diet together match no recipe, which gives an empty list.
        assertEquals(new ArrayList<String>(), shownRecipes());
        tap(R.id.dinner);
        // Moving from breakfast to dinner keeps the text and the egg filter and shows Chicken
        // rice.
        assertEquals(Arrays.asList("Chicken rice"), shownRecipes());
        assertSelected(R.id.egg, true);
    }

    /** Signs in and stores the three recipes; returns the uid. */
    private static String open(String email) {
        String uid = TestSupport.signIn(email);
        DatabaseReference recipes = TestSupport.root().child(AppConstants.recipesPath);
        // The three recipes differ in their flags, so each meal button and each diet button leaves
        // a different set, and the filter test pins those sets.
        recipes.child("r1").setValue(new Recipes("Banana pancakes", "banana, egg", "Mash the banana", 0, "pancakes.jpg",
                true, false, false, false, false, false, true));
        recipes.child("r2").setValue(new Recipes("Lentil soup", "lentils, carrot", "Cook the lentils", 0, "soup.jpg",
                false, true, false, false, true, true, false));
        recipes.child("r3").setValue(new Recipes("Chicken rice", "chicken, rice", "Boil the rice", 0, "rice.jpg",
                false, false, true, false, true, false, true));
        return uid;
    }

    private AddTransactionFragment tapRecipe(int position) {
        // Lays out first so the row at that position exists to be clicked.
        layOut(activity.findViewById(R.id.recyclerView_id)).getChildAt(position).performClick();
        TestSupport.idle();
        return (AddTransactionFragment) activity.getSupportFragmentManager().findFragmentByTag("add_meal");
    }

    /**
     * No idle follows, and the callers read the list right away, so filtering must update the list
     * at once.
     */
    private void tap(int button) {
        activity.findViewById(button).performClick();
    }

    private void assertSelected(int id, boolean selected) {
        Button button = activity.findViewById(id);
        // Selected means white text on the pink rounded background, and unselected means black
        // text on the plain one; the background is matched by the resource it was made from.
        assertEquals(selected ? Color.WHITE : Color.BLACK, button.getCurrentTextColor());
        assertEquals(selected ? R.drawable.btn_rounded_pink : R.drawable.btn_rounded,
                shadowOf(button.getBackground()).getCreatedFromResId());
    }

    private List<String> shownRecipes() {
        RecyclerView list = layOut(activity.findViewById(R.id.recyclerView_id));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_recipe_name)).getText().toString());
        }
        return names;
    }

    private static RecyclerView layOut(RecyclerView list) {
        // Exact 1080x1920 specs give the list a known height, and all three rows must fit so the
        // child count equals the number of recipes shown.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * A single-value read made synchronous: the listener fills a one-slot array and idling the
     * looper runs it, so a cancelled read returns null.
     */
    private static DataSnapshot read(DatabaseReference reference) {
        DataSnapshot[] result = new DataSnapshot[1];
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        TestSupport.idle();
        return result[0];
    }
}
