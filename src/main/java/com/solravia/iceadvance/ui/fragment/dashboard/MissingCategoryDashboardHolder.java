/*
 * Body of the category-wise missing request: category names, whose positions DashboardFragment
 * maps to indexes and shows in the legend, and the per-location rows drawn by the category chart.
 */
package com.solravia.iceadvance.ui.fragment.dashboard;

import java.util.List;

public class MissingCategoryDashboardHolder {
    private List<String> category;

    public List<String> getCategory() {
        return category;
    }

    public void setCategory(List<String> category) {
        this.category = category;
    }

    public List<MainListHolder> getMainList() {
        return mainList;
    }

    public void setMainList(List<MainListHolder> mainList) {
        this.mainList = mainList;
    }

    public MissingCategoryDashboardHolder(List<String> category, List<MainListHolder> mainList) {
        this.category = category;
        this.mainList = mainList;
    }

    private List<MainListHolder> mainList;
}
