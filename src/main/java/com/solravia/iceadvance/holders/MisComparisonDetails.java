package com.solravia.iceadvance.holders;

/**
 * What one count recorded for an item: its date, status ("Found"/"Missing"), zone, remarks and the
 * user who counted. All kept as the server sent them.
 */
public class MisComparisonDetails {
    private String date, status, zone, remarks, uname;

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getZone() {
        return zone;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getUname() {
        return uname;
    }
}
