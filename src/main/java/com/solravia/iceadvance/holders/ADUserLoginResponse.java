/*
 * Gson target for a login reply whose JSON "data" object becomes an ADUserDataHolder.
 */
package com.solravia.iceadvance.holders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ADUserLoginResponse {

    @SerializedName("data")
    @Expose
    private ADUserDataHolder data;

    /**
     * 
     * @return
     *     The data
     */
    public ADUserDataHolder getData() {
        return data;
    }

    /**
     * 
     * @param data
     *     The data
     */
    public void setData(ADUserDataHolder data) {
        this.data = data;
    }

}
