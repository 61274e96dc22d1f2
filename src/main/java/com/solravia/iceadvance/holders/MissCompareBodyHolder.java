/*
 * Bundles a UserName, Location and StockDate with a list of ItemCode strings, all null until set.
 * The list is kept by reference, so changes the caller makes to it after setItemCode remain
 * visible here.
 */
package com.solravia.iceadvance.holders;

import java.util.List;

public class MissCompareBodyHolder {
    private String UserName,Location,StockDate;
    private List<String> ItemCode;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public List<String> getItemCode() {
        return ItemCode;
    }

    public void setItemCode(List<String> itemCode) {
        ItemCode = itemCode;
    }

    public String getStockDate() {
        return StockDate;
    }

    public void setStockDate(String stockDate) {
        StockDate = stockDate;
    }
}
