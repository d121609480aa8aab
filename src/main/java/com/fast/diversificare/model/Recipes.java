/*
 * Serializable recipe record with a no-argument constructor and two constructors that fill
 * different fields. The twelve-argument constructor stores its recipeThumb argument in
 * ageThumbnail and leaves Thumbnail, RecipeMethodTitle and the three ids and counts at their
 * defaults. The six-argument constructor fills Thumbnail and ageThumbnail separately, leaving
 * thumbnailURL null and every flag false. recipeId, parentId and likes are set only through their
 * setters.
 */
package com.fast.diversificare.model;

import java.io.Serializable;

/**
 * Java class contains get and set methods for recipe fields.
 */
public class Recipes implements Serializable {

    private String RecipeMethodTitle; //Title for the RecipeMethod
    private int Thumbnail; //Thumbnail for the recipe
    private String RecipeName; //Name of the recipe
    private int ageThumbnail; //Age thumbnail for the recipe
    private String RecipeIngredients; //Ingredients of the recipe
    private String Recipe; //Recipe steps
    /**
     * No constructor assigns recipeId, parentId or likes; they stay 0 unless a setter is called.
     */
    private int recipeId;
    private int parentId;
    private int likes;
    private String thumbnailURL;
    /**
     * Meal-type flags. Only the twelve-argument constructor sets them, and they have getters but
     * no setters.
     */
    private boolean isBreakfast;
    private boolean isLunch;
    private boolean isDinner;
    private boolean isSnack;
    /**
     * Dietary flags. Like the meal flags, they have getters but no setters.
     */
    private boolean isGlutenFree;
    private boolean isDairyFree;
    private boolean isEggFree;

    /**
     * Leaves every string null, every int 0 and every flag false.
     */
    public Recipes() {

    }


    public int getAgeThumbnail() {
        return ageThumbnail;
    }

    public int getLikes() {
        return likes;
    }

    public int getParentId() {
        return parentId;

    }

    public String getRecipe() {
        return Recipe;
    }

    public int getRecipeId() {
        return recipeId;
    }

    public String getRecipeIngredients() {
        return RecipeIngredients;
    }

    public String getRecipeMethodTitle() {
        return RecipeMethodTitle;
    }

    public String getRecipeName() {
        return RecipeName;
    }

    public int getThumbnail() {
        return Thumbnail;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public boolean isBreakfast() {
        return isBreakfast;
    }

    public boolean isDairyFree() {
        return isDairyFree;
    }

    public boolean isDinner() {
        return isDinner;
    }

    public boolean isEggFree() {
        return isEggFree;
    }

    public boolean isGlutenFree() {
        return isGlutenFree;
    }

    public boolean isLunch() {
        return isLunch;
    }

    public boolean isSnack() {
        return isSnack;
    }

    public void setAgeThumbnail(int ageThumbnail) {
        this.ageThumbnail = ageThumbnail;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setRecipeId(int recipeId) {
        this.recipeId = recipeId;
    }

    /**
     * The dairy-free argument comes before the gluten-free one, so callers must pass them in that
     * order. This constructor also does not set Thumbnail, so getThumbnail returns 0 for recipes
     * built this way.
     */
    public Recipes(String recipeName, String ingredients,
                   String recipeSteps, int recipeThumb, String thumbnailURL, boolean isBreakfast, boolean isLunch, boolean isDinner,
                   boolean isSnack, boolean isDairyFree, boolean isGlutenFree, boolean isEggFree) {
        this.RecipeName = recipeName;
        this.RecipeIngredients = ingredients;
        this.Recipe = recipeSteps;
        this.ageThumbnail = recipeThumb;
        this.thumbnailURL = thumbnailURL;
        this.isBreakfast = isBreakfast;
        this.isLunch = isLunch;
        this.isDinner = isDinner;
        this.isSnack = isSnack;
        this.isGlutenFree = isGlutenFree;
        this.isDairyFree = isDairyFree;
        this.isEggFree = isEggFree;

    }

    /**
     * Only this constructor sets RecipeMethodTitle and Thumbnail.
     */
    public Recipes(String recipeName, String ingredients, String recipeMethodTitle,
                   String recipeSteps, int recipeThumb, int ageThumb) {
        this.RecipeName = recipeName;
        this.RecipeIngredients = ingredients;
        this.RecipeMethodTitle = recipeMethodTitle;
        this.Recipe = recipeSteps;
        this.Thumbnail = recipeThumb;
        this.ageThumbnail = ageThumb;
    }


}
