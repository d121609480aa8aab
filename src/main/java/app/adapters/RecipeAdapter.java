/*
 * Shows recipes as rows of thumbnail and name, and keeps the full list apart from the shown
 * subset. filter rebuilds that subset: it first matches the name as a case-insensitive substring,
 * then hasAll checks every requested MealType flag through hasType. Row counts and bindings read
 * only the shown list. A tapped row calls openAddMeal when the adapter's context is a
 * RecipeActivity.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.fast.diversificare.R;
import com.fast.diversificare.activity.RecipeActivity;
import com.fast.diversificare.model.Recipes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Recipe rows (thumbnail and name). filter narrows the shown rows by name and meal flags; a
 * tapped row opens the add-meal dialog of the hosting RecipeActivity.
 */
public class RecipeAdapter extends RecyclerView.Adapter<RecipeAdapter.ViewHolder> {

    public enum MealType {BREAKFAST, LUNCH, DINNER, SNACK, DAIRYFREE, EGGFREE, GLUTENFREE}

    private final RequestManager requestManager;
    private final Context context;
    private final List<Recipes> recipes;
    /**
     * Starts as a copy of recipes, so filtering never changes the list passed in; every position
     * the adapter reports indexes this list.
     */
    private final List<Recipes> shownRecipes;

    public RecipeAdapter(RequestManager requestManager, Context context, List<Recipes> recipes) {
        this.requestManager = requestManager;
        this.context = context;
        this.recipes = recipes;
        this.shownRecipes = new ArrayList<>(recipes);
    }

    /**
     * Shows the recipes whose name contains query ignoring case (a null or empty query matches
     * all) and that have every flag in types.
     */
    public void filter(CharSequence query, List<MealType> types) {
        // A null query becomes the empty string, which every name contains, so all recipes pass
        // the name test.
        String lowerQuery = query == null ? "" : query.toString().toLowerCase(Locale.getDefault());
        // Rebuilds from the full list each time, so a query can widen as well as narrow: typing
        // "so" and then "s" filters all recipes again, not the earlier result.
        shownRecipes.clear();
        for (Recipes recipe : recipes) {
            if (recipe.getRecipeName().toLowerCase(Locale.getDefault()).contains(lowerQuery) && hasAll(recipe, types))
                shownRecipes.add(recipe);
        }
        // Any number of rows may have changed, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    /**
     * An empty types list returns true, leaving only the name to decide. With [LUNCH, EGGFREE] a
     * recipe needs both isLunch and isEggFree to be true.
     */
    private boolean hasAll(Recipes recipe, List<MealType> types) {
        for (MealType type : types) {
            if (!hasType(recipe, type))
                return false;
        }
        return true;
    }

    private boolean hasType(Recipes recipe, MealType type) {
        switch (type) {
            case BREAKFAST:
                return recipe.isBreakfast();
            case LUNCH:
                return recipe.isLunch();
            case DINNER:
                return recipe.isDinner();
            case SNACK:
                return recipe.isSnack();
            case DAIRYFREE:
                return recipe.isDairyFree();
            case EGGFREE:
                return recipe.isEggFree();
            // GLUTENFREE is the only constant not named above, so it is the one that reaches this
            // branch.
            default:
                return recipe.isGlutenFree();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recipe, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Recipes recipe = shownRecipes.get(position);
        holder.name.setText(recipe.getRecipeName());
        // The name icon shows while the thumbnail loads, and again if the load fails.
        requestManager.load(recipe.getThumbnailURL())
                .placeholder(R.drawable.ic_recipe_name)
                .error(R.drawable.ic_recipe_name)
                .into(holder.thumbnail);
        // The recipe is captured at bind time, so a recycled holder opens the recipe last bound to
        // it. In any host other than RecipeActivity the tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (context instanceof RecipeActivity)
                ((RecipeActivity) context).openAddMeal(recipe, v);
        });
    }

    @Override
    public int getItemCount() {
        return shownRecipes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_recipe_thumbnail);
            name = itemView.findViewById(R.id.tv_recipe_name);
        }
    }
}
