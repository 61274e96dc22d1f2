/*
 * Carries six string fields, UN, SLoc, ID, Staus, ALoc and SDate, each with a getter and setter
 * that store the value unchanged, so any field that was never set reads back as null.
 */
package com.solravia.iceadvance.holders;

public class ExtraMismatchReportHolder {
    private String UN;

    public String getUN() {
        return UN;
    }

    public void setUN(String UN) {
        this.UN = UN;
    }

    /**
     * All five of these fields start null, and nothing here checks their format, so SDate holds
     * whatever text a caller supplies.
     */
    private String SLoc;
    private String ID;
    private String Staus;
    private String ALoc;
    private String SDate;

    public String getSLoc() {
        return SLoc;
    }

    public void setSLoc(String sLoc) {
        this.SLoc = sLoc;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getStaus() {
        return Staus;
    }

    public void setStaus(String staus) {
        this.Staus = staus;
    }

    public String getALoc() {
        return ALoc;
    }

    public void setALoc(String ALoc) {
        this.ALoc = ALoc;
    }

    public String getSDate() {
        return SDate;
    }

    public void setSDate(String SDate) {
        this.SDate = SDate;
    }


}
