/*
 * Lists the signed-in user's meals for the current month, newest first, and opens the add-meal
 * dialog for a new meal or a tapped one. loadMeals reads expenses/<uid>/<month> once into a list
 * that the inner MealAdapter draws. refreshData reloads that list after a save. onResume reloads
 * it when the REFRESH_DASHBOARD flag in Prefs is set, which lets other screens ask for a reload;
 * onCreate clears the flag first. The options menu maps each item to the screen it starts.
 */
package com.fast.diversificare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.diversificare.R;
import com.fast.diversificare.model.Expense;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import app.fragments.AddTransactionFragment;
import app.util.AppConstants;
import app.util.Prefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Home screen: the signed-in user's meals of this month, newest day first, the add-meal dialog,
 * and the menu that opens every other screen.
 */
public class DashboardActivity extends AppCompatActivity {

    /**
     * Shared by loadMeals, which replaces its contents, and MealAdapter, which reads it for every
     * row.
     */
    private final List<Expense> meals = new ArrayList<>();
    private MealAdapter mealAdapter;
    private TextView emptyText;
    /**
     * The open add-meal dialog, kept so dismissExpenseDialog can close it; null when none is open.
     */
    private AddTransactionFragment expenseDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(toolbar);

        emptyText = findViewById(R.id.tv_empty);
        RecyclerView mealList = findViewById(R.id.rv_meals);
        mealList.setLayoutManager(new LinearLayoutManager(this));
        mealAdapter = new MealAdapter();
        mealList.setAdapter(mealAdapter);

        View addButton = findViewById(R.id.fab_add_meal);
        // null opens the dialog for a new meal instead of editing one.
        addButton.setOnClickListener(view -> openExpenseDialog(null, view));

        // Clears any flag left from before, since the load below already reads fresh data.
        Prefs.putBoolean("REFRESH_DASHBOARD", false);
        loadMeals();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after a meal plan import or a meal saved from a recipe.
        if (Prefs.getBoolean("REFRESH_DASHBOARD")) {
            // Cleared before loading, so one request causes only one reload.
            Prefs.putBoolean("REFRESH_DASHBOARD", false);
            loadMeals();
        }
    }

    /**
     * Reads this month's node; days come in key order, so they are reversed to show the newest
     * first. Each meal gets its id and day key from the nodes it was read from.
     */
    private void loadMeals() {
        // Locale.US keeps the month abbreviation matching the stored key whatever the device
        // language, e.g. "Mar 2026".
        String monthKey = new SimpleDateFormat(AppConstants.monthYearPattern, Locale.US).format(new Date());
        FirebaseDatabase.getInstance(AppConstants.databaseUrl).getReference()
                .child(AppConstants.expensesPath)
                .child(FirebaseAuth.getInstance().getUid())
                .child(monthKey)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        List<Expense> loaded = new ArrayList<>();
                        for (DataSnapshot day : dataSnapshot.getChildren()) {
                            for (DataSnapshot meal : day.getChildren()) {
                                // Each day's children are single meals. The meal key and the day
                                // key are not part of the stored value, so they are copied in for
                                // display and for editing.
                                Expense expense = meal.getValue(Expense.class);
                                expense.setId(meal.getKey());
                                expense.setDate(day.getKey());
                                loaded.add(expense);
                            }
                        }
                        // Children arrive in key order. Reversing the flattened list puts the
                        // latest day first and also reverses the meals within each day.
                        Collections.reverse(loaded);

                        // The shared list is replaced only after the whole read, so the adapter
                        // never draws a half-filled list.
                        meals.clear();
                        meals.addAll(loaded);
                        mealAdapter.notifyDataSetChanged();
                        // The empty message shows only when the month has no meals.
                        emptyText.setVisibility(meals.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }

    /**
     * Opens the add-meal dialog, revealed from the tapped view; with an expense it edits that
     * meal.
     */
    private void openExpenseDialog(Expense expense, View anchor) {
        Bundle args = new Bundle();
        if (expense != null) {
            args.putSerializable("ExpenseDetailModel", expense);
        }
        // The anchor's centre in its parent's coordinates: x 100 with width 56 gives 100 + 28 =
        // 128. The halving is integer division before the float add.
        args.putInt("cx", (int) (anchor.getX() + anchor.getWidth() / 2));
        args.putInt("cy", (int) (anchor.getY() + anchor.getHeight() / 2));
        // Overwrites any earlier reference, so only the newest dialog is kept for
        // dismissExpenseDialog.
        expenseDialog = AddTransactionFragment.newInstance(args);
        expenseDialog.show(getSupportFragmentManager(), "add_meal");
    }

    public void dismissExpenseDialog() {
        if (expenseDialog != null) {
            expenseDialog.dismiss();
            // Cleared so that a second call does nothing.
            expenseDialog = null;
        }
    }

    /**
     * Called after a meal is saved: closes the dialog and reloads the list.
     */
    public void refreshData() {
        // The dialog closes first; loadMeals is asynchronous, so the list updates once the read
        // returns.
        dismissExpenseDialog();
        loadMeals();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each known item sets the screen to start; any other id falls through to the default
        // handling and starts nothing.
        Class<?> screen;
        if (id == R.id.menu_recipes) {
            screen = RecipeActivity.class;
        } else if (id == R.id.menu_food_info) {
            screen = FoodInfoActivity.class;
        } else if (id == R.id.menu_food_combinations) {
            screen = FoodCombinationsActivity.class;
        } else if (id == R.id.menu_simple_combination) {
            screen = SimpleCombinationActivity.class;
        } else if (id == R.id.menu_search_combination) {
            screen = SearchCombinationActivity.class;
        } else if (id == R.id.menu_tried_foods) {
            screen = TriedFoodsActivity.class;
        } else if (id == R.id.menu_import_meal) {
            screen = ImportMealActivity.class;
        } else if (id == R.id.menu_reports) {
            screen = ReportsHomeActivity.class;
        } else if (id == R.id.menu_references) {
            screen = ReferencesActivity.class;
        } else {
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, screen));
        return true;
    }

    private class MealAdapter extends RecyclerView.Adapter<MealAdapter.MealHolder> {

        class MealHolder extends RecyclerView.ViewHolder {
            final TextView dateText, timeText, foodsText, amountText;

            MealHolder(View itemView) {
                super(itemView);
                dateText = itemView.findViewById(R.id.tv_meal_date);
                timeText = itemView.findViewById(R.id.tv_meal_time);
                foodsText = itemView.findViewById(R.id.tv_meal_foods);
                amountText = itemView.findViewById(R.id.tv_meal_amount);
            }
        }

        @NonNull
        @Override
        public MealHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MealHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expense, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MealHolder holder, int position) {
            Expense expense = meals.get(position);
            holder.dateText.setText(expense.getDate());
            holder.timeText.setText(expense.getTime());
            // Shows only the ingredient names, the map's keys, joined by ", "; a meal with no map
            // shows an empty line.
            holder.foodsText.setText(expense.getIngredients() == null ? "" : String.join(", ", expense.getIngredients().keySet()));
            // e.g. amount 1250 with unit "g" shows "1,250 g".
            holder.amountText.setText(AppConstants.numberFormat.format(expense.getAmount()) + " " + expense.getMeasurementUnit());
            // Passing the meal opens the dialog to edit it, centred on the tapped row.
            holder.itemView.setOnClickListener(view -> openExpenseDialog(expense, view));
        }

        @Override
        public int getItemCount() {
            return meals.size();
        }
    }
}
