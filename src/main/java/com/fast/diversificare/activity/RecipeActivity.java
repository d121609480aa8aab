/*
 * Reads every recipe once from the recipes node and hands the list to a new RecipesFragment in its
 * container. RecipeAdapter calls openAddMeal when a row is tapped. setRefreshNeeded closes that
 * dialog and, after a save, sets the REFRESH_DASHBOARD flag that DashboardActivity checks in
 * onResume.
 */
package com.fast.diversificare.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.fast.diversificare.R;
import com.fast.diversificare.model.Recipes;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import app.fragments.AddTransactionFragment;
import app.fragments.RecipesFragment;
import app.util.AppConstants;
import app.util.Prefs;

import java.util.ArrayList;

/**
 * Reads the recipes, shows them in RecipesFragment, and hosts the add-meal dialog opened from a
 * recipe.
 */
public class RecipeActivity extends AppCompatActivity {

    /**
     * The open add-meal dialog, kept for setRefreshNeeded; null when none is open.
     */
    private AddTransactionFragment addMealDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_host);

        // The fragment's search menu goes into this bar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.recipes));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(toolbar);

        // One read: recipes added later appear only when this screen is created again.
        FirebaseDatabase.getInstance(AppConstants.databaseUrl).getReference().child(AppConstants.recipesPath)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        ArrayList<Recipes> recipes = new ArrayList<>();
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            // Recipes keep the order in which the children arrive, which is key
                            // order.
                            recipes.add(child.getValue(Recipes.class));
                        }
                        showRecipes(recipes);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }

    private void showRecipes(ArrayList<Recipes> recipes) {
        // The read can finish after the activity is finishing or has saved its state. Committing a
        // transaction after state is saved throws, so in those cases the list is dropped instead.
        if (isFinishing() || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable("recipesList", recipes);
        RecipesFragment fragment = new RecipesFragment();
        fragment.setArguments(args);
        // replace removes any earlier fragment in the container, so a second delivery does not
        // stack two lists.
        getSupportFragmentManager().beginTransaction().replace(R.id.recipes_container, fragment).commit();
    }

    /**
     * Opens the add-meal dialog with the recipe's name as the food and its text as the
     * description, revealed from the tapped view.
     */
    public void openAddMeal(Recipes recipe, View anchor) {
        Bundle args = new Bundle();
        args.putString("FoodName", recipe.getRecipeName());
        args.putString("FoodDescription", recipe.getRecipe());
        // Centre of the tapped row, worked out as on the dashboard: position plus half the size,
        // in whole pixels.
        args.putInt("cx", (int) (anchor.getX() + anchor.getWidth() / 2));
        args.putInt("cy", (int) (anchor.getY() + anchor.getHeight() / 2));
        addMealDialog = AddTransactionFragment.newInstance(args);
        // Overwrites any earlier reference, so setRefreshNeeded closes only the newest dialog.
        addMealDialog.show(getSupportFragmentManager(), "add_meal");
    }

    /**
     * Closes the add-meal dialog; after a saved meal the dashboard reloads when it shows again.
     */
    public void setRefreshNeeded(boolean refreshNeeded) {
        if (addMealDialog != null) {
            addMealDialog.dismiss();
            addMealDialog = null;
        }
        // Only a saved meal sets the flag; a cancel just closes the dialog.
        if (refreshNeeded) {
            Prefs.putBoolean("REFRESH_DASHBOARD", true);
        }
    }
}
