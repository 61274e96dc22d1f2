/*
 * Defines the app's on-device SQLite schema through Android's SQLiteOpenHelper. One process-wide
 * helper, reached through getInstance, names the database file and schema version. Its onCreate
 * builds every table the first time the file is opened. Each table has an auto-numbered _Id key
 * plus loosely typed item, location, category, weight, price and quotation columns, with no
 * foreign keys, indexes or uniqueness rules linking them. Reads and writes go through the helper's
 * database handles, and onUpgrade runs instead of onCreate for files stamped with an older
 * version.
 */
package com.solravia.iceadvance.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solravia.iceadvance.IceAdvance;

/**
 * Because this extends SQLiteOpenHelper, neither construction nor getInstance touches disk. The
 * first getReadableDatabase or getWritableDatabase call opens the file and then runs onCreate or
 * onUpgrade as needed.
 */
public class DBHelpers extends SQLiteOpenHelper implements DataBaseInterface {
    private static final String TAG = DBHelpers.class.getSimpleName();
    /**
     * Stored in the database file's user_version. When an existing file has a lower stamp, opening
     * calls onUpgrade instead of onCreate, so a table or column added to onCreate reaches such a
     * file only through onUpgrade. A file stamped higher goes to onDowngrade, whose library
     * default throws.
     */
    private static final int DB_VERSION_NO = 14;
    /**
     * Resolved inside the app's private databases directory. Changing it makes the helper create
     * and use a separate, empty database instead of the existing file.
     */
    private static final String DB_NAME = "tagiticeadv.db";
    public static final Object lock = new Object();
    private static DBHelpers mInstance;

    /**
     * A null cursor factory makes queries return SQLite's default cursors. Package-private
     * visibility means code outside this package can only obtain the helper through getInstance.
     */
    DBHelpers(Context context) {
        super(context, DB_NAME, null, DB_VERSION_NO);
    }

    /**
     * Builds the helper on the first call, using IceAdvance.getInstance() as the Context, and
     * returns that same object on every later call. All callers therefore share one helper and its
     * open connections.
     */
    public static DBHelpers getInstance() {
        if (mInstance == null) {
            mInstance = new DBHelpers(IceAdvance.getInstance());
        }
        return mInstance;

    }

