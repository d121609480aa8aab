/*
 * Data holder for a user: an id, a full name, strings for categories, consumeProduct, ingredients,
 * bank and currency symbol, and two flags, noAds and admin. Each field has a getter and a setter,
 * and every string is null until it is set.
 */
package com.fast.diversificare.model;

public class User {
    /**
     * Public and also exposed through getId and setId, so it can be read or changed either way.
     */
    public String id;
    private String categories,consumeProduct,ingredients;
    private String fullName;
    private String bank, currencySymbol;
    /**
     * Defaults to false until setNoAds is called.
     */
    private boolean noAds ;
    /**
     * Boolean.FALSE unboxes to false, the same as the field's default. The setter is named
     * setAdminUser, not setIsAdminUser.
     */
    private boolean isAdminUser = Boolean.FALSE;

    public String getBank() {
        return bank;
    }

    public String getCategories() {
        return categories;
    }
    public String getConsumeProduct() {
        return consumeProduct;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getFullName() {
        return fullName;
    }

    public String getId() {
        return id;
    }

    public String getIngredients() {
        return ingredients;
    }

    public boolean isAdminUser() {
        return isAdminUser;
    }

    public boolean isNoAds() {
        return noAds;
    }

    public void setAdminUser(boolean adminUser) {
        isAdminUser = adminUser;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public void setConsumeProduct(String consumeProduct) {
        this.consumeProduct = consumeProduct;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    public void setNoAds(boolean noAds) {
        this.noAds = noAds;
    }
}
