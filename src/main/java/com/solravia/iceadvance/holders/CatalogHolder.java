/*
 * Catalog item row that is filled from a JSON object, passed between Android components as a
 * Parcelable, and shown as a parent row in an expandable list whose children are
 * CatalogLocationQtyHolder entries. The JSON constructor copies known keys into string fields and
 * keeps the raw "locqty" array. The child list is separate and must be set with setmChildrenList
 * before getChildItemList returns anything but null.
 */
package com.solravia.iceadvance.holders;

import android.os.Parcel;
import android.os.Parcelable;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogHolder implements Parcelable, ParentListItem {
    private String item_code;
    private String item_description;
    private String location;
    private String quantity;
    private String sample_number;
    private String SampleQtyDXB;
    private JSONArray jsonArray;
    private ArrayList<CatalogLocationQtyHolder> mChildrenList;

    public CatalogHolder(JSONObject jsonObject) {
        convertJsonObjectToCatalog(jsonObject);
    }

    public CatalogHolder() {

    }

    /**
     * Each key is copied only if present, so a missing key leaves its field null. If a read
     * throws, for example when "locqty" is not an array, the exception is printed; fields set
     * before that key keep their values and later ones stay unset.
     */
    private void convertJsonObjectToCatalog(JSONObject jsonObject) {
        // A null object leaves every field null, as with the no-argument constructor.
        if (jsonObject == null) {
            return;
        }
        try {
            // The JSON key names differ from the field names: itemcode feeds item_code,
            // Description feeds item_description, qty feeds quantity and sample feeds
            // sample_number.
            if (jsonObject.has("itemcode")) {
                this.setItem_code(jsonObject.getString("itemcode"));
            }
            if (jsonObject.has("Description")) {
                this.setItem_description(jsonObject.getString("Description"));
            }
            if (jsonObject.has("Location")) {
                this.setLocation(jsonObject.getString("Location"));
            }
            if (jsonObject.has("qty")) {
                this.setQuantity(jsonObject.getString("qty"));
            }
            if (jsonObject.has("sample")) {
                this.setSample_number(jsonObject.getString("sample"));
            }
            if (jsonObject.has("SampleQtyDXB")) {
                this.setSampleQtyDXB(jsonObject.getString("SampleQtyDXB"));
            }
            if (jsonObject.has("locqty")) {
                this.setJsonArray(jsonObject.getJSONArray("locqty"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Creator<CatalogHolder> CREATOR = new Creator<CatalogHolder>() {
        @Override
        public CatalogHolder createFromParcel(Parcel parcel) {
            return new CatalogHolder(parcel);
        }

        @Override
        public CatalogHolder[] newArray(int i) {
            return new CatalogHolder[i];
        }
    };

    /**
     * Reads must follow the same order as writeToParcel writes. Only these five strings travel, so
     * SampleQtyDXB, jsonArray and the child list come back null.
     */
    private CatalogHolder(Parcel parcel) {
        item_code = parcel.readString();
        item_description = parcel.readString();
        location = parcel.readString();
        quantity = parcel.readString();
        sample_number = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(item_code);
        parcel.writeString(item_description);
        parcel.writeString(location);
        parcel.writeString(quantity);
        parcel.writeString(sample_number);
    }

    public String getItem_code() {
        return item_code;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }

    public String getItem_description() {
        return item_description;
    }

    public void setItem_description(String item_description) {
        this.item_description = item_description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSample_number() {
        return sample_number;
    }

    public void setSample_number(String sample_number) {
        this.sample_number = sample_number;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    /**
     * Returns the stored list directly, which is null until setmChildrenList is called.
     */
    @Override
    public List<CatalogLocationQtyHolder> getChildItemList() {
        return mChildrenList;
    }

    public void setmChildrenList(ArrayList<CatalogLocationQtyHolder> mChildrenList) {
        this.mChildrenList = mChildrenList;
    }

    /**
     * Returning false makes each catalog row start collapsed.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    public void addChild(CatalogLocationQtyHolder holder) {

    }

    public String getSampleQtyDXB() {
        return SampleQtyDXB;
    }

    public void setSampleQtyDXB(String sampleQtyDXB) {
        SampleQtyDXB = sampleQtyDXB;
    }
}
