/*
 * Pairs ic with zone, filled by the two-argument constructor or left null by the empty one and set
 * later.
 */
package com.solravia.iceadvance.holders;

public class FoundTags {
    public FoundTags(String ic, String zone) {
        this.ic = ic;
        this.zone = zone;
    }

    public FoundTags(){}
    private String ic;
    private String zone;

    public String getIc() {
        return ic;
    }

    public void setIc(String ic) {
        this.ic = ic;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
