/*
 * Carries one inventory item's attributes as a mutable bean: weights, pieces, prices and
 * descriptive codes as floats and Strings, plus list bookkeeping such as position, index,
 * movedToSearch, zone, scan_date and StatusMsg. The two constructors fill the core stock fields at
 * once, and setters fill the rest. Any field that no constructor or setter has touched stays null,
 * 0 or false. clone makes a field-by-field copy, and any instance can also act as a Comparator
 * that orders items by item code. Every field is a primitive or a String, so serializing an
 * instance writes no nested objects.
 */
package com.solravia.iceadvance.holders;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Implements Comparator on itself, so any instance, even an empty one from the no-arg constructor,
 * can be passed to a sort as the comparator; compare reads only its two arguments and never this
 * object's fields.
 */
public class CloudHolder implements Serializable, Comparator<CloudHolder> {
    /**
     * This is the sort key for compare and the first value both constructors set. If it is null on
     * either item being compared, compare throws NullPointerException.
     */
    private String Item_Code;

    private float Carat;
    private float Dia_pcs;
    private float Ot_st_Wt;
    private float Silver_Wt;
    /**
     * Read and written through getPearl_wt and setPearl_wt, not through accessors named after the
     * field.
     */
    private float Pearl_wt_pcs;
    private float Price_2;
    private String Design_code;
    private String Dia_color;
    private String Tray_no;
    private String Dia_desc;
    private String St_desc;
    private String Doc_No;
    private String Date;
    private String Season;
    private String Sieve;
    private String Purity;
    private String Time;
    private String Size;
    private String Shape;
    private String Cert;
    private String MainBrand;
    private String SubBrand;
    /**
     * Set only by the second constructor or by setPosition; the first constructor leaves it at 0.
     * clone carries it into the copy.
     */
    private int position;
    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    private String zone;
    private String scan_date;
    private String Category;
    /**
     * clone does not copy this field, so a copy starts with null here.
     */
    private String StatusMsg;
    public String getStatusMsg() {
        return StatusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        StatusMsg = statusMsg;
    }

    /**
     * Leaves every field at its default: null, 0 or false. clone starts from this constructor, and
     * callers that build an item field by field use it with the setters.
     */
    public CloudHolder() {
    }

    /**
     * Fills the core stock fields, including the image URL, in one call. position stays 0, and
     * descriptive fields such as Design_code, Purity and Cert stay null until their setters run.
     */
    public CloudHolder(String itemCode, String imgUrl, int Qty, float gross_Wt, float net_Wt, float dia_Wt, float st_Wt,
                       float gold_oth_Wt, String category, String itemType_Name, String location_Name, String itemDescription, float tagPrice,float carat) {
        Item_Code = itemCode;
        Img_url = imgUrl;
        this.Qty = Qty;
        Gross_Wt = gross_Wt;
        Net_Wt = net_Wt;
        Dia_Wt = dia_Wt;
        St_Wt = st_Wt;
        Gold_Oth_Wt = gold_oth_Wt;
        Category = category;
        ItemType_Name = itemType_Name;
        Location_Name = location_Name;
        Item_Description = itemDescription;
        Tag_Price = tagPrice;
        Carat=carat;

    }

    private String Img_url;
    private int Qty;
    private float Gross_Wt;
    private float Net_Wt;
    private float Dia_Wt;
    private float St_Wt;
    private float Gold_Oth_Wt;
    private String ItemType_Name;
    private String Location_Name;
    private String Item_Description;
    private float Tag_Price;
    public float getCarat() {
        return Carat;
    }

    public void setCarat(float carat) {
        Carat = carat;
    }


    /**
     * Takes the same fields as the other constructor plus position, but the image URL comes after
     * the tag price instead of second. Several neighbouring parameters share the type float or
     * String, so swapped arguments still compile; callers must match this exact order, which ends
     * with position and then carat.
     */
    public CloudHolder(String itemCode, int Qty, float gross_Wt, float net_Wt, float dia_Wt, float st_Wt,
                       float gold_oth_Wt, String category, String itemType_Name, String location_Name, String itemDescription, float tagPrice, String img_url,int position,float carat) {
        Item_Code = itemCode;
        this.Qty = Qty;
        Gross_Wt = gross_Wt;
        Net_Wt = net_Wt;
        Dia_Wt = dia_Wt;
        St_Wt = st_Wt;
        Gold_Oth_Wt = gold_oth_Wt;
        Category = category;
        ItemType_Name = itemType_Name;
        Location_Name = location_Name;
        Item_Description = itemDescription;
        Tag_Price = tagPrice;
        Img_url = img_url;
        Carat=carat;
        this.position=position;

    }

