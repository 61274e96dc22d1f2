/*
 * Tracks a found flag together with rssi, count and startTime values, which the constructor sets
 * all at once and setters then update one field at a time.
 */
package com.solravia.iceadvance.holders;

public class FindHolder {
    private boolean isfound=false;
    private int rssi=0,count=0;
    private long startTime=0;


    /**
     * startTime arrives as an int and is widened to the long field, while setStartTime accepts a
     * full long.
     */
    public FindHolder( boolean isfound,int rssi,int count,int startTime)
    {
        this.isfound=isfound;
        this.rssi=rssi;
        this.count=count;
        this.startTime=startTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isfound() {
        return isfound;
    }

    public void setIsfound(boolean isfound) {
        this.isfound = isfound;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
