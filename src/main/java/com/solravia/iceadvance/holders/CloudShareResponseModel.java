/*
 * Has the same shape as CloudShareModel except that und holds an UndResponseModel instead of an
 * UNDHolder. The four lists are shared by reference through the accessors, so edits to a returned
 * list show up in this object.
 */
package com.solravia.iceadvance.holders;

import java.util.List;

public class CloudShareResponseModel {

    private UndResponseModel und;
    /**
     * These lists start null, not empty; any list never assigned by a setter reads back as null.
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

    public UndResponseModel getUnd() {
        return und;
    }

    public void setUnd(UndResponseModel und) {
        this.und = und;
    }

}
