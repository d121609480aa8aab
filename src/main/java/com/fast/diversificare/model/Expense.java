/*
 * Plain data holder for one logged meal that the Firebase Realtime Database builds through the
 * no-argument constructor and reads through the getters. The full constructor sets every stored
 * field at once, and those fields have no setters, so a changed meal is written as a new object
 * rather than edited field by field. Only id and date have setters; they are excluded fields and
 * stay null on a read-back object until setId and setDate are called.
 */
package com.fast.diversificare.model;

import com.google.firebase.database.Exclude;

import java.io.Serializable;
import java.util.Map;

/**
 * One logged meal, stored under expenses/<uid>/<month>/<day>/<id>. The id and the day key come
 * from the node it is read from, so they are not stored in it.
 */
public class Expense implements Serializable {
    private String description;
    private String ingredientList;
    private String color;
    /**
     * Boxed Long, so a node without an amount leaves it null rather than 0; values are whole units
     * such as 1250.
     */
    private Long amount;
    private String type;
    private String proofName;
    private String proofUri;
    private String time;
    /**
     * Food name to true, keeping the name's stored case, e.g. {"egg": true, "Milk": true}.
     */
    private Map<String, Boolean> ingredients;
    private String measurementUnit;

    @Exclude
    private String id;
    @Exclude
    private String date;

    /**
     * Needed by the database to read an entry back.
     */
    public Expense() {
    }

    public Expense(String description, String ingredientList, String color, Long amount, String type,
                   String proofName, String proofUri, String time, Map<String, Boolean> ingredients,
                   String measurementUnit) {
        this.description = description;
        this.ingredientList = ingredientList;
        this.color = color;
        this.amount = amount;
        this.type = type;
        this.proofName = proofName;
        this.proofUri = proofUri;
        this.time = time;
        this.ingredients = ingredients;
        this.measurementUnit = measurementUnit;
    }

    public String getDescription() {
        return description;
    }

    public String getIngredientList() {
        return ingredientList;
    }

    public String getColor() {
        return color;
    }

    public Long getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getProofName() {
        return proofName;
    }

    public String getProofUri() {
        return proofUri;
    }

    public String getTime() {
        return time;
    }

    public Map<String, Boolean> getIngredients() {
        return ingredients;
    }

    public String getMeasurementUnit() {
        return measurementUnit;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