    /**
     * Called only when the file has no schema yet. SQLiteOpenHelper runs it inside a transaction,
     * so if any CREATE TABLE throws, the tables made before it are rolled back, no version is
     * stamped, and the next open runs the whole method again. The statements lack IF NOT EXISTS,
     * which holds up because this method never runs on a file that already has these tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT makes _Id values keep rising and never be reused after deletes; SQLite
        // tracks the high mark in sqlite_sequence. VARCHAR(20) only gives TEXT affinity, and the
        // length is not enforced, so a 30-character item code is stored whole.
        String query = " CREATE TABLE " + "Scan_Holder" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Item_Code" + " VARCHAR(20), " +
                "Scan_Date" + " VARCHAR(20), " +
                "Location_Name" + " VARCHAR(20)," +
                "Scan_Remark" + " VARCHAR(20)," +
                "OrderIndex" + " INTEGER" + ");";
        // execSQL runs a single statement, which is why each table is built in its own string and
        // executed separately.
        db.execSQL(query);
        // Pairs an item code with a remark. Item_Code has no UNIQUE constraint, so saving a second
        // remark for the same code adds a row rather than replacing the first.
        query = " CREATE TABLE " + "Scan_Remark_Holder" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Item_Code" + " VARCHAR(20), " +
                "Scan_Remark" + " VARCHAR(20) " + ");";

        db.execSQL(query);

        // FLOAT columns get REAL affinity, so a weight bound as the string "2.5" is stored as the
        // number 2.5. Tag_Price here is VARCHAR and keeps "2.5" as text, so ordering on it is
        // textual: "10" sorts before "9".
        query = " CREATE TABLE " + "Cloud_Holder" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Item_Code" + " VARCHAR(20)," +
                "Qty" + " INTEGER," +
                "cloud_img" + " INTEGER," +
                "Gross_Wt" + " FLOAT," +
                "Net_Wt" + " FLOAT," +
                "Dia_Wt" + " FLOAT," +
                "St_Wt" + " FLOAT," +
                "Gold_Oth_Wt" + " FLOAT," +
                "Category" + " VARCHAR(20)," +
                "ItemType_Name" + " VARCHAR(20)," +
                "Location_Name" + " VARCHAR(20)," +
                "Item_Description" + " VARCHAR(20)," +
                "Tag_Price" + " VARCHAR(20)," +
                "Position" + " INTEGER , " +
                "Carat" + " FLOAT," +
                "Dia_pcs" + " FLOAT," +
                "Ot_st_Wt" + " FLOAT," +
                "Design_code" + " VARCHAR(20)," +
                "Dia_color" + " VARCHAR(20)," +
                "Tray_no" + " VARCHAR(20)," +
                "Dia_desc" + " VARCHAR(20)," +
                "St_desc" + " VARCHAR(20)," +
                "Doc_No" + " VARCHAR(20)," +
                "Price_2" + " FLOAT," +
                "Date_" + " VARCHAR(20)," +
                "Silver_Wt" + " FLOAT," +
                "Pearl_wt" + " FLOAT," +
                "Season" + " VARCHAR(20)," +
                "Sieve" + " VARCHAR(20)," +
                "Purity" + " VARCHAR(20)," +
                "Time" + " VARCHAR(20)," +
                "Size" + " VARCHAR(20)," +
                "Shape" + " VARCHAR(20)," +
                "Cert" + " VARCHAR(20)," +
                "Type" + " VARCHAR(20)," +
                "MainBrand" + " VARCHAR(20)," +
                "SubBrand" + " VARCHAR(20)," +
                "MakingCharge" + " VARCHAR(20)" + ");";


        db.execSQL(query);


        // Has exactly Cloud_Holder's leading columns, Item_Code through Position, and none after.
        // Copying rows from Cloud_Holder with INSERT ... SELECT * would fail on column count, so a
        // copy has to name the columns.
        query = " CREATE TABLE " + "Temp_Cloud_Holder" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Item_Code" + " VARCHAR(20)," +
                "Qty" + " INTEGER," +
                "cloud_img" + " INTEGER," +
                "Gross_Wt" + " FLOAT," +
                "Net_Wt" + " FLOAT," +
                "Dia_Wt" + " FLOAT," +
                "St_Wt" + " FLOAT," +
                "Gold_Oth_Wt" + " FLOAT," +
                "Category" + " VARCHAR(20)," +
                "ItemType_Name" + " VARCHAR(20)," +
                "Location_Name" + " VARCHAR(20)," +
                "Item_Description" + " VARCHAR(20)," +
                "Tag_Price" + " VARCHAR(20)," +
                "Position" + " INTEGER " + ");";

        db.execSQL(query);

        // Scan_Date is declared DATE, which SQLite maps to NUMERIC affinity. A value that reads as
        // a number, such as "20", is stored as the integer 20, while text that is not a
        // well-formed number stays text.
        query = " CREATE TABLE " + "Found_Holder" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Item_Code" + " VARCHAR(20)," +
                "Qty" + " INTEGER," +
                "cloud_img" + " INTEGER," +
                "Gross_Wt" + " FLOAT," +
                "Net_Wt" + " FLOAT," +
                "Dia_Wt" + " FLOAT," +
                "St_Wt" + " FLOAT," +
                "Gold_Oth_Wt" + " FLOAT," +
                "Category" + " VARCHAR(20)," +
                "ItemType_Name" + " VARCHAR(20)," +
                "Location_Name" + " VARCHAR(20)," +
                "Item_Description" + " VARCHAR(20)," +
                "Tag_Price" + " VARCHAR(20)," +
                "Scan_Date" + " DATE," +
                "OrderIndex" + " INTEGER," +
                "Scan_Remark" + " VARCHAR(20)" + ");";

        db.execSQL(query);


        // One name and count per row. Nothing makes category_name unique, so inserting the same
        // name twice yields two separate rows.
        query = " CREATE TABLE " + "Found_Category" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "category_name" + " VARCHAR(20)," +
                "category_qty" + " INTEGER" + ");";

        db.execSQL(query);


        // Same column list as Cloud_Holder up to Tag_Price, without Position or any later column.
        query = " CREATE TABLE " + "Missing_Holder" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Item_Code" + " VARCHAR(20)," +
                "Qty" + " INTEGER," +
                "cloud_img" + " INTEGER," +
                "Gross_Wt" + " FLOAT," +
                "Net_Wt" + " FLOAT," +
                "Dia_Wt" + " FLOAT," +
                "St_Wt" + " FLOAT," +
                "Gold_Oth_Wt" + " FLOAT," +
                "Category" + " VARCHAR(20)," +
                "ItemType_Name" + " VARCHAR(20)," +
                "Location_Name" + " VARCHAR(20)," +
                "Item_Description" + " VARCHAR(20)," +
                "Tag_Price" + " VARCHAR(20) " + ");";
        db.execSQL(query);


        // Same shape as Found_Category, kept as its own table.
        query = " CREATE TABLE " + "Missing_Category" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "category_name" + " VARCHAR(20)," +
                "category_qty" + " INTEGER" + ");";

        db.execSQL(query);

        // Tag_Price is FLOAT here, unlike the VARCHAR Tag_Price of the cloud, found and missing
        // tables. A price copied between them changes storage class: text "12.50" becomes the real
        // 12.5 here and reads back as 12.5.
        query = " CREATE TABLE " + "Extra_Holder" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Item_Code" + " VARCHAR(20)," +
                "Qty" + " INTEGER," +
                "OrderIndex" + " INTEGER," +
                "Item_Description" + " VARCHAR(20)," +
                "Gross_Wt" + " FLOAT," +
                "Scan_Remark" + " VARCHAR(20)," +
                "Category" + " VARCHAR(20)," +
                "Tag_Price" + " FLOAT," +
                "cloud_img" + " INTEGER" + ");";


        db.execSQL(query);

        // Column for column the same as Found_Holder, including the NUMERIC-affinity Scan_Date.
        query = " CREATE TABLE " + "Missmatch_Holder" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Item_Code" + " VARCHAR(20)," +
                "Qty" + " INTEGER," +
                "cloud_img" + " INTEGER," +
                "Gross_Wt" + " FLOAT," +
                "Net_Wt" + " FLOAT," +
                "Dia_Wt" + " FLOAT," +
                "St_Wt" + " FLOAT," +
                "Gold_Oth_Wt" + " FLOAT," +
                "Category" + " VARCHAR(20)," +
                "ItemType_Name" + " VARCHAR(20)," +
                "Location_Name" + " VARCHAR(20)," +
                "Item_Description" + " VARCHAR(20)," +
                "Tag_Price" + " VARCHAR(20)," +
                "Scan_Date" + " DATE," +
                "OrderIndex" + " INTEGER," +
                "Scan_Remark" + " VARCHAR(20)" + ");";

        db.execSQL(query);

        // Holds only a code and a DATE-typed scan date; Consignment_Qty_Holder below adds a Qty
        // column to the same pair.
        query = " CREATE TABLE " + "Consignment_Holder" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Item_Code" + " VARCHAR(20), " +
                "Scan_Date" + " DATE" + ");";

        db.execSQL(query);

        query = " CREATE TABLE " + "Consignment_Qty_Holder" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Item_Code" + " VARCHAR(20)," +
                "Qty" + " INTEGER," +
                "Scan_Date" + " DATE" + ");";

        db.execSQL(query);
        // quotation_index is a plain INTEGER with no enforced link to the quotation_index columns
        // of Quotation_String_Holder or Quotation_Holder. Rows are matched only by whatever code
        // reads them.
        query = " CREATE TABLE " + "Quotation_Qty_Holder" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Item_Code" + " VARCHAR(20)," +
                "Qty" + " INTEGER," +
                "quotation_index" + " INTEGER" + ");";

        db.execSQL(query);
        query = " CREATE TABLE " + "StockTransfer_Holder" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Item_Code" + " VARCHAR(20) " +

                ");";

        db.execSQL(query);

        // status is an unconstrained INTEGER, as in Stock_Transfer further down. Any value can be
        // written, and no default is set, so a row inserted without it holds NULL.
        query = " CREATE TABLE " + "StockTransfer_Qty_Holder" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Item_Code" + " VARCHAR(20)," +
                "Location_Name" + " VARCHAR(20)," +
                "status" + " INTEGER" + ");";

        db.execSQL(query);
        query = " CREATE TABLE " + "Quotation_String_Holder" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Item_Code" + " VARCHAR(20), " +
                "Scan_Date" + " VARCHAR(20), " +
                "quotation_index" + " INTEGER" + ");";

        db.execSQL(query);
        // Tag_Price is FLOAT here as in Extra_Holder, so prices in this table come back as numbers
        // rather than the text kept in Cloud_Holder.
        query = " CREATE TABLE " + "Cloud_Code_Qty_Map_Holder" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Item_Code" + " VARCHAR(20)," +
                "Qty" + " INTEGER," +
                "Location_Name" + " VARCHAR(20)," +
                "Item_Description" + " VARCHAR(20)," +
                "Gross_Wt" + " FLOAT," +
                "Category" + " VARCHAR(20)," +
                "Tag_Price" + " FLOAT," +
                "cloud_img" + " INTEGER" + ");";


        db.execSQL(query);

        // Matches Cloud_Holder through Position, then adds Scan_Date, keeps Carat through Cert,
        // and ends with quotation_index. It has no Type, MainBrand, SubBrand or MakingCharge.
        query = " CREATE TABLE " + "Quotation_Holder" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Item_Code" + " VARCHAR(20)," +
                "Qty" + " INTEGER," +
                "cloud_img" + " INTEGER," +
                "Gross_Wt" + " FLOAT," +
                "Net_Wt" + " FLOAT," +
                "Dia_Wt" + " FLOAT," +
                "St_Wt" + " FLOAT," +
                "Gold_Oth_Wt" + " FLOAT," +
                "Category" + " VARCHAR(20)," +
                "ItemType_Name" + " VARCHAR(20)," +
                "Location_Name" + " VARCHAR(20)," +
                "Item_Description" + " VARCHAR(20)," +
                "Tag_Price" + " VARCHAR(20)," +
                "Position" + " INTEGER, " +
                "Scan_Date" + " VARCHAR(20)," +
                "Carat" + " FLOAT," +
                "Dia_pcs" + " FLOAT," +
                "Ot_st_Wt" + " FLOAT," +
                "Design_code" + " VARCHAR(20)," +
                "Dia_color" + " VARCHAR(20)," +
                "Tray_no" + " VARCHAR(20)," +
                "Dia_desc" + " VARCHAR(20)," +
                "St_desc" + " VARCHAR(20)," +
                "Doc_No" + " VARCHAR(20)," +
                "Price_2" + " FLOAT," +
                "Date_" + " VARCHAR(20)," +
                "Silver_Wt" + " FLOAT," +
                "Pearl_wt" + " FLOAT," +
                "Season" + " VARCHAR(20)," +
                "Sieve" + " VARCHAR(20)," +
                "Purity" + " VARCHAR(20)," +
                "Time" + " VARCHAR(20)," +
                "Size" + " VARCHAR(20)," +
                "Shape" + " VARCHAR(20)," +
                "Cert" + " VARCHAR(20)," +
                "quotation_index" + " INTEGER" + ");";


        db.execSQL(query);


        // Same columns and order as Quotation_Holder, minus the trailing quotation_index. Copying
        // a row across therefore needs an explicit column list.
        query = " CREATE TABLE " + "Quotation_Edit_Holder" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Item_Code" + " VARCHAR(20)," +
                "Qty" + " INTEGER," +
                "cloud_img" + " INTEGER," +
                "Gross_Wt" + " FLOAT," +
                "Net_Wt" + " FLOAT," +
                "Dia_Wt" + " FLOAT," +
                "St_Wt" + " FLOAT," +
                "Gold_Oth_Wt" + " FLOAT," +
                "Category" + " VARCHAR(20)," +
                "ItemType_Name" + " VARCHAR(20)," +
                "Location_Name" + " VARCHAR(20)," +
                "Item_Description" + " VARCHAR(20)," +
                "Tag_Price" + " VARCHAR(20)," +
                "Position" + " INTEGER, " +
                "Scan_Date" + " VARCHAR(20)," +
                "Carat" + " FLOAT," +
                "Dia_pcs" + " FLOAT," +
                "Ot_st_Wt" + " FLOAT," +
                "Design_code" + " VARCHAR(20)," +
                "Dia_color" + " VARCHAR(20)," +
                "Tray_no" + " VARCHAR(20)," +
                "Dia_desc" + " VARCHAR(20)," +
                "St_desc" + " VARCHAR(20)," +
                "Doc_No" + " VARCHAR(20)," +
                "Price_2" + " FLOAT," +
                "Date_" + " VARCHAR(20)," +
                "Silver_Wt" + " FLOAT," +
                "Pearl_wt" + " FLOAT," +
                "Season" + " VARCHAR(20)," +
                "Sieve" + " VARCHAR(20)," +
                "Purity" + " VARCHAR(20)," +
                "Time" + " VARCHAR(20)," +
                "Size" + " VARCHAR(20)," +
                "Shape" + " VARCHAR(20)," +
                "Cert" + " VARCHAR(20)"
                + ");";


        db.execSQL(query);

        // Like category_list and quot_category_list below, a single-column list with no UNIQUE
        // constraint. Repeated inserts of one name produce repeated rows.
        query = " CREATE TABLE " + "LocationList" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Location_Name" + " VARCHAR(20) " +

                ");";

        db.execSQL(query);

        // SampleQtyDXB is VARCHAR while catalog_loc_qty.qty is FLOAT. A quantity read from this
        // table comes back as text unless it is converted.
        query = " CREATE TABLE " + "catalog_data" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "sample" + " VARCHAR(20)," +
                "itemcode" + " VARCHAR(20)," +
                "SampleQtyDXB" + " VARCHAR(20)," +
                "Description" + " VARCHAR(20)" +
                ");";

        db.execSQL(query);

        query = " CREATE TABLE " + "catalog_loc_qty" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "sample" + " VARCHAR(20)," +
                "location" + " VARCHAR(20)," +
                "qty" + " FLOAT" +
                ");";

        db.execSQL(query);

        // VARCHAR with no length still gives TEXT affinity, so move_reason behaves the same as the
        // VARCHAR(20) columns.
        query = " CREATE TABLE " + "Moved_Holder" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "Item_Code" + " VARCHAR(20), " +
                "Location_Name" + " VARCHAR(20), " +
                "move_reason" + " VARCHAR" +
                ");";

        db.execSQL(query);

        query = " CREATE TABLE " + "category_list" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Category" + " VARCHAR(20) " +
                ");";


        db.execSQL(query);


        query = " CREATE TABLE " + "quot_category_list" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Category" + " VARCHAR(20) " +
                ");";

        db.execSQL(query);


        query = " CREATE TABLE " + "Stock_Transfer" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "cloud_img" + " INTEGER," +
                "Item_Code" + " VARCHAR(20)," +
                "Category" + " VARCHAR(20)," +
                "Item_Description" + " VARCHAR(20)," +
                "Location_Name" + " VARCHAR(20)," +
                "Qty" + " INTEGER," +
                "Gross_Wt" + " FLOAT," +
                "Tag_Price" + " VARCHAR(20)," +
                "status" + " INTEGER " +
                ");";

        db.execSQL(query);


        // VARCHAR(40) is no stricter than VARCHAR(20) elsewhere; both give TEXT affinity with no
        // length check.
        query = " CREATE TABLE " + "TABLE_HEX_HOLDER" + " (" + "_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Item_Code_Hex" + " VARCHAR(40)," +
                "Item_Code" + " VARCHAR(40)" +
                ");";

        db.execSQL(query);

    }

    /**
     * Runs inside a transaction when an existing file's version is below DB_VERSION_NO, and
     * SQLiteOpenHelper stamps the new version afterwards. With no statements here, such a file
     * keeps exactly the tables and columns it already had.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
