package com.solravia.iceadvance.holders;

import java.util.ArrayList;

/**
 * Request body of ActivateTags: the user and the item codes to activate again. Keyed like
 * MissCompareBodyHolder. The list is kept by reference, not copied.
 */
public class ReactivationHolder {
    private String UserName;
    private ArrayList<String> ItemCode;

    public ReactivationHolder(String userName, ArrayList<String> itemCode) {
        UserName = userName;
        ItemCode = itemCode;
    }
}
