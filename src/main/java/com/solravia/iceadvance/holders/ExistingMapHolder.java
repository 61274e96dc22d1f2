/*
 * Keeps one item's attributes entirely as Strings, including the quantity, weights, carat and
 * prices that CloudHolder stores as numbers, each with a plain getter and setter. Nothing here
 * parses or validates, so a caller that needs arithmetic must convert each value itself and handle
 * null or non-numeric text. Field names match CloudHolder's, but the brand, type, making charge
 * and list bookkeeping fields such as position, zone and scan_date are absent.
 */
package com.solravia.iceadvance.holders;

public class ExistingMapHolder {
    /**
     * Declared together here, with their accessors spread further down. Qty and Carat stay null
     * until set, not "0", so a numeric conversion must handle null first.
     */
    private String Qty, Carat, Dia_Wt,  ItemType_Name, Item_Code;

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    private String Category;

    public String getSilver_Wt() {
        return Silver_Wt;
    }

    public void setSilver_Wt(String silver_Wt) {
        Silver_Wt = silver_Wt;
    }

    private String Silver_Wt;

    public String getShape() {
        return Shape;
    }

    public void setShape(String shape) {
        Shape = shape;
    }

    private String Shape;

    public String getTag_Price() {
        return Tag_Price;
    }

    public void setTag_Price(String tag_Price) {
        Tag_Price = tag_Price;
    }

    /**
     * The price as text. Converting it with Float.parseFloat throws NumberFormatException on empty
     * or non-numeric text and NullPointerException when it is null.
     */
    private String Tag_Price;

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    private String Size;

    public String getDia_color() {
        return Dia_color;
    }

    public void setDia_color(String dia_color) {
        Dia_color = dia_color;
    }

    private String Dia_color;

    public String getPurity() {
        return Purity;
    }

    public void setPurity(String purity) {
        Purity = purity;
    }

    private String Purity;

    public String getItem_Description() {
        return Item_Description;
    }

    public void setItem_Description(String item_Description) {
        Item_Description = item_Description;
    }

    private String Item_Description;

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    /**
     * Stored as text in whatever format it arrived in; sorting by this string follows character
     * order, which matches time order only for fixed-width values.
     */
    private String Time;



    public String getSt_desc() {
        return St_desc;
    }

    public void setSt_desc(String st_desc) {
        St_desc = st_desc;
    }

    private String St_desc;

    public String getGross_Wt() {
        return Gross_Wt;
    }

    public void setGross_Wt(String gross_Wt) {
        Gross_Wt = gross_Wt;
    }

    /**
     * A weight as text. Callers that compare weights must parse them first, because string order
     * puts "10.5" before "9.2".
     */
    private String Gross_Wt;

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }



    public String getOt_st_Wt() {
        return Ot_st_Wt;
    }

    public void setOt_st_Wt(String ot_st_Wt) {
        Ot_st_Wt = ot_st_Wt;
    }

    private String Ot_st_Wt;

    private String Cert;
    private String Season;
    private String Sieve;

    public String getCert() {
        return Cert;
    }

    public void setCert(String cert) {
        Cert = cert;
    }

    public String getSeason() {
        return Season;
    }

    public void setSeason(String season) {
        Season = season;
    }

    public String getSieve() {
        return Sieve;
    }

    public void setSieve(String sieve) {
        Sieve = sieve;
    }

    public String getNet_Wt() {
        return Net_Wt;
    }

    public void setNet_Wt(String net_Wt) {
        Net_Wt = net_Wt;
    }

    private String Net_Wt;

    public String getLocation_Name() {
        return Location_Name;
    }

    public void setLocation_Name(String location_Name) {
        Location_Name = location_Name;
    }

    private String Location_Name;

    public String getItem_Code() {
        return Item_Code;
    }

    public void setItem_Code(String item_Code) {
        Item_Code = item_Code;
    }

    /**
     * A piece count kept as text, where CloudHolder uses a float.
     */
    private String Dia_pcs;

    public String getDia_pcs() {
        return Dia_pcs;
    }

    public void setDia_pcs(String dia_pcs) {
        Dia_pcs = dia_pcs;
    }
    private String Tray_no;

    public String getTray_no() {
        return Tray_no;
    }

    public void setTray_no(String tray_no) {
        Tray_no = tray_no;
    }

    public String getItemType_Name() {
        return ItemType_Name;
    }

    public void setItemType_Name(String itemType_Name) {
        ItemType_Name = itemType_Name;
    }

    public String getImg_url() {
        return Img_url;
    }

    public void setImg_url(String img_url) {
        Img_url = img_url;
    }

    private String Img_url;

    /**
     * Unlike CloudHolder, its accessors here keep the _pcs suffix in their names.
     */
    private String Pearl_wt_pcs;

    public String getPearl_wt_pcs() {
        return Pearl_wt_pcs;
    }

    public void setPearl_wt_pcs(String pearl_wt_pcs) {
        Pearl_wt_pcs = pearl_wt_pcs;
    }

    public String getPrice_2() {
        return Price_2;
    }

    public void setPrice_2(String price_2) {
        Price_2 = price_2;
    }

    private String Price_2;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    /**
     * Text with no format check, like Time; two holders can store the same day in different
     * spellings.
     */
    private String Date;

    public String getGold_Oth_Wt() {
        return Gold_Oth_Wt;
    }

    public void setGold_Oth_Wt(String gold_Oth_Wt) {
        Gold_Oth_Wt = gold_Oth_Wt;
    }

    private String Gold_Oth_Wt;

    public String getCarat() {
        return Carat;
    }

    public void setCarat(String carat) {
        Carat = carat;
    }

    public String getDia_desc() {
        return Dia_desc;
    }

    public void setDia_desc(String dia_desc) {
        Dia_desc = dia_desc;
    }

    private String Dia_desc;

    public String getSt_Wt() {
        return St_Wt;
    }

    public void setSt_Wt(String st_Wt) {
        St_Wt = st_Wt;
    }

    private String St_Wt;

    public String getDesign_code() {
        return Design_code;
    }

    public void setDesign_code(String design_code) {
        Design_code = design_code;
    }

    private String Design_code;

    public String getDoc_No() {
        return Doc_No;
    }

    public void setDoc_No(String doc_No) {
        Doc_No = doc_No;
    }

    private String Doc_No;

    public String getDia_Wt() {
        return Dia_Wt;
    }

    public void setDia_Wt(String dia_Wt) {
        Dia_Wt = dia_Wt;
    }


}
