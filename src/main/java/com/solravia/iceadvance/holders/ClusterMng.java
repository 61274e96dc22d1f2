/*
 * Wraps one manager name that Gson maps from the JSON key "Manager". toString returns that name as
 * is, null included.
 */
package com.solravia.iceadvance.holders;

import com.google.gson.annotations.SerializedName;

public class ClusterMng {

    @SerializedName("Manager")
    public String manager;

    public ClusterMng(String s) {
        this.manager = s;
    }

    @Override
    public String toString() {
        return manager;
    }
}
