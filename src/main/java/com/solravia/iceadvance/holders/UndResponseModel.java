package com.solravia.iceadvance.holders;

/**
 * The "und" part of a shared count as the server returns it: the UNDHolder keys plus the date the
 * server stored it.
 */
public class UndResponseModel {
    private String userName;
    private String totalTime;
    private String createddate;

    public String getUserName() {
        return userName;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getCreateddate() {
        return createddate;
    }
}