    public float getDia_pcs() {
        return Dia_pcs;
    }

    public void setDia_pcs(float dia_pcs) {
        Dia_pcs = dia_pcs;
    }

    public float getOt_st_Wt() {
        return Ot_st_Wt;
    }

    public void setOt_st_Wt(float ot_st_Wt) {
        Ot_st_Wt = ot_st_Wt;
    }

    public float getSilver_Wt() {
        return Silver_Wt;
    }

    public void setSilver_Wt(float silver_Wt) {
        Silver_Wt = silver_Wt;
    }

    public float getPearl_wt() {
        return Pearl_wt_pcs;
    }

    public void setPearl_wt(float pearl_wt) {
        Pearl_wt_pcs = pearl_wt;
    }

    public float getPrice_2() {
        return Price_2;
    }

    public void setPrice_2(float price_2) {
        Price_2 = price_2;
    }

    public String getDesign_code() {
        return Design_code;
    }

    public void setDesign_code(String design_code) {
        Design_code = design_code;
    }

    public String getDia_color() {
        return Dia_color;
    }

    public void setDia_color(String dia_color) {
        Dia_color = dia_color;
    }

    public String getTray_no() {
        return Tray_no;
    }

    public void setTray_no(String tray_no) {
        Tray_no = tray_no;
    }

    public String getDia_desc() {
        return Dia_desc;
    }

    public void setDia_desc(String dia_desc) {
        Dia_desc = dia_desc;
    }

    public String getSt_desc() {
        return St_desc;
    }

    public void setSt_desc(String st_desc) {
        St_desc = st_desc;
    }

    public String getDoc_No() {
        return Doc_No;
    }

