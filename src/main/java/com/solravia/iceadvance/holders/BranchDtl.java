package com.solravia.iceadvance.holders;

import com.google.gson.annotations.SerializedName;

/**
 * One row of branch stock figures, filled by Gson from the server's JSON.
 */
public class BranchDtl {

    /**
     * Every key is given explicitly and must match the server's JSON exactly, case included. The
     * Java field name can be renamed freely.
     */
    @SerializedName("MoveToFoundCount")
    private int MoveToFoundCount;

    @SerializedName("Shop")
    private String shop;
    @SerializedName("Stock")
    private int stock;
    /**
     * A key absent from the JSON leaves its field at the Java default: 0 for counts, 0.0 for
     * amounts, null for text.
     */
    @SerializedName("Found")
    private int found;
    @SerializedName("Missing")
    private int missing;
    /**
     * Stored as sent by the server. Nothing here derives it from found and stock or checks its
     * range.
     */
    @SerializedName("Percentage")
    private double percentage;
    @SerializedName("Gross_Wt")
    private double gross_Wt;
    @SerializedName("Net_Wt")
    private double net_Wt;
    @SerializedName("Price")
    private double price;

    /**
     * Kept as the raw string from the server; no parsing or time zone handling happens in this
     * class.
     */
    @SerializedName("DateTime")
    private String dateTime;

    /**
     * 
     * @return
     *     The moveToFoundCount
     */
    public int getMoveToFoundCount() {
        return MoveToFoundCount;
    }

    /**
     *
     * @param moveToFoundCount
     *     The MoveToFoundCount
     */
    public void setMoveToFoundCount(int moveToFoundCount)
    {
        MoveToFoundCount = moveToFoundCount;
    }

    /**
     *
     * @return
     *     The dateTime
     */
    public String getDateTime() {
        return dateTime;
    }

    /**
     *
     * @param dateTime
     *     The DateTime
     */
    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * 
     * @return
     *     The shop
     */
    public String getShop() {
        return shop;
    }

    /**
     * 
     * @param shop
     *     The shop
     */
    public void setShop(String shop) {
        this.shop = shop;
    }

    /**
     * 
     * @return
     *     The stock
     */
    public int getStock() {
        return stock;
    }

    /**
     * 
     * @param stock
     *     The stock
     */
    public void setStock(int stock) {
        this.stock = stock;
    }

    /**
     * 
     * @return
     *     The found
     */
    public int getFound() {
        return found;
    }

    /**
     * 
     * @param found
     *     The found
     */
    public void setFound(int found) {
        this.found = found;
    }

    /**
     * 
     * @return
     *     The missing
     */
    public int getMissing() {
        return missing;
    }

    /**
     * 
     * @param missing
     *     The missing
     */
    public void setMissing(int missing) {
        this.missing = missing;
    }

    /**
     * 
     * @return
     *     The percentage
     */
    public double getPercentage() {
        return percentage;
    }

    /**
     * 
     * @param percentage
     *     The percentage
     */
    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    /**
     * 
     * @return
     *     The gross_Wt
     */
    public double getGross_Wt() {
        return gross_Wt;
    }

    /**
     * 
     * @param gross_Wt
     *     The Gross_Wt
     */
    public void setGross_Wt(int gross_Wt) {
        this.gross_Wt = gross_Wt;
    }

    /**
     * 
     * @return
     *     The net_Wt
     */
    public double getNet_Wt() {
        return net_Wt;
    }

    /**
     * 
     * @param net_Wt
     *     The Net_Wt
     */
    public void setNet_Wt(int net_Wt) {
        this.net_Wt = net_Wt;
    }

    /**
     * 
     * @return
     *     The price
     */
    public double getPrice() {
        return price;
    }

    /**
     * 
     * @param price
     *     The Price
     */
    public void setPrice(int price) {
        this.price = price;
    }

}
