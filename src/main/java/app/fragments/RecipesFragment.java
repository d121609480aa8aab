/*
 * Shows the recipe list passed in the arguments as a single-column RecyclerView and narrows it
 * with the options-menu search text plus seven toggle buttons. Each toggle flips a boolean flag,
 * restyles buttons, then calls recipeAdapter.filter with the current query and the MealType list
 * that getSelectedCategories builds from the flags, and typing in the search view makes the same
 * call. The four meal buttons act as one exclusive group through clearConflictingFilters, while
 * the egg, dairy and gluten buttons toggle independently. onCreateOptionsMenu assigns searchView,
 * which getQueryText reads, and then clears every flag and button style.
 */
package app.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fast.diversificare.R;
import com.fast.diversificare.model.Recipes;

import app.adapters.RecipeAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecipesFragment extends Fragment {

    /**
     * One flag per toggle button, and a true flag adds the matching MealType to the list passed to
     * recipeAdapter.filter.
     */
    private boolean breakfastSelected;
    private boolean lunchSelected;
    private boolean dinnerSelected;
    private boolean snackSelected;
    private boolean eggSelected;
    private boolean dairySelected;
    private boolean glutenSelected;

    /**
     * Assigned in onCreateOptionsMenu, not onCreateView, and the button handlers read its query
     * through getQueryText.
     */
    private SearchView searchView;

    /**
     * The unfiltered list taken from the arguments, of which the adapter receives its own list
     * copy.
     */
    private ArrayList<Recipes> recipes;
    private RecipeAdapter recipeAdapter;

    private Button breakfastButton, lunchButton, dinnerButton, snackButton, eggButton, glutenButton, dairyButton;


    private CharSequence getQueryText() {

        return searchView.getQuery();
    }

    /**
     * True only when all seven flags are false, which is the case in which updateFilterButton
     * refreshes the adapter after a deselection.
     */
    private boolean isNoFilterSelected() {
        return !snackSelected && !dinnerSelected && !lunchSelected && !breakfastSelected && !glutenSelected && !eggSelected && !dairySelected;
    }

    /**
     * Only restyles the buttons, while clearFilterFlags clears the flags separately, and
     * onCreateOptionsMenu calls both.
     */
    private void resetAllButtonStyles() {

        resetFirstRowButtons();
        resetSecondRowButtons();

    }

    private void clearFilterFlags() {

        lunchSelected = false;
        breakfastSelected = false;
        dinnerSelected = false;
        snackSelected = false;
        dairySelected = false;
        eggSelected = false;
        glutenSelected = false;

    }


    /**
     * The meal handlers call this before toggling, so at most the newly selected meal button ends
     * up highlighted.
     */
    private void resetFirstRowButtons() {
        breakfastButton.setBackgroundResource(R.drawable.btn_rounded);
        breakfastButton.setTextColor(Color.BLACK);
        lunchButton.setBackgroundResource(R.drawable.btn_rounded);
        lunchButton.setTextColor(Color.BLACK);
        dinnerButton.setBackgroundResource(R.drawable.btn_rounded);
        dinnerButton.setTextColor(Color.BLACK);
        snackButton.setBackgroundResource(R.drawable.btn_rounded);
        snackButton.setTextColor(Color.BLACK);
    }

    private void resetSecondRowButtons() {
        eggButton.setBackgroundResource(R.drawable.btn_rounded);
        eggButton.setTextColor(Color.BLACK);
        dairyButton.setBackgroundResource(R.drawable.btn_rounded);
        dairyButton.setTextColor(Color.BLACK);
        glutenButton.setBackgroundResource(R.drawable.btn_rounded);
        glutenButton.setTextColor(Color.BLACK);
    }


    /**
     * Builds the list in a fixed order: breakfast, dinner, snack, lunch, then dairy-free, egg-free
     * and gluten-free. For example, lunch and egg set gives [LUNCH, EGGFREE], and no flags gives
     * an empty list.
     */
    private List<RecipeAdapter.MealType> getSelectedCategories() {

        List<RecipeAdapter.MealType> selectedMealTypes = new ArrayList<>();

        if (breakfastSelected) {
            selectedMealTypes.add(RecipeAdapter.MealType.BREAKFAST);
        }

        if (dinnerSelected) {
            selectedMealTypes.add(RecipeAdapter.MealType.DINNER);
        }

        if (snackSelected) {
            selectedMealTypes.add(RecipeAdapter.MealType.SNACK);
        }

        if (lunchSelected) {
            selectedMealTypes.add(RecipeAdapter.MealType.LUNCH);
        }

        if (dairySelected) {
            selectedMealTypes.add(RecipeAdapter.MealType.DAIRYFREE);
        }
        if (eggSelected) {
            selectedMealTypes.add(RecipeAdapter.MealType.EGGFREE);
        }
        if (glutenSelected) {
            selectedMealTypes.add(RecipeAdapter.MealType.GLUTENFREE);
        }

        return selectedMealTypes;
    }


    /**
     * recipes is set only when getArguments() is non-null, and onCreateView copies it, so it must be non-null
     * before the view is created.
     */
    @Override
    public void onCreate(Bundle savedInstance) {

        setHasOptionsMenu(true);
        super.onCreate(savedInstance);

        if (getArguments() != null) {
            // Unchecked cast, so the "recipesList" argument must hold an ArrayList of Recipes.
            recipes = (ArrayList<Recipes>) getArguments().getSerializable("recipesList");
        }

    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_recipes, container, false);


        RecyclerView mRecyclerView = v.findViewById(R.id.recyclerView_id);

        setHasOptionsMenu(true);

        // A span count of 1 makes the grid a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));


        // The adapter receives a new list holding the same Recipes objects, so changes to the
        // adapter's list leave the recipes field as loaded.
        recipeAdapter = new RecipeAdapter(Glide.with(this), getActivity(), new ArrayList<>(recipes));

        mRecyclerView.setAdapter(recipeAdapter);





        breakfastButton = v.findViewById(R.id.breakfast);
        breakfastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Trace: with lunch on, a breakfast click resets all four meal styles, clears
                // lunch, sets breakfast and highlights it. A second breakfast click resets the
                // styles again and turns breakfast off, leaving no meal filter.
                resetFirstRowButtons();
                clearConflictingFilters(RecipeAdapter.MealType.BREAKFAST);

                breakfastSelected = !breakfastSelected;


                updateFilterButton(breakfastButton, breakfastSelected);

                // Re-filters with the current search text and with the flags as they stand after
                // the toggle.
                recipeAdapter.filter(getQueryText(), getSelectedCategories());

            }
        });


        lunchButton = v.findViewById(R.id.lunch);
        lunchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFirstRowButtons();
                clearConflictingFilters(RecipeAdapter.MealType.LUNCH);

                lunchSelected = !lunchSelected;
                updateFilterButton(lunchButton, lunchSelected);
                recipeAdapter.filter(getQueryText(), getSelectedCategories());
            }
        });


        dinnerButton = v.findViewById(R.id.dinner);
        dinnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFirstRowButtons();
                clearConflictingFilters(RecipeAdapter.MealType.DINNER);

                dinnerSelected = !dinnerSelected;
                updateFilterButton(dinnerButton, dinnerSelected);
                recipeAdapter.filter(getQueryText(), getSelectedCategories());
            }
        });


        snackButton = v.findViewById(R.id.snack);
        snackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFirstRowButtons();
                clearConflictingFilters(RecipeAdapter.MealType.SNACK);

                snackSelected = !snackSelected;

                updateFilterButton(snackButton, snackSelected);

                recipeAdapter.filter(getQueryText(), getSelectedCategories());
            }
        });


        dairyButton = v.findViewById(R.id.dairy);
        dairyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The dietary buttons skip resetFirstRowButtons and clearConflictingFilters, so
                // several can be on at once. Turning one off must restore its own style here,
                // because updateFilterButton does not.
                if (dairySelected) {
                    dairyButton.setBackgroundResource(R.drawable.btn_rounded);
                    dairyButton.setTextColor(Color.BLACK);
                }

                dairySelected = !dairySelected;

                updateFilterButton(dairyButton, dairySelected);

                recipeAdapter.filter(getQueryText(), getSelectedCategories());
            }
        });

        glutenButton = v.findViewById(R.id.gluten);
        glutenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (glutenSelected) {
                    glutenButton.setBackgroundResource(R.drawable.btn_rounded);
                    glutenButton.setTextColor(Color.BLACK);
                }

                glutenSelected = !glutenSelected;
                updateFilterButton(glutenButton, glutenSelected);
                recipeAdapter.filter(getQueryText(), getSelectedCategories());
            }
        });


        eggButton = v.findViewById(R.id.egg);
        eggButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (eggSelected) {
                    eggButton.setBackgroundResource(R.drawable.btn_rounded);
                    eggButton.setTextColor(Color.BLACK);
                }
                eggSelected = !eggSelected;
                updateFilterButton(eggButton, eggSelected);

                recipeAdapter.filter(getQueryText(), getSelectedCategories());
            }
        });


        return v;

    }

    /**
     * Highlights a newly selected button. On deselection the style is left to the caller, and
     * recipeAdapter.notifyDataSetChanged() runs only when no filter at all remains set.
     */
    private void updateFilterButton(Button filterButton, boolean selected) {

        if (!selected) {
            if (isNoFilterSelected()) {
                recipeAdapter.notifyDataSetChanged();
            }
        } else {
            filterButton.setBackgroundResource(R.drawable.btn_rounded_pink);
            filterButton.setTextColor(Color.WHITE);
        }

    }

    /**
     * Clears the other three meal flags for a meal type, while dietary types match no case and
     * change nothing. Button styles are not touched here.
     */
    private void clearConflictingFilters(RecipeAdapter.MealType selectedMealType) {
        switch (selectedMealType) {
            case BREAKFAST:
                this.dinnerSelected = false;
                this.snackSelected = false;
                this.lunchSelected = false;

                break;
            case LUNCH:
                this.dinnerSelected = false;
                this.snackSelected = false;
                this.breakfastSelected = false;

                break;
            case DINNER:
                this.snackSelected = false;
                this.breakfastSelected = false;
                this.lunchSelected = false;

                break;
            case SNACK:
                this.dinnerSelected = false;
                this.breakfastSelected = false;
                this.lunchSelected = false;

                break;
        }
    }


    /**
     * Uses the button fields and recipeAdapter, so it relies on onCreateView having assigned them.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.recipe_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.setQueryHint(getString(R.string.search_recipes));
        searchView.requestFocusFromTouch();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke, keeping whichever toggle filters are set.
                recipeAdapter.filter(newText, getSelectedCategories());

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView run its default submit action, since
                // filtering has already happened while typing.
                return false;
            }

        });

        recipeAdapter.notifyDataSetChanged();

        // Afterwards every flag is false and every button plain, so getSelectedCategories returns
        // an empty list until a button is clicked again.
        resetAllButtonStyles();
        clearFilterFlags();

    }


}
