/*
 * Holds one tag record (ic, dsc, cat, prc, wt, qty, al, img, zone, rms) and implements Android's
 * Parcelable so it can travel between components inside a Parcel. writeToParcel flattens the
 * fields, and the Parcel constructor, reached through CREATOR, rebuilds them, so the two must keep
 * the same field order and types.
 */
package com.solravia.iceadvance.holders;

import android.os.Parcel;
import android.os.Parcelable;

public class MismatchTags implements Parcelable{
    private String ic,dsc, cat;
    private float prc,wt;
    private int qty ;
    private String al,img, zone ,rms;

    public MismatchTags(){}

    /**
     * Reads fields in exactly the order writeToParcel writes them: img first, then ic, dsc, cat,
     * prc as a float, qty as an int, wt as a float, then al, zone and rms. Inserting a field in
     * one place but not the other shifts every later read and misassigns each following field.
     */
    protected MismatchTags(Parcel in) {
        img= in.readString();
        ic = in.readString();
        dsc = in.readString();
        cat = in.readString();
        prc = in.readFloat();
        qty = in.readInt();
        wt = in.readFloat();
        al = in.readString();
        zone = in.readString();
        rms = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to unparcel instances, and newArray lets it
     * allocate typed arrays.
     */
    public static final Creator<MismatchTags> CREATOR = new Creator<MismatchTags>() {
        @Override
        public MismatchTags createFromParcel(Parcel in) {
            return new MismatchTags(in);
        }

        @Override
        public MismatchTags[] newArray(int size) {
            return new MismatchTags[size];
        }
    };

    public String getIc() {
        return ic;
    }

    public void setIc(String ic) {
        this.ic = ic;
    }

    public String getDsc() {
        return dsc;
    }

    public void setDsc(String dsc) {
        this.dsc = dsc;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public float getPrc() {
        return prc;
    }

    public void setPrc(float prc) {
        this.prc = prc;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public float getWt() {
        return wt;
    }

    public void setWt(float wt) {
        this.wt = wt;
    }

    public String getAl() {
        return al;
    }

    public void setAl(String al) {
        this.al = al;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getRms() {
        return rms;
    }

    public void setRms(String rms) {
        this.rms = rms;
    }

    public static Creator<MismatchTags> getCREATOR() {
        return CREATOR;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(img);
        parcel.writeString(ic);
        parcel.writeString(dsc);
        parcel.writeString(cat);
        parcel.writeFloat(prc);
        parcel.writeInt(qty);
        parcel.writeFloat(wt);
        parcel.writeString(al);
        parcel.writeString(zone);
        parcel.writeString(rms);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
