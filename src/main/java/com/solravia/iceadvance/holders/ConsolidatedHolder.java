package com.solravia.iceadvance.holders;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One region of the consolidated report with its cluster managers. Keyed like RegionHolder:
 * "Region" given explicitly, the list by its field name.
 */
public class ConsolidatedHolder {
    @SerializedName("Region")
    private String region;
    private List<ClusterMngDtl> clusterMngDtl;

    public String getRegion() {
        return region;
    }

    public List<ClusterMngDtl> getClusterMngDtl() {
        return clusterMngDtl;
    }
}
