/*
 * Plain data holder for four strings: an ingredient, a simple value, a multiple value and a
 * thumbnail URL. Each has a getter and a setter, and each stays null until it is set.
 */
package com.fast.diversificare.model;

public class Combination {
    private String ingredient;
    private String simple;
    private String thumbnailURL;
    private String multiple;

    public String getIngredient() {
        return ingredient;
    }

    public String getMultiple() {
        return multiple;
    }

    public String getSimple() {
        return simple;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setIngredient(String ingredient) {
        this.ingredient = ingredient;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    public void setSimple(String simple) {
        this.simple = simple;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }
}
