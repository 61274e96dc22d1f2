/*
 * Pairs a region string, which Gson reads from the key Region, with a public ClusterMng list.
 */
package com.solravia.iceadvance.holders;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RegionHolder {
    @SerializedName("Region")
    public String region;
    public ArrayList<ClusterMng> clusterMng;
}
