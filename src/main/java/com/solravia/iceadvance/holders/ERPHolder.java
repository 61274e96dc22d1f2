/*
 * Bundles a String-to-String map with a list of stock point keys, both passed in through the
 * constructor and replaceable through the setters. The getters return the same collection objects,
 * so a caller that edits one changes this holder's contents.
 */
package com.solravia.iceadvance.holders;

import java.util.ArrayList;
import java.util.HashMap;

public class ERPHolder {

    /**
     * Package-private, so other classes in this package can read or replace these two fields
     * without the accessors.
     */
    HashMap<String,String> erpmapping;
    ArrayList<String> stockpointKey;

    public ERPHolder(HashMap<String, String> erpmapping, ArrayList<String> stockpointKey) {
        this.erpmapping = erpmapping;
        this.stockpointKey = stockpointKey;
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
}
