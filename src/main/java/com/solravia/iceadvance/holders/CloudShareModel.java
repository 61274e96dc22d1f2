/*
 * Groups one UNDHolder with four typed lists of HrdModel, MrdModel, MmdModel and SrdModel records,
 * using plain accessors. Getters return the same list objects the setters received, so editing a
 * returned list changes this model.
 */
package com.solravia.iceadvance.holders;

import java.util.List;

public class CloudShareModel {

    private UNDHolder und;
    /**
     * Each list starts null rather than empty, so reading one before its setter has run yields
     * null, and a caller iterating it must check first.
     */
    private List<HrdModel> hrd = null;
    private List<MrdModel> mrd = null;
    private List<MmdModel> mmd = null;
    private List<SrdModel> srd = null;

    public List<HrdModel> getHrd() {
        return hrd;
    }

    public void setHrd(List<HrdModel> hrd) {
        this.hrd = hrd;
    }

    public List<MrdModel> getMrd() {
        return mrd;
    }

    public void setMrd(List<MrdModel> mrd) {
        this.mrd = mrd;
    }

    public List<MmdModel> getMmd() {
        return mmd;
    }

    public void setMmd(List<MmdModel> mmd) {
        this.mmd = mmd;
    }

    public List<SrdModel> getSrd() {
        return srd;
    }

    public void setSrd(List<SrdModel> srd) {
        this.srd = srd;
    }

    public UNDHolder getUnd() {
        return und;
    }

    public void setUnd(UNDHolder und) {
        this.und = und;
    }

}
