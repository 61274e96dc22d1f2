/*
 * Holds the catalog filter choices: three string lists for category, category type and item type,
 * and minimum and maximum bounds for price, gold weight and diamond weight kept as strings. Fields
 * are public and also have getters and setters, so code may set them either way with the same
 * effect.
 */
package com.solravia.iceadvance.holders;

import java.util.ArrayList;

/**
 * Class for storing catalog filter parameters
 */
public class CatalogFilterHolder {

    public ArrayList<String> getCategory() {
        return Category;
    }

    /**
     * Stores the list reference itself, so later edits to the caller's list change this filter
     * too.
     */
    public void setCategory(ArrayList<String> category) {
        Category = category;
    }

    public ArrayList<String> getCategoryType() {
        return CategoryType;
    }

    public void setCategoryType(ArrayList<String> categoryType) {
        CategoryType = categoryType;
    }

    public ArrayList<String> getItemType() {
        return ItemType;
    }

    public void setItemType(ArrayList<String> itemType) {
        ItemType = itemType;
    }

    public ArrayList<String> Category;
    public ArrayList<String> CategoryType;
    public ArrayList<String> ItemType;

    public String getMinPrice() {
        return MinPrice;
    }

    public void setMinPrice(String minPrice) {
        MinPrice = minPrice;
    }

    public String getMaxPrice() {
        return MaxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        MaxPrice = maxPrice;
    }

    public String getMinGoldWt() {
        return MinGoldWt;
    }

    public void setMinGoldWt(String minGoldWt) {
        MinGoldWt = minGoldWt;
    }

    public String getMaxGoldWt() {
        return MaxGoldWt;
    }

    public void setMaxGoldWt(String maxGoldWt) {
        MaxGoldWt = maxGoldWt;
    }

    public String getMinDiaWt() {
        return MinDiaWt;
    }

    public void setMinDiaWt(String minDiaWt) {
        MinDiaWt = minDiaWt;
    }

    public String getMaxDiaWt() {
        return MaxDiaWt;
    }

    public void setMaxDiaWt(String maxDiaWt) {
        MaxDiaWt = maxDiaWt;
    }

    /**
     * Bounds stay as text; nothing here parses them or checks that a minimum is below its maximum.
     */
    public String MinPrice;
    public String MaxPrice;
    public String MinGoldWt;
    public String MaxGoldWt;
    public String MinDiaWt;
    public String MaxDiaWt;
}
