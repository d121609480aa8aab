package com.fast.diversificare.model;

/**
 * One entry of CategoryListModel's lists. Nothing reads or writes a member of it yet.
 */
public class CategoryModel {
}
