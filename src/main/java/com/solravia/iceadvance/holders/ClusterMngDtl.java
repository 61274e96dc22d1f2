package com.solravia.iceadvance.holders;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One cluster manager of a region with the figures of each branch. "Manager" is given explicitly,
 * as in ClusterMng; the list maps by its field name.
 */
public class ClusterMngDtl {
    @SerializedName("Manager")
    private String manager;
    private List<BranchDtl> branchDtl;

    public String getManager() {
        return manager;
    }

    public List<BranchDtl> getBranchDtl() {
        return branchDtl;
    }
}
