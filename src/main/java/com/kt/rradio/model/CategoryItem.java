package com.kt.rradio.model;

/**
 * One spinner entry: an id and the name shown for it.
 */
public class CategoryItem {
    int categoryID;
    String categoryName;

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
