/*
 * Groups an erpmapping map, a stockpointKey list, a MapColumns map and a set of ItemCodes, and can
 * be built empty or all at once. The constructor and setters keep the collections passed in rather
 * than copies, so a caller that changes them afterwards also changes what this holder exposes.
 */
package com.solravia.iceadvance.holders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class RequestCatalogHolder {

    /**
     * All four fields are package-private and stay null under the empty constructor.
     */
    HashMap<String,String>erpmapping;

    ArrayList<String>stockpointKey;

    HashMap<String,String>MapColumns;

    /**
     * Holds each code at most once, because a Set does not keep duplicates.
     */
    Set<String> ItemCodes;

    public RequestCatalogHolder(){}

    public RequestCatalogHolder(HashMap<String, String> erpmapping, ArrayList<String> stockpointKey, HashMap<String, String> mapColumns, Set<String> itemCodes) {
        this.erpmapping = erpmapping;
        this.stockpointKey = stockpointKey;
        MapColumns = mapColumns;
        ItemCodes = itemCodes;
    }

    public HashMap<String, String> getErpmapping() {
        return erpmapping;
    }

    public void setErpmapping(HashMap<String, String> erpmapping) {
        this.erpmapping = erpmapping;
    }

    public ArrayList<String> getStockpointKey() {
        return stockpointKey;
    }

    public void setStockpointKey(ArrayList<String> stockpointKey) {
        this.stockpointKey = stockpointKey;
    }

    public HashMap<String, String> getMapColumns() {
        return MapColumns;
    }

    public void setMapColumns(HashMap<String, String> mapColumns) {
        MapColumns = mapColumns;
    }

    public Set<String> getItemCodes() {
        return ItemCodes;
    }

    public void setItemCodes(Set<String> itemCodes) {
        ItemCodes = itemCodes;
    }
}
