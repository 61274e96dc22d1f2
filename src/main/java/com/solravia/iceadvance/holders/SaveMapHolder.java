/*
 * Pairs a username with a Mapping of string keys to string values; the map is kept by reference
 * and both fields are null until set.
 */
package com.solravia.iceadvance.holders;

import java.util.HashMap;

public class SaveMapHolder {
    private HashMap<String,String> Mapping;
    private String username;

    public HashMap<String, String> getMapping() {
        return Mapping;
    }

    public void setMapping(HashMap<String, String> mapping) {
        Mapping = mapping;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
