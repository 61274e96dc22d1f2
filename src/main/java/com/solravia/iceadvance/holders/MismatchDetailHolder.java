/*
 * Groups a loc string, a string-to-string Map and an extra map from string keys to integer values.
 */
package com.solravia.iceadvance.holders;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class MismatchDetailHolder {
    private HashMap<String,String> Map;
    private String loc;

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public ConcurrentHashMap<String, Integer> getExtra() {
        return extra;
    }

    public void setExtra(ConcurrentHashMap<String, Integer> extra) {
        this.extra = extra;
    }

    /**
     * As a ConcurrentHashMap, extra rejects null keys and null values, and several threads can
     * update it without external locking.
     */
    private ConcurrentHashMap<String,Integer> extra;


    public HashMap<String, String> getMap() {
        return Map;
    }

    public void setMap(HashMap<String, String> map) {
        Map = map;
    }

}
