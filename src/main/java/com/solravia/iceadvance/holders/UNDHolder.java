package com.solravia.iceadvance.holders;

/**
 * User name and the times of a count, all kept as strings. Written to the UND file and sent as
 * "und" of CloudShareModel; the field names are the JSON keys.
 */
public class UNDHolder {
    private String userName;
    private String totalTime;
    private String timeTaken;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(String timeTaken) {
        this.timeTaken = timeTaken;
    }
}
