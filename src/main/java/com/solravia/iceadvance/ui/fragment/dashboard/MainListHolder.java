/*
 * Holds one row of the missing-by-category response: a location, a date string and that row's
 * category entries; DashboardFragment passes the list of these rows to DashboardCategoryAdapter
 * for the category chart.
 */
package com.solravia.iceadvance.ui.fragment.dashboard;

import java.util.List;

public class MainListHolder {
    private String Location;
    private String Date;

    public MainListHolder(String location, String date, List<CatListHolder> catList) {
        Location = location;
        Date = date;
        CatList = catList;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public List<CatListHolder> getCatList() {
        return CatList;
    }

    public void setCatList(List<CatListHolder> catList) {
        CatList = catList;
    }

    private List<CatListHolder> CatList;
}