    public void setDoc_No(String doc_No) {
        Doc_No = doc_No;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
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

    public String getPurity() {
        return Purity;
    }

    public void setPurity(String purity) {
        Purity = purity;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    public String getShape() {
        return Shape;
    }

    public void setShape(String shape) {
        Shape = shape;
    }

    public String getCert() {
        return Cert;
    }

    public void setCert(String cert) {
        Cert = cert;
    }
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Builds the copy from the no-arg constructor with explicit assignments instead of
     * Object.clone, so it works without Cloneable and never actually throws the declared
     * exception. All fields are primitives or Strings, so the original and the copy share no
     * mutable state and can be changed independently. Fields not assigned below keep their
     * defaults in the copy: scan_date and StatusMsg are null, movedToSearch is false and index is
     * 0. A field added to the class reaches the copy only if a line for it is added here.
     */
    @Override
    public CloudHolder clone() throws CloneNotSupportedException {
        CloudHolder cloudHolder= new CloudHolder();
        cloudHolder.Item_Code = this.Item_Code;
        cloudHolder.Qty = this.Qty;
        cloudHolder.Gross_Wt = this.Gross_Wt;
        cloudHolder.Net_Wt = this.Net_Wt;
        cloudHolder.Dia_Wt = this.Dia_Wt;
        cloudHolder.St_Wt = this.St_Wt;
        cloudHolder.Gold_Oth_Wt = this.Gold_Oth_Wt;
        cloudHolder.Category = this.Category;
        cloudHolder.ItemType_Name = this.ItemType_Name;
        cloudHolder.Location_Name = this.Location_Name;
        cloudHolder.Item_Description = this.Item_Description;
        cloudHolder.Tag_Price = this.Tag_Price;
        cloudHolder.Img_url = this.Img_url;
        cloudHolder.Carat = this.Carat;
        cloudHolder.Dia_pcs = this.Dia_pcs;
        cloudHolder.Ot_st_Wt = this.Ot_st_Wt;
        cloudHolder.zone =this.zone;
        cloudHolder.Design_code =this.Design_code;
        cloudHolder.Dia_color =this.Dia_color;
        cloudHolder.Tray_no =this.Tray_no;
        cloudHolder.Dia_desc =this.Dia_desc;
        cloudHolder.St_desc =this.St_desc;
        cloudHolder.Doc_No =this.Doc_No;
        cloudHolder.Price_2 =this.Price_2;
        cloudHolder.Date =this.Date;
        cloudHolder.Silver_Wt =this.Silver_Wt;
        cloudHolder.Pearl_wt_pcs =this.Pearl_wt_pcs;
        cloudHolder.Season =this.Season;
        cloudHolder.Sieve =this.Sieve;
        cloudHolder.Purity =this.Purity;
        cloudHolder.Time =this.Time;
        cloudHolder.Size =this.Size;
        cloudHolder.Shape =this.Shape;
        cloudHolder.Cert =this.Cert;
        cloudHolder.Type =this.Type;
        cloudHolder.MainBrand =this.MainBrand;
        cloudHolder.SubBrand =this.SubBrand;
        cloudHolder.MakingCharge =this.MakingCharge;
        cloudHolder.position =this.position;
        return cloudHolder;
    }

    public String getImg_url() {
        return Img_url;
    }

    public void setImg_url(String img_url) {
        Img_url = img_url;
    }

    public String getItem_Code() {
        return Item_Code;
    }

    public void setItem_Code(String item_Code) {
        Item_Code = item_Code;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public float getGross_Wt() {
        return Gross_Wt;
    }

    public void setGross_Wt(float gross_Wt) {
        Gross_Wt = gross_Wt;
    }

    public float getNet_Wt() {
        return Net_Wt;
    }

    public void setNet_Wt(float net_Wt) {
        Net_Wt = net_Wt;
    }

    public float getDia_Wt() {
        return Dia_Wt;
    }

    public void setDia_Wt(float dia_Wt) {
        Dia_Wt = dia_Wt;
    }

    public float getSt_Wt() {
        return St_Wt;
    }

    public void setSt_Wt(float st_Wt) {
        St_Wt = st_Wt;
    }

    public float getGold_Oth_Wt() {
        return Gold_Oth_Wt;
    }

    public void setGold_Oth_Wt(float gold_Oth_Wt) {
        Gold_Oth_Wt = gold_Oth_Wt;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getItemType_Name() {
        return ItemType_Name;
    }

    public void setItemType_Name(String itemType_Name) {
        ItemType_Name = itemType_Name;
    }

    public String getLocation_Name() {
        return Location_Name;
    }

    public void setLocation_Name(String location_Name) {
        Location_Name = location_Name;
    }

    public String getItem_Description() {
        return Item_Description;
    }

    public void setItem_Description(String item_Description) {
        Item_Description = item_Description;
    }

    public float getTag_Price() {
        return Tag_Price;
    }

    public void setTag_Price(float tag_Price) {
        Tag_Price = tag_Price;
    }

    public String getScan_date() {
        return scan_date;
    }

    public void setScan_date(String scan_date) {
        this.scan_date = scan_date;
    }



    public boolean getIsMovedToSearch() {
        return movedToSearch;
    }

    public void setMovedToSearch(boolean movedToSearch) {
        this.movedToSearch = movedToSearch;
    }
    /**
     * Starts false on every new instance, and a clone keeps false here whatever this item holds.
     */
    private boolean movedToSearch = false;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Separate from position; it defaults to 0 and clone does not copy it.
     */
    private int index;



    /**
     * Orders items by String.compareTo of their item codes, which compares UTF-16 code units one
     * by one and is case-sensitive. For example, "A10" sorts before "A9" because '1' precedes '9',
     * and "a1" sorts after "B1" because lowercase letters come after uppercase ones. A negative
     * result puts o1 first, and zero means the codes are equal.
     */
    @Override
    public int compare(CloudHolder o1, CloudHolder o2) {
        return o1.getItem_Code().compareTo(o2.getItem_Code());
    }

    /**
     * Set only through setType, and clone copies it.
     */
    private String Type;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
    public String getMainBrand() {
        return MainBrand;
    }

    public void setMainBrand(String mainBrand) {
        MainBrand = mainBrand;
    }

    public String getSubBrand() {
        return SubBrand;
    }

    public void setSubBrand(String subBrand) {
        SubBrand = subBrand;
    }
    public String getMakingCharge() {
        return MakingCharge;
    }

    public void setMakingCharge(String makingCharge) {
        MakingCharge = makingCharge;
    }

    /**
     * Held as a String, unlike the float price fields, so no arithmetic is done on it here.
     */
    private String MakingCharge;

}
