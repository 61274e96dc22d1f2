/*
 * Declares shared string constants: names prefixed TABLE_ hold table names, and the rest hold
 * column or field keys, grouped as plain item keys, keys prefixed CLOUD_, and category keys. As
 * interface fields they are implicitly public, static and final, so code can read them as
 * DataBaseInterface.NAME or, by implementing the interface, without qualification. The interface
 * declares no methods, so implementing it adds only these names.
 */
package com.solravia.iceadvance.database;

public interface DataBaseInterface {
    /**
     * The key's letter case differs from the constant's name ("_Id"), so code comparing keys with
     * equals() must use this exact spelling.
     */
    String _ID = "_Id";
    String SCAN_TAGS = "scan_tags";
    /**
     * Table names: changing a value changes the name that every user of the constant addresses,
     * while renaming a constant changes only the Java references.
     */
    String TABLE_SCAN_HOLDER = "Scan_Holder";
    String TABLE_EXTRA_HOLDER = "Extra_Holder";
    String TABLE_CONSIGNMENT_HOLDER = "Consignment_Holder";
    String TABLE_FOUND_HOLDER = "Found_Holder";
    String TABLE_MISSING_HOLDER = "Missing_Holder";
    String TABLE_MOVE_HOLDER = "Moved_Holder";
    String TABLE_SCAN_REMARK_HOLDER = "Scan_Remark_Holder";
    String TABLE_MISSMATCH_HOLDER = "Missmatch_Holder";
    String TABLE_FOUND_CATEGORY = "Found_Category";
    String TABLE_MISSING_CATEGORY = "Missing_Category";
    String TABLE_STOCKTRANSFER = "Stock_Transfer";
    String TABLE_STOCKTRANSFER_HOLDER = "StockTransfer_Holder";
    String TABLE_STOCKTRANSFER_QTY_HOLDER = "StockTransfer_Qty_Holder";
    String TABLE_QUOTATION_HOLDER = "Quotation_Holder";
    String TABLE_QUOTATION_STRING_HOLDER = "Quotation_String_Holder";
    String TABLE_QUOTATION_EDIT_HOLDER = "Quotation_Edit_Holder";
    String TABLE_QUOTATION_QTY_HOLDER = "Quotation_Qty_Holder";
    String TABLE_TEMP_CLOUD_HOLDER = "Temp_Cloud_Holder";
    String TABLE_CLOUD_HOLDER = "Cloud_Holder";
    String TABLE_CLOUD_CODE_QTY_MAP_HOLDER = "Cloud_Code_Qty_Map_Holder";
    String TABLE_CONSIGNMENT_QTY_HOLDER = "Consignment_Qty_Holder";
    String TABLE_LOCATIONLIST = "LocationList";
    String TABLE_CATEGORYLIST = "category_list";
    String TABLE_QUOTATION_CATEGORYLIST = "quot_category_list";
    String TABLE_CATALOG_DETAIL = "catalog_data";
    String TABLE_CATALOG_LOCATION_QTY = "catalog_loc_qty";

    String TABLE_SAVE_STOCK = "stock_save_table";
    /**
     * Unlike the other table constants, this value repeats the constant's own name in upper case.
     */
    String TABLE_HEX_HOLDER = "TABLE_HEX_HOLDER";

    String CLOUD_MAKINGCHARGE = "MakingCharge";

    String ITEM_CODE = "itemcode";
    String ITEM_DESCRIPTION = "Description";
    /**
     * LOC and LOCATION hold the same word in different letter case, so they are two distinct
     * strings and are not interchangeable under equals().
     */
    String LOC = "location";
    String LOCATION = "Location";
    String LOCATION_ARRAY = "locqty";
    String MOVE_REASON = "move_reason";
    String SAVE_TAG = "save_tag";
    String QUANTITY = "qty";
    String ITEM_DETAILS = "Detail";
    String SAMPLE_NUMBER = "sample";
    String SAMPLE_QTY_DXB = "SampleQtyDXB";


    String CLOUD_IMAGE = "cloud_img";
    String CLOUD_LOCATION_NAME = "Location_Name";

    String CLOUD_QTY = "Qty";
    String CLOUD_NET_WT = "Net_Wt";
    /**
     * CLOUD_ITEM_CODE ("Item_Code") is a different key from ITEM_CODE ("itemcode") above; both
     * spellings exist side by side.
     */
    String CLOUD_ITEM_CODE = "Item_Code";
    String CLOUD_ITEM_CODE_HEX = "Item_Code_Hex";

    String CLOUD_ITEMTYPE_NAME = "ItemType_Name";
    String CLOUD_PURITY = "Purity";
    String CLOUD_TIME = "Time";
    String CLOUD_DATE = "Date_";
    String CLOUD_CARAT = "Carat";
    String CLOUD_ITEM_DESCRIPTION = "Item_Description";
    String CLOUD_LOC_STATUS = "status";
    /**
     * CLOUD_DATE ("Date_") and CLOUD_Date ("Scan_Date") differ only in the case of their names and
     * hold different keys, so mixing them up still compiles.
     */
    String CLOUD_Date = "Scan_Date";
    String CLOUD_POSITION = "Position";
    String CLOUD_TRAY_NO = "Tray_no";
    String CLOUD_DIA_PCS = "Dia_pcs";
    String CLOUD_DIA_WT = "Dia_Wt";
    String CLOUD_DIA_DESC = "Dia_desc";
    String CLOUD_DIA_COLOR = "Dia_color";
    String CLOUD_CERT = "Cert";
    String CLOUD_DESIGN_CODE = "Design_code";
    String CLOUD_GROSS_WT = "Gross_Wt";
    String CLOUD_GOLD_OTH_WT = "Gold_Oth_Wt";
    String CLOUD_TYPE = "Type";
    String CLOUD_REMARK = "Scan_Remark";
    String CLOUD_ST_WT = "St_Wt";
    String CLOUD_ST_DESC = "St_desc";
    String CLOUD_OT_ST_WT = "Ot_st_Wt";
    String CLOUD_TAG_PRICE = "Tag_Price";
    String CLOUD_PRICE_2 = "Price_2";
    String CLOUD_MAINBRAND = "MainBrand";
    String CLOUD_SUBBRAND = "SubBrand";
    String CLOUD_SEASON = "Season";
    String CLOUD_SIEVE = "Sieve";
    String CLOUD_SHAPE = "Shape";
    String CLOUD_SIZE = "Size";
    String CLOUD_PEARL_WT = "Pearl_wt";
    String CLOUD_SILVER_WT = "Silver_Wt";
    String CLOUD_CATEGORY = "Category";
    String CLOUD_DOC_NO = "Doc_No";
    String CLOUD_QUOTATION_INDEX = "quotation_index";
    String CLOUD_INDEX = "OrderIndex";

    String CATEGORY_NAME = "category_name";
    String CATEGORY_QTY = "category_qty";

}
