/*
 * Carries an RFIDNo value and a status message, which Gson fills from the JSON keys "RFIDNo" and
 * "StatusMsg" and Android's Parcelable mechanism can pass between components. writeToParcel writes
 * the two Strings in a fixed order, and the Parcel constructor reads them back in that same order.
 * Any field added or reordered must change in both places together, or values land in the wrong
 * field.
 */
package com.solravia.iceadvance.holders;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExtraERPResponseModel implements Parcelable {

    @SerializedName("RFIDNo")
    @Expose
    private String rFIDNo;
    @SerializedName("StatusMsg")
    @Expose
    private String statusMsg;

    /**
     * Reached through CREATOR when a parcel is unpacked; the reads must mirror writeToParcel
     * exactly, rFIDNo first and then statusMsg.
     */
    protected ExtraERPResponseModel(Parcel in) {
        rFIDNo = in.readString();
        statusMsg = in.readString();
    }

    /**
     * Android requires a static field named CREATOR to rebuild Parcelable objects; newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<ExtraERPResponseModel> CREATOR = new Creator<ExtraERPResponseModel>() {
        @Override
        public ExtraERPResponseModel createFromParcel(Parcel in) {
            return new ExtraERPResponseModel(in);
        }

        @Override
        public ExtraERPResponseModel[] newArray(int size) {
            return new ExtraERPResponseModel[size];
        }
    };

    public String getRFIDNo() {
        return rFIDNo;
    }

    public void setRFIDNo(String rFIDNo) {
        this.rFIDNo = rFIDNo;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    /**
     * Returns 0 because neither field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, and readString then returns null, so unset fields
        // survive the round trip as null.
        dest.writeString(rFIDNo);
        dest.writeString(statusMsg);
    }
}
