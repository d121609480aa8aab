/*
 * Lets the user pick a start date and one of two predefined meal plans, then replaces the logged
 * meals around that date with the plan's meals. A confirmation that cannot be cancelled comes
 * first. The user's saved ingredient list is then loaded. The start date's month node is deleted,
 * and so is a second month when the 28-day window ends there. Only after that is one expense
 * written per meal, and each plan ingredient is also passed to the shared ingredient store.
 * pendingMeals counts writes still in flight, and the last successful write sets a dashboard
 * refresh flag and opens the dashboard.
 */
package com.fast.diversificare.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.fast.diversificare.R;
import com.fast.diversificare.model.Expense;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import app.core.lib.adapter.FoodListAdapter;
import app.util.AppConstants;
import app.util.AppDialogs;
import app.util.ItemSyncHelper;
import app.util.StorageImageLoader;
import app.util.Prefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Replaces logged meals with a predefined plan from a string array, starting on a picked date.
 * Flow: submitImport, validateInput, confirmImport, loadIngredients, startImport, saveDay (clears the
 * start month), checkWeekWindow (clears the end month if it differs), scheduleMeals, then saveMeal
 * for each meal.
 */
public class ImportMealActivity extends AppCompatActivity {

    /**
     * Built from the loaded ingredient list in confirmImport; it is null until then.
     */
    private FoodListAdapter savedIngredients;
    private TextView dateField;
    private CheckBox option1Box;
    /**
     * At most one of the two can be checked, because clicking either box unchecks the other.
     */
    private CheckBox option2Box;

    /**
     * Formats a date as the day node key under a month node, and as the picker text outside
     * Romanian locales.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat(AppConstants.datePattern, Locale.US);

    /**
     * Formats a meal's time for the stored expense.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat(AppConstants.timePattern, Locale.US);


    private DatabaseReference rootRef;
    private DatabaseReference ingredientsRef;
    private FirebaseAuth auth;
    private String ingredientsText;
    /**
     * Counts writes started but not yet confirmed; a success that brings it to zero runs
     * finishImport. Every saveMeal call runs in one loop on the main thread before any completion
     * listener can run there, so the count cannot reach zero early.
     */
    private int pendingMeals;

    /**
     * Must run before any read or write, and onCreate calls it before the submit button is wired;
     * getCurrentUser() must be non-null here, so a user has to be signed in.
     */
    private void initDatabase() {
        auth = FirebaseAuth.getInstance();
        String uid = auth.getCurrentUser().getUid();
        rootRef = FirebaseDatabase.getInstance(AppConstants.databaseUrl).getReference();
        ingredientsRef = rootRef.child("users").child(uid).child("ingredients");
    }

