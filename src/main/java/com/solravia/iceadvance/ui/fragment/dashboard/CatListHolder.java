package com.solravia.iceadvance.ui.fragment.dashboard;

public class CatListHolder implements Comparable {



    // GETSET OF VARIABLE
    private int Qty;
    private String Category;

    public  CatListHolder(int Qty, String category) {

        this.Qty = Qty;
        this.Category = category;

    }

    // GETSET METHOD
    public int getQty() {
        return this.Qty;
    }

    public void setQty(int qty) {
        this.Qty = qty;
    }

    public String getCategory() {
        return this.Category;
    }

    public void setCategory(String catrgory) {
        this.Category = catrgory;
    }

// Method of Comparable interface that sorts
    // according to quantities in ascending order
    @Override
    public int compareTo(Object o1)
    {
        // Orders by Qty only, ascending, so equal quantities compare as 0 whatever the category.
        // Because of the cast, comparing against any other type throws ClassCastException.
        return this.getQty() < ((CatListHolder)o1).getQty() ? -1 :
                (this.getQty() == ((CatListHolder)o1).getQty() ? 0 : 1);
    }
}
