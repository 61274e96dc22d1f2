/*
 * Bundles a list of strings named IC with a string-to-string Map; both are stored by reference, so
 * later changes to the caller's collections show through here.
 */
package com.solravia.iceadvance.holders;

import java.util.HashMap;
import java.util.List;

public class GetSoldItemsHolder {
    private List<String> IC;
    private HashMap<String,String> Map;

    public HashMap<String, String> getMap() {
        return Map;
    }

    public void setMap(HashMap<String, String> map) {
        Map = map;
    }

    public List<String> getIC() {
        return IC;
    }

    public void setIC(List<String> IC) {
        this.IC = IC;
    }
}