    private void confirmImport() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert);
        builder.setMessage(R.string.delete_meals_import);
        // The ingredients load only after confirmation. The import runs inside that callback so
        // savedIngredients exists before ensureIngredient uses it.
        builder.setPositiveButton(R.string.action_yes, (dialog, id) -> {
            dialog.cancel();
            loadIngredients(ingredients -> {
                ingredientsText = ingredients;
                savedIngredients = new FoodListAdapter(ImportMealActivity.this, ItemSyncHelper.parseStringList(ingredients));
                startImport();
            });
        });
        builder.setNegativeButton(R.string.action_no, (dialog, id) -> dialog.cancel());
        Dialog alertDialog = builder.create();
        // Back and outside taps do not dismiss it, so the user must answer yes or no.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void submitImport() {
        if (!validateInput()) return;
        confirmImport();
    }

    /**
     * Rejects an empty date and a state with no plan chosen, each with a long toast. Because the
     * boxes exclude each other, passing means exactly one plan is checked.
     */
    private boolean validateInput() {
        if (dateField.getText().toString().trim().length() == 0) {
            Toast.makeText(this, getString(R.string.date_meal_plan_mandatory), Toast.LENGTH_LONG).show();
            return false;
        }
        if (!option1Box.isChecked() && !option2Box.isChecked()) {
            Toast.makeText(this, getString(R.string.option_mandatory), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_import_meal);

        dateField = findViewById(R.id.import_meal_date);

        option1Box = findViewById(R.id.option1);
        // Both start unchecked, so validateInput forces an explicit plan choice.
        option1Box.setChecked(false);
        option2Box = findViewById(R.id.option2);
        option2Box.setChecked(false);

        ImageView importImageView = findViewById(R.id.image_import_id);
        StorageImageLoader.loadImageInto("schema.jpg", importImageView, this, R.drawable.schema, R.drawable.schema);

        initDatabase();

        Toolbar toolbar = findViewById(R.id.meal_toolbar);
        toolbar.setTitle(getString(R.string.importMealPlanTextTitle));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));

        dateField.setOnClickListener(v -> {
            final Calendar c = Calendar.getInstance();
            // The picker opens on today's date.
            c.setTime(Calendar.getInstance().getTime());

            DatePickerDialog.OnDateSetListener listener = (view, year, monthOfYear, dayOfMonth) -> {
                Calendar newDate = Calendar.getInstance();
                newDate.set(Calendar.YEAR, year);
                newDate.set(Calendar.MONTH, monthOfYear);
                newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Devices with a Romanian language get the date in Romanian, upper-cased.
                // startImport uses the same locale test, so the text written here is parsed back
                // with the matching locale.
                if (Locale.getDefault().getLanguage().toLowerCase().contains("ro")) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.datePattern, new Locale("ro", "RO"));
                    dateField.setText((dateFormat.format(newDate.getTime())).toUpperCase());
                } else {
                    dateField.setText(dayFormat.format(newDate.getTime()));
                }
            };
            new DatePickerDialog(ImportMealActivity.this, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        });

        FloatingActionButton fab = findViewById(R.id.import_meal_submit);
        fab.setOnClickListener(view -> submitImport());

        // Clicking one box clears the other, so the two plans are mutually exclusive.
        option1Box.setOnClickListener(v -> option2Box.setChecked(false));
        option2Box.setOnClickListener(v -> option1Box.setChecked(false));

    }


    /**
     * Parses the picked date back from the field text, choosing the locale with the same test the
     * date picker used.
     */
    public void startImport() {
        java.util.Date newDate = null;
        try {
            if (Locale.getDefault().getLanguage().toLowerCase().contains("ro")) {
                SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.datePattern, new Locale("ro", "RO"));
                newDate = dateFormat.parse(java.util.Objects.requireNonNull(dateField.getText().toString()));
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.datePattern, Locale.US);
                newDate = dateFormat.parse(java.util.Objects.requireNonNull(dateField.getText().toString()));

            }


        } catch (ParseException e) {
            e.printStackTrace();
        }

        saveDay(newDate);
    }

    /**
     * finish() removes this screen from the back stack, so pressing back on the dashboard does not
     * return here.
     */
    public void finishImport() {
        Toast.makeText(ImportMealActivity.this, R.string.meal_imported, Toast.LENGTH_LONG).show();
        Prefs.putBoolean("REFRESH_DASHBOARD", true);
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }

    private void ensureIngredient(String ingredient) {
        ItemSyncHelper.saveUniqueItem(savedIngredients, ingredient, this, ingredientsRef, this, getString(R.string.error));
    }

    /**
     * Option 1 selects meal_plan1, and otherwise meal_plan2 is used. Each array item is one plan
     * day: "/" separates meals and "," separates the ingredients of a meal. For example, "a,b/c"
     * gives day 1 a meal at hour 9 with a and b, and a meal at hour 12 with c. Ingredients become
     * map keys, so a repeat within one meal is stored once. startDay moves forward one calendar
     * day after each plan day.
     */
    private void scheduleMeals(Date startDay) {
        List<String> meals;

        if (option1Box.isChecked()) {
            meals = Arrays.asList(getResources().getStringArray(R.array.meal_plan1));

        } else {
            meals = Arrays.asList(getResources().getStringArray(R.array.meal_plan2));
        }

        for (int day = 0; day < meals.size(); day++) {
            String[] dailyMeals = meals.get(day).split("/");

            for (int meal = 0; meal < dailyMeals.length; meal++) {
                String mealEntry = dailyMeals[meal];
                Map<String, Boolean> ingredients = new HashMap<>();

                for (String ingredient : mealEntry.split(",")) {
                    ensureIngredient(ingredient);
                    ingredients.put(ingredient, true);
                }

                Calendar mealTime = Calendar.getInstance();
                mealTime.setTime(startDay);
                mealTime.set(Calendar.HOUR_OF_DAY, mealHour(dailyMeals, meal));
                saveMeal(day + 1, ingredients, mealTime.getTime());
            }

            Calendar nextDay = Calendar.getInstance();
            nextDay.setTime(startDay);
            nextDay.add(Calendar.DATE, 1);
            startDay = nextDay.getTime();
        }
    }

    /**
     * A single meal in a day goes at hour 12. Otherwise the first meal is at 9, the second at 12
     * and every later one at 18, so four meals give 9, 12, 18, 18.
     */
    private int mealHour(String[] dailyMeals, int mealIndex) {
        if (dailyMeals.length <= 1) return 12;
        if (mealIndex == 0) return 9;
        if (mealIndex == 1) return 12;
        return 18;
    }



    /**
     * Reads the ingredients node once as a single String, and a missing node gives null. A
     * cancelled read only shows a toast and never runs the callback, so the import does not start.
     */
    public void loadIngredients(IngredientsCallback callback) {
        ingredientsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                callback.onIngredientsLoaded(dataSnapshot.getValue(String.class));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(ImportMealActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Deletes the whole month node of the start date, including meals logged before the start day.
     * The chain moves on only after the delete succeeds; a failure stops it with a toast.
     */
    private void saveDay(Date startDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.monthYearPattern, Locale.US);
        String startMonth = dateFormat.format(startDate);
        String uid = auth.getCurrentUser().getUid();
        rootRef.child(AppConstants.expensesPath)
                .child(uid)
                .child(startMonth)
                .removeValue()
                .addOnSuccessListener(result -> checkWeekWindow(startDate, startMonth, uid))
                .addOnFailureListener(e -> {
                    AppDialogs.dismissLoadingDialog();
                    Toast.makeText(ImportMealActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                });
    }

    /**
     * The window's last day is the start plus 27 days, 28 days in all. For example, a start on the
     * 20th of a 30-day month ends on the 17th of the next month, and that month's node is cleared
     * too. When both days fall in the same month, no second delete is made.
     */
    private void checkWeekWindow(Date startDate, String startMonth, String uid) {
        Calendar weekEnd = Calendar.getInstance();
        weekEnd.setTime(startDate);
        weekEnd.add(Calendar.DATE, 27);

        SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.monthYearPattern, Locale.US);
        String endMonth = dateFormat.format(weekEnd.getTime());

        if (!endMonth.equals(startMonth)) {
            rootRef.child(AppConstants.expensesPath)
                    .child(uid)
                    .child(endMonth)
                    .removeValue()
                    .addOnSuccessListener(result -> scheduleMeals(startDate))
                    .addOnFailureListener(e -> {
                        AppDialogs.dismissLoadingDialog();
                        Toast.makeText(ImportMealActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    });
        } else {
            scheduleMeals(startDate);
        }
    }

    /**
     * Stores one meal under its month and day nodes, both taken from the meal's own date, so meals
     * after a month boundary go into the node checkWeekWindow cleared. The title holds the 1-based
     * plan day and the amount is 0. The import finishes once every meal is stored.
     */
    private void saveMeal(int day, Map<String, Boolean> items, Date date) {
        // keySet().toString() gives the bracketed, comma-separated form, such as "[a, b]", in
        // HashMap order.
        String ingredientList = items.keySet().toString();

        Expense expense = new Expense(
                getString(R.string.day)+" "+day,
                ingredientList,
                "#00756f",
                0L,
                AppConstants.expenseType,
                "",
                "",
                timeFormat.format(date),
                items,
                "");

        AppDialogs.showLoadingDialog(ImportMealActivity.this);
        // Incremented before the write is issued, so the counter already includes this meal when
        // its listener runs.
        pendingMeals++;

        SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.monthYearPattern, Locale.US);
        String monthKey = dateFormat.format(date);
        String uid = auth.getCurrentUser().getUid();
        DatabaseReference dayRef = rootRef.child(AppConstants.expensesPath)
                .child(uid)
                .child(monthKey)
                .child(dayFormat.format(date));
        // push().getKey() makes a fresh unique child key locally, so meals on the same day never
        // overwrite each other.
        dayRef.child(dayRef.push().getKey())
                .setValue(expense)
                .addOnSuccessListener(result -> {
                    AppDialogs.dismissLoadingDialog();
                    if (--pendingMeals == 0) finishImport();
                })
                .addOnFailureListener(e -> {
                    AppDialogs.dismissLoadingDialog();
                    // A failed write is only reported; pendingMeals stays above zero, so
                    // finishImport is not reached.
                    Log.d("Import meal", "Entry not sync : " + e.getMessage());
                    Toast.makeText(ImportMealActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                });
    }

    /**
     * Lets loadIngredients hand the loaded text to a lambda, as confirmImport does.
     */
    public interface IngredientsCallback {
        void onIngredientsLoaded(String ingredients);
    }

}
