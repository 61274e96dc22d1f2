/*
 * Maps one record of clusterManager, location, stockCount and zone for Gson, with plain getters
 * and setters.
 */
package com.solravia.iceadvance.holders;

import com.google.gson.annotations.SerializedName;

public class PendingLocationHolder {

    @SerializedName("ClusterManager")
    private String clusterManager;

    @SerializedName("Location")
    private String location;

    @SerializedName("StockCount")
    private int stockCount;

    @SerializedName("Zone")
    private String zone;

    public String getClusterManager() {
        return clusterManager;
    }

    public void setClusterManager(String clusterManager) {
        this.clusterManager = clusterManager;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getStockCount() {
        return stockCount;
    }

    public void setStockCount(int stockCount) {
        this.stockCount = stockCount;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
