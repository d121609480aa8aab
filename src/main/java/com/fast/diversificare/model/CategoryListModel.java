/*
 * Holds two lists of CategoryModel, one for income categories and one for expense categories. It
 * has plain getters and setters, and both lists are null until their setter is called.
 */
package com.fast.diversificare.model;

import java.util.ArrayList;

public class CategoryListModel {
    private ArrayList<CategoryModel> incomeCategoryList;
    private ArrayList<CategoryModel> expenseCategoryList;

    public ArrayList<CategoryModel> getExpenseCategoryList() {
        return expenseCategoryList;
    }

    public ArrayList<CategoryModel> getIncomeCategoryList() {
        return incomeCategoryList;
    }

    public void setExpenseCategoryList(ArrayList<CategoryModel> expenseCategoryList) {
        this.expenseCategoryList = expenseCategoryList;
    }

    public void setIncomeCategoryList(ArrayList<CategoryModel> incomeCategoryList) {
        this.incomeCategoryList = incomeCategoryList;
    }

}
