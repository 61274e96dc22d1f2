/*
 * Turns each screen's request into SQL over one table at a time. The public methods pick a table,
 * a WHERE fragment built from the static filter strings, and its arguments, then hand them to a
 * few private readers (rows, page, count, codes, groups, totals) or writers (insertAll,
 * replaceAll, write). Readers run rawQuery on the shared writable database without taking the
 * lock, and they map cursor columns by name, so a column the result lacks reads as null or 0.
 * Writers all go through write, which serialises them and commits only when every statement
 * returns. Placeholders are positional, so each argument list must follow the order of the ? in
 * its fragment, and page adds limit and offset last.
 */
package com.solravia.iceadvance.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solravia.iceadvance.holders.CategoryHolder;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.ConsignmentHolder;
import com.solravia.iceadvance.holders.DatabaseTotalColumn;
import com.solravia.iceadvance.holders.ExtraHolder;
import com.solravia.iceadvance.holders.LocationQtyHolder;
import com.solravia.iceadvance.holders.ManualMoveHolder;
import com.solravia.iceadvance.holders.MismatchTags;
import com.solravia.iceadvance.holders.QuotationHolder;
import com.solravia.iceadvance.holders.StockHolder;
import com.solravia.iceadvance.util.Debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every read and write of the app's tables (schema in DBHelpers). One instance, shared by worker
 * threads and the UI thread: writes run in a transaction inside synchronized (DBHelpers.lock), and
 * every list or map returned is a new mutable object, never null.
 *
 * Conventions the callers rely on:
 * - the zone of a scanned item is kept in Scan_Remark;
 * - location "All" means no location filter;
 * - updateMissingList(code, 0) keeps the Missing_Holder row, and every missing query skips Qty 0;
 * - the columns a result table lacks (Type, MainBrand, SubBrand, Purity, Carat, ...) come from the
 *   item's Cloud_Holder row, joined by Item_Code as CH (the result table is FH);
 * - totals weigh each row's weights and prices by its Qty, as the stock check does in memory.
 */
public class ValueDAO implements DataBaseInterface {
    /**
     * Tag for the Debug.e line that insertAll and replaceAll print with each table's row count.
     */
    private static final String TAG = ValueDAO.class.getSimpleName();
    /**
     * Set once by getInstance, and only read or written inside that static synchronized method.
     */
    private static ValueDAO mInstance;

    /** Location value that means every location. */
    private static final String ALL = "All";
    /** WHERE clause that keeps every row. */
    private static final String EVERY_ROW = "1";
    /** Missing rows moved to found in full keep Qty 0 and are hidden from every missing query. */
    private static final String MISSING_LEFT = "FH." + CLOUD_QTY + " > 0";
    /**
     * Default sort for lists and pages. _ID gives LIMIT/OFFSET paging one fixed order, so
     * consecutive pages neither skip nor repeat rows while the table is unchanged.
     */
    private static final String BY_ID = "FH." + _ID;
    /**
     * Quotation rows sort by their quotation index, and _ID breaks ties, so two rows with index 3
     * come back in the same order on every page.
     */
    private static final String BY_QUOTATION_INDEX = "FH." + CLOUD_QUOTATION_INDEX + ", FH." + _ID;
    /** First page of the quotation catalog; QuotationCatalogActivity pages on by 20 from there. */
    private static final int CATALOG_FIRST_PAGE = 20;
    /** Item codes bound per statement, below SQLite's variable limit. */
    private static final int CODES_PER_QUERY = 500;

    /**
     * Totals in the order of DatabaseTotalColumn after qty: weight, price, netwt, diawt, stwt,
     * gold_ot_wt, carat, dia_pcs, ot_st_wt, silvr_wt, pearl_wt, price2.
     */
    private static final String[] TOTAL_COLUMNS = {CLOUD_GROSS_WT, CLOUD_TAG_PRICE, CLOUD_NET_WT, CLOUD_DIA_WT,
            CLOUD_ST_WT, CLOUD_GOLD_OTH_WT, CLOUD_CARAT, CLOUD_DIA_PCS, CLOUD_OT_ST_WT, CLOUD_SILVER_WT,
            CLOUD_PEARL_WT, CLOUD_PRICE_2};
    /** How many of TOTAL_COLUMNS each table holds itself; the rest come from Cloud_Holder. */
    private static final int OWN_EXTRA = 2;
    /**
     * Found, Missing and Missmatch hold the first six totals columns, gross weight through gold
     * other weight, which are the ones baseValues writes; carat onward is summed from the joined
     * CH row.
     */
    private static final int OWN_RESULT = 6;
    /**
     * Equals TOTAL_COLUMNS.length, so totals reads all twelve sums from the quotation table and
     * adds no Cloud_Holder join.
     */
    private static final int OWN_QUOTATION = 12;

    /** Cloud_Holder columns that Found, Missing and Missmatch rows lack. */
    private static final String CLOUD_DETAILS = "CH." + CLOUD_CARAT + ", CH." + CLOUD_DIA_PCS + ", CH." + CLOUD_OT_ST_WT
            + ", CH." + CLOUD_DESIGN_CODE + ", CH." + CLOUD_DIA_COLOR + ", CH." + CLOUD_TRAY_NO + ", CH." + CLOUD_DIA_DESC
            + ", CH." + CLOUD_ST_DESC + ", CH." + CLOUD_DOC_NO + ", CH." + CLOUD_PRICE_2 + ", CH." + CLOUD_DATE
            + ", CH." + CLOUD_SILVER_WT + ", CH." + CLOUD_PEARL_WT + ", CH." + CLOUD_SEASON + ", CH." + CLOUD_SIEVE
            + ", CH." + CLOUD_PURITY + ", CH." + CLOUD_TIME + ", CH." + CLOUD_SIZE + ", CH." + CLOUD_SHAPE
            + ", CH." + CLOUD_CERT + ", CH." + CLOUD_TYPE + ", CH." + CLOUD_MAINBRAND + ", CH." + CLOUD_SUBBRAND
            + ", CH." + CLOUD_MAKINGCHARGE;

    // Filters: FH is the table read, CH the item's Cloud_Holder row.
    private static final String IS_CODE = "FH." + CLOUD_ITEM_CODE + " = ?";
    /**
     * Used with the text wrapped as %text%, which makes it a substring match. A % or _ typed by
     * the user acts as a wildcard, and SQLite's LIKE ignores ASCII case.
     */
    private static final String CODE_LIKE = "FH." + CLOUD_ITEM_CODE + " LIKE ?";
    /**
     * The comparison uses =, so rows whose zone is NULL never match any zone filter.
     */
    private static final String IN_ZONE = "FH." + CLOUD_REMARK + " = ?";
    private static final String IN_CATEGORY = "FH." + CLOUD_CATEGORY + " = ?";
    /**
     * Combined filters take their arguments in the order of their ?: category first, then zone.
     */
    private static final String IN_CATEGORY_ZONE = IN_CATEGORY + " AND " + IN_ZONE;
    /**
     * Arguments are category, then location; the mismatch list, count, codes and totals use it.
     */
    private static final String IN_CATEGORY_LOCATION = IN_CATEGORY + " AND FH." + CLOUD_LOCATION_NAME + " = ?";
    /**
     * Takes three arguments in this order: category, location, zone.
     */
    private static final String IN_CATEGORY_LOCATION_ZONE = IN_CATEGORY_LOCATION + " AND " + IN_ZONE;
    /**
     * Reads CH, so it only works over withCloud. Arguments go main brand first, then category,
     * whatever order the public method takes them in.
     */
    private static final String IN_MAINBRAND_CATEGORY = "CH." + CLOUD_MAINBRAND + " = ? AND " + IN_CATEGORY;
    /**
     * Also needs the CH join; its arguments are main brand, then sub brand.
     */
    private static final String IN_BRANDS = "CH." + CLOUD_MAINBRAND + " = ? AND CH." + CLOUD_SUBBRAND + " = ?";
    /**
     * Aliased back to the bare column name so that groups can read the key with text(c,
     * CLOUD_CATEGORY) for any table.
     */
    private static final String BY_CATEGORY = "FH." + CLOUD_CATEGORY + " AS " + CLOUD_CATEGORY;
    /**
     * Uses the same aliasing for the zone key. Groups built on it leave the CategoryHolder
     * category null, because no Category column is selected.
     */
    private static final String BY_ZONE = "FH." + CLOUD_REMARK + " AS " + CLOUD_REMARK;
    /**
     * Two keys joined by a comma, which is what makes groups group by the first two result
     * columns.
     */
    private static final String BY_CATEGORY_LOCATION = BY_CATEGORY + ", FH." + CLOUD_LOCATION_NAME + " AS " + CLOUD_LOCATION_NAME;
    /**
     * FH.* comes first and the CH detail columns follow under their own names. cloudHolder looks
     * columns up by name, so these fill the fields FH rows lack, and they stay NULL when the item
     * has no stock row.
     */
    private static final String SELECT_WITH_CLOUD = "SELECT FH.*, " + CLOUD_DETAILS + " FROM ";

    /**
     * Work passed to write. Everything it issues runs inside one transaction, so it commits or
     * rolls back together.
     */
    private interface Write {
        void run(SQLiteDatabase db);
    }

    /**
     * Turns one source element into the ContentValues of one inserted row; insertRows calls it
     * once per element.
     */
    private interface Values<T> {
        ContentValues of(T row);
    }

    /**
     * Only getInstance creates the object.
     */
    private ValueDAO() {
    }

    /**
     * Static synchronized, so two threads calling it first at the same time still share one
     * instance.
     */
    public static synchronized ValueDAO getInstance() {
        if (mInstance == null) {
            mInstance = new ValueDAO();
        }
        return mInstance;
    }

    // ---------------------------------------------------------------------------------------------
    // Scan_Holder: item code -> StockHolder(date, location, zone, index)

    public ConcurrentHashMap<String, StockHolder> getScanList() {
        ConcurrentHashMap<String, StockHolder> map = new ConcurrentHashMap<>();
        // A code stored on several rows keeps the values of its last row in _ID order, because put
        // overwrites.
        try (Cursor c = query("SELECT * FROM " + TABLE_SCAN_HOLDER + " FH ORDER BY " + BY_ID)) {
            while (c.moveToNext()) {
                map.put(text(c, CLOUD_ITEM_CODE), new StockHolder(text(c, CLOUD_Date), text(c, CLOUD_LOCATION_NAME),
                        text(c, CLOUD_REMARK), whole(c, CLOUD_INDEX)));
            }
        }
        return map;
    }

    /**
     * Appends to the rows already stored and deletes nothing first. Callers clear with
     * deleteAllScanRows when the map should replace the table.
     */
    public void insertScanList(Map<String, StockHolder> scanTags) {
        insertAll(TABLE_SCAN_HOLDER, scanTags.entrySet(), entry -> {
            ContentValues v = new ContentValues();
            v.put(CLOUD_ITEM_CODE, entry.getKey());
            v.put(CLOUD_Date, entry.getValue().getDate());
            v.put(CLOUD_LOCATION_NAME, entry.getValue().getLocation());
            v.put(CLOUD_REMARK, entry.getValue().getZone());
            v.put(CLOUD_INDEX, entry.getValue().getIndex());
            return v;
        });
    }

    public void deleteAllScanRows() {
        // Clears the scan table in one transaction; Scan_Remark rows are cleared separately by
        // deleteAllScanRemarkRows.
        deleteAll(TABLE_SCAN_HOLDER);
    }

    public void deleteScannedZoneItems(String zone) {
        // Removes only rows whose Scan_Remark equals zone; scanned items of other zones stay.
        write(db -> db.delete(TABLE_SCAN_HOLDER, CLOUD_REMARK + " = ?", new String[]{zone}));
    }

    public void deleteAllScanRemarkRows() {
        // Clears TABLE_SCAN_REMARK_HOLDER only; Scan_Holder rows keep their zones.
        deleteAll(TABLE_SCAN_REMARK_HOLDER);
    }

    // ---------------------------------------------------------------------------------------------
    // Moved_Holder: item code -> ManualMoveHolder(location, reason); the table keeps no quantity

    public HashMap<String, ManualMoveHolder> getMovedList() {
        HashMap<String, ManualMoveHolder> map = new HashMap<>();
        // The result is a HashMap, so the _ID order of the query is lost; a repeated code keeps
        // its last row.
        try (Cursor c = query("SELECT * FROM " + TABLE_MOVE_HOLDER + " FH ORDER BY " + BY_ID)) {
            while (c.moveToNext()) {
                ManualMoveHolder holder = new ManualMoveHolder();
                holder.setLocation(text(c, CLOUD_LOCATION_NAME));
                holder.setReason(text(c, MOVE_REASON));
                map.put(text(c, CLOUD_ITEM_CODE), holder);
            }
        }
        return map;
    }

    /**
     * Adds the given moves to those stored; callers pass only the moves of one action.
     */
    public void insertMovedList(HashMap<String, ManualMoveHolder> moved) {
        // Stores only location and reason, which is what getMovedList reads back.
        insertAll(TABLE_MOVE_HOLDER, moved.entrySet(), entry -> {
            ContentValues v = new ContentValues();
            v.put(CLOUD_ITEM_CODE, entry.getKey());
            v.put(CLOUD_LOCATION_NAME, entry.getValue().getLocation());
            v.put(MOVE_REASON, entry.getValue().getReason());
            return v;
        });
    }

    public void deleteAllMovedRows() {
        // Clears every stored move; insertMovedList appends to whatever is left.
        deleteAll(TABLE_MOVE_HOLDER);
    }

    // ---------------------------------------------------------------------------------------------
    // TABLE_HEX_HOLDER: raw tag (Item_Code_Hex) -> zone (Item_Code)

    public HashMap<String, String> getHexNdecodeHashMap() {
        // The first selected column becomes the map key, so this map goes from Item_Code_Hex to
        // Item_Code.
        return pairs("SELECT " + CLOUD_ITEM_CODE_HEX + ", " + CLOUD_ITEM_CODE + " FROM " + TABLE_HEX_HOLDER);
    }

    public void insertHexNdecodeHashMap(Map<String, String> map) {
        insertAll(TABLE_HEX_HOLDER, map.entrySet(), entry -> {
            ContentValues v = new ContentValues();
            // Key and value land in the same columns getHexNdecodeHashMap reads them from, so a
            // round trip keeps the pairs.
            v.put(CLOUD_ITEM_CODE_HEX, entry.getKey());
            v.put(CLOUD_ITEM_CODE, entry.getValue());
            return v;
        });
    }

    public void deleteAllHexNdecodeTable() {
        deleteAll(TABLE_HEX_HOLDER);
    }

    // ---------------------------------------------------------------------------------------------
    // Cloud_Holder, Cloud_Code_Qty_Map_Holder, LocationList, category lists: the loaded stock

    public ArrayList<CloudHolder> getCloudList() {
        // Reads every stored column of the stock through cloudHolder, including Type, the brands
        // and the making charge, which only Cloud_Holder keeps.
        return cloudHolders("SELECT * FROM " + TABLE_CLOUD_HOLDER + " FH ORDER BY " + BY_ID);
    }

    /**
     * The loaded stock row of the item (item lookup); null when the stock has none.
     */
    public CloudHolder getCloudHolder(String itemCode) {
        // rows orders by _ID, so if the code repeats, the earliest stored row is returned.
        ArrayList<CloudHolder> list = rows(TABLE_CLOUD_HOLDER, IS_CODE, itemCode);
        return list.isEmpty() ? null : list.get(0);
    }

    public int getCloudQty() {
        // A SUM aggregate always yields one row, so number reads it even for an empty table.
        // Quantities are summed here, not rows counted.
        return number("SELECT SUM(" + CLOUD_QTY + ") FROM " + TABLE_CLOUD_HOLDER);
    }

    public HashMap<String, String> getAllImageUrl() {
        // Maps item code to image URL; a repeated code keeps the last URL the query returns.
        return pairs("SELECT " + CLOUD_ITEM_CODE + ", " + CLOUD_IMAGE + " FROM " + TABLE_CLOUD_HOLDER);
    }

    public List<String> getpurityItems() {
        // Returns distinct purities sorted as text, skipping NULL and empty text.
        return distinct(TABLE_CLOUD_HOLDER, CLOUD_PURITY);
    }

    /**
     * Count and gross weight, as text, of the rows of a result table whose stock item has the
     * purity. tableName is one of the result tables, named by the caller.
     */
    public List<String> getPurityData(String tableName, String purity) {
        List<String> list = new ArrayList<>();
        // The LEFT JOIN supplies purity from CH, so a row with no stock row has CH.purity NULL and
        // never matches. Example: rows of Qty 2 at 1.5 and Qty 1 at 3.0 give "3" and "6.0".
        try (Cursor c = query("SELECT SUM(FH." + CLOUD_QTY + "), SUM(FH." + CLOUD_GROSS_WT + " * FH." + CLOUD_QTY + ") FROM "
                + withCloud(tableName) + " WHERE CH." + CLOUD_PURITY + " = ?", purity)) {
            // An aggregate without GROUP BY returns exactly one row, so moveToFirst always lands
            // on it.
            c.moveToFirst();
            list.add(String.valueOf(c.getInt(0)));
            list.add(String.valueOf(c.getFloat(1)));
        }
        return list;
    }

    public LinkedHashMap<String, LocationQtyHolder> getCloudQtyMapList() {
        LinkedHashMap<String, LocationQtyHolder> map = new LinkedHashMap<>();
        // LinkedHashMap keeps _ID order. A repeated code keeps its first position but takes the
        // values of its last row.
        try (Cursor c = query("SELECT * FROM " + TABLE_CLOUD_CODE_QTY_MAP_HOLDER + " FH ORDER BY " + BY_ID)) {
            while (c.moveToNext()) {
                LocationQtyHolder holder = new LocationQtyHolder(text(c, CLOUD_LOCATION_NAME), whole(c, CLOUD_QTY));
                holder.setItem_Description(text(c, CLOUD_ITEM_DESCRIPTION));
                holder.setGross_Weight(real(c, CLOUD_GROSS_WT));
                holder.setCategory(text(c, CLOUD_CATEGORY));
                holder.setTag_Price(real(c, CLOUD_TAG_PRICE));
                holder.setImg_url(text(c, CLOUD_IMAGE));
                map.put(text(c, CLOUD_ITEM_CODE), holder);
            }
        }
        return map;
    }

    public ArrayList<String> getLocationList() {
        // Returns names in stored _ID order, duplicates included.
        return strings("SELECT " + CLOUD_LOCATION_NAME + " FROM " + TABLE_LOCATIONLIST + " ORDER BY " + _ID);
    }

    public ArrayList<String> getCateogryList() {
        return strings("SELECT " + CLOUD_CATEGORY + " FROM " + TABLE_CATEGORYLIST + " ORDER BY " + _ID);
    }

    public ArrayList<String> getQuotationCateogryList() {
        return strings("SELECT " + CLOUD_CATEGORY + " FROM " + TABLE_QUOTATION_CATEGORYLIST + " ORDER BY " + _ID);
    }

    /**
     * The writers below serve the stock load: each replaces its whole table with what it is given.
     */
    public void insertCloudList(List<CloudHolder> stock) {
        // Cloud_Holder is the only table that also stores Type, MainBrand, SubBrand and
        // MakingCharge, which the CH joins read for the other tables.
        replaceAll(TABLE_CLOUD_HOLDER, stock, h -> {
            ContentValues v = baseValues(h);
            putDetails(v, h);
            v.put(CLOUD_TYPE, h.getType());
            v.put(CLOUD_MAINBRAND, h.getMainBrand());
            v.put(CLOUD_SUBBRAND, h.getSubBrand());
            v.put(CLOUD_MAKINGCHARGE, h.getMakingCharge());
            return v;
        });
    }

    public void insertCloudQtyMapList(Map<String, LocationQtyHolder> map) {
        // Writes the same key and value columns that getCloudQtyMapList reads back.
        replaceAll(TABLE_CLOUD_CODE_QTY_MAP_HOLDER, map.entrySet(), entry -> {
            LocationQtyHolder h = entry.getValue();
            ContentValues v = new ContentValues();
            v.put(CLOUD_ITEM_CODE, entry.getKey());
            v.put(CLOUD_QTY, h.getQty());
            v.put(CLOUD_LOCATION_NAME, h.getLocation());
            v.put(CLOUD_ITEM_DESCRIPTION, h.getItem_Description());
            v.put(CLOUD_GROSS_WT, h.getGross_Weight());
            v.put(CLOUD_CATEGORY, h.getCategory());
            v.put(CLOUD_TAG_PRICE, h.getTag_Price());
            v.put(CLOUD_IMAGE, h.getImg_url());
            return v;
        });
    }

    public void insertLocationList(List<String> locations) {
        // Each list element becomes a one-column row. The old list is deleted in the same
        // transaction.
        replaceAll(TABLE_LOCATIONLIST, locations, name -> value(CLOUD_LOCATION_NAME, name));
    }

    public void insertCategoryList(List<String> categories) {
        replaceAll(TABLE_CATEGORYLIST, categories, name -> value(CLOUD_CATEGORY, name));
    }

    public void insertQuotationCategoryList(List<String> categories) {
        replaceAll(TABLE_QUOTATION_CATEGORYLIST, categories, name -> value(CLOUD_CATEGORY, name));
    }

    /**
     * Takes quoted quantities (item code -> quantity) off the stock, its quantity map and the
     * quotation catalog; an item left with no quantity is removed (QuotationActivity).
     */
    public void reduceStock(Map<String, Integer> quoted) {
        // One transaction covers all three tables, so a failure in any statement leaves every
        // quantity unchanged.
        write(db -> {
            for (String table : new String[]{TABLE_CLOUD_HOLDER, TABLE_CLOUD_CODE_QTY_MAP_HOLDER, TABLE_QUOTATION_EDIT_HOLDER}) {
                for (Map.Entry<String, Integer> entry : quoted.entrySet()) {
                    // Subtracts in SQL. Example: stock Qty 3 quoted 2 leaves 1; quoted 3 leaves 0,
                    // and the next statement deletes the row. A code absent from the table updates
                    // nothing.
                    db.execSQL("UPDATE " + table + " SET " + CLOUD_QTY + " = " + CLOUD_QTY + " - ? WHERE " + CLOUD_ITEM_CODE + " = ?",
                            new Object[]{entry.getValue(), entry.getKey()});
                    // Only the quoted code is checked, so other rows already at 0 or below stay.
                    db.delete(table, CLOUD_ITEM_CODE + " = ? AND " + CLOUD_QTY + " <= 0", new String[]{entry.getKey()});
                }
            }
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Found_Holder: scanned at its own location

    public void insertFoundList(ArrayList<CloudHolder> found) {
        // Appends rows with scan date, index and zone through scannedValues.
        insertAll(TABLE_FOUND_HOLDER, found, ValueDAO::scannedValues);
    }

    public void deleteAllFoundRows() {
        // Clears the found rows; groups and codes over Found_Holder then return empty lists.
        deleteAll(TABLE_FOUND_HOLDER);
    }

    public ArrayList<CloudHolder> getFoundList() {
        // EVERY_ROW is the constant true condition, which lets the shared readers always emit a
        // WHERE clause.
        return rows(TABLE_FOUND_HOLDER, EVERY_ROW);
    }

    public ArrayList<CloudHolder> getFoundListByLimitOffset(int offset, int limit) {
        // withPage binds offset and limit after the filter arguments.
        return page(TABLE_FOUND_HOLDER, EVERY_ROW, BY_ID, offset, limit);
    }

    public ArrayList<CloudHolder> getFoundListByLimitOffsetByZone(int offset, int limit, String zone) {
        // Filters by zone only; the bound order is zone, limit, offset.
        return page(TABLE_FOUND_HOLDER, IN_ZONE, BY_ID, offset, limit, zone);
    }

    public ArrayList<CloudHolder> getFoundListByCategoryByLimitOffset(String category, int offset, int limit) {
        // Filters by category; the bound order is category, limit, offset.
        return page(TABLE_FOUND_HOLDER, IN_CATEGORY, BY_ID, offset, limit, category);
    }

    public ArrayList<CloudHolder> getFoundListByCategoryZoneByLimitOffset(String category, int offset, int limit, String zone) {
        // The bound order is category, zone, limit, offset, following IN_CATEGORY_ZONE and then
        // withPage.
        return page(TABLE_FOUND_HOLDER, IN_CATEGORY_ZONE, BY_ID, offset, limit, category, zone);
    }

    public int getFoundByCategoryCount(String category) {
        // Counts rows, not quantities; the totals methods give summed Qty.
        return count(TABLE_FOUND_HOLDER, IN_CATEGORY, category);
    }

    public int getFoundByCategorynZoneCount(String category, String zone) {
        // Returns the row count for category and zone, bound in that order.
        return count(TABLE_FOUND_HOLDER, IN_CATEGORY_ZONE, category, zone);
    }

    public ArrayList<CategoryHolder> getFoundCategories() {
        // Returns one CategoryHolder per category, with summed quantity and Qty-weighted weight
        // and price.
        return groups(BY_CATEGORY, plain(TABLE_FOUND_HOLDER), EVERY_ROW);
    }

    public ArrayList<CategoryHolder> getFoundCategoriesByZone(String zone) {
        // Returns the categories of one zone; the zone is the only bound argument.
        return groups(BY_CATEGORY, plain(TABLE_FOUND_HOLDER), IN_ZONE, zone);
    }

    public ArrayList<CategoryHolder> getFoundZone() {
        // Groups by zone, so each holder carries the zone and a null category.
        return groups(BY_ZONE, plain(TABLE_FOUND_HOLDER), EVERY_ROW);
    }

    public ArrayList<String> getAllFoundItemCodes() {
        // Returns all found codes in _ID order, duplicates kept.
        return codes(TABLE_FOUND_HOLDER, EVERY_ROW);
    }

    public ArrayList<String> getAllFoundItemCodesByCat(String category) {
        return codes(TABLE_FOUND_HOLDER, IN_CATEGORY, category);
    }

    public ArrayList<String> getAllFoundItemCodesByZone(String zone) {
        return codes(TABLE_FOUND_HOLDER, IN_ZONE, zone);
    }

    public ArrayList<String> getAllFoundItemCodesByCatZone(String category, String zone) {
        return codes(TABLE_FOUND_HOLDER, IN_CATEGORY_ZONE, category, zone);
    }

    public DatabaseTotalColumn getCustomTotalValue() {
        // OWN_RESULT makes totals join Cloud_Holder for carat, diamond pieces and the other
        // columns Found_Holder lacks.
        return totals(TABLE_FOUND_HOLDER, OWN_RESULT, EVERY_ROW);
    }

    /**
     * Found totals where alias.column equals value; alias is FH (Found_Holder) or CH (the item's
     * Cloud_Holder row), both given by the caller.
     */
    public DatabaseTotalColumn getFoundCategoriesOrZONECustomTotalValue(String alias, String column, String value) {
        // alias and column go into the SQL text as given; only value is bound. CH works here
        // because OWN_RESULT makes totals use the join.
        return totals(TABLE_FOUND_HOLDER, OWN_RESULT, alias + "." + column + " = ?", value);
    }

    public DatabaseTotalColumn getFoundCustomTotalByCategoryZone(String category, String zone) {
        // Returns totals for category and zone, bound in that order.
        return totals(TABLE_FOUND_HOLDER, OWN_RESULT, IN_CATEGORY_ZONE, category, zone);
    }

    // ---------------------------------------------------------------------------------------------
    // Missmatch_Holder: scanned, belongs to another location (Location_Name is its own location)

    public void insertMissmatchList(ArrayList<CloudHolder> mismatch) {
        // Stored with scannedValues, the same row shape as the found items.
        insertAll(TABLE_MISSMATCH_HOLDER, mismatch, ValueDAO::scannedValues);
    }

    public void deleteAllMissmatchRows() {
        deleteAll(TABLE_MISSMATCH_HOLDER);
    }

    public ArrayList<CloudHolder> getMissmatchListByLimitOffset(int offset, int limit) {
        // Returns an unfiltered page in _ID order.
        return page(TABLE_MISSMATCH_HOLDER, EVERY_ROW, BY_ID, offset, limit);
    }

    public ArrayList<CloudHolder> getMissmatchListByLimitOffsetByZone(int offset, int limit, String zone) {
        return page(TABLE_MISSMATCH_HOLDER, IN_ZONE, BY_ID, offset, limit, zone);
    }

    public ArrayList<CloudHolder> getMismatchListByCategoryByLimitOffset(String category, int offset, String location, int limit) {
        // The signature takes category, offset, location, limit, but the bound order is category,
        // location, then limit and offset.
        return page(TABLE_MISSMATCH_HOLDER, IN_CATEGORY_LOCATION, BY_ID, offset, limit, category, location);
    }

    public ArrayList<CloudHolder> getMismatchListByCategoryZoneByLimitOffset(String category, int offset, String location, int limit, String zone) {
        // The bound order is category, location, zone, limit, offset.
        return page(TABLE_MISSMATCH_HOLDER, IN_CATEGORY_LOCATION_ZONE, BY_ID, offset, limit, category, location, zone);
    }

    public int getMismatchByCategoryCount(String category, String location) {
        // Returns the row count for category and location.
        return count(TABLE_MISSMATCH_HOLDER, IN_CATEGORY_LOCATION, category, location);
    }

    public int getMismatchByCategoryZoneCount(String category, String location, String zone) {
        return count(TABLE_MISSMATCH_HOLDER, IN_CATEGORY_LOCATION_ZONE, category, location, zone);
    }

    public ArrayList<CategoryHolder> getMismatchCategories() {
        // The keys are category and location, so there is one holder per pair, each with its
        // location set.
        return groups(BY_CATEGORY_LOCATION, plain(TABLE_MISSMATCH_HOLDER), EVERY_ROW);
    }

    public ArrayList<CategoryHolder> getMismatchCategoriesByZone(String zone) {
        // Returns category-and-location groups restricted to one zone.
        return groups(BY_CATEGORY_LOCATION, plain(TABLE_MISSMATCH_HOLDER), IN_ZONE, zone);
    }

    public ArrayList<CategoryHolder> getMismatchZone() {
        return groups(BY_ZONE, plain(TABLE_MISSMATCH_HOLDER), EVERY_ROW);
    }

    public HashMap<String, String> getMismatchZoneForERP() {
        // Maps item code to zone. There is no ORDER BY, so which row wins for a repeated code
        // follows SQLite's scan order.
        return pairs("SELECT " + CLOUD_ITEM_CODE + ", " + CLOUD_REMARK + " FROM " + TABLE_MISSMATCH_HOLDER);
    }

    public ArrayList<String> getAllMismatchItemCodes() {
        return codes(TABLE_MISSMATCH_HOLDER, EVERY_ROW);
    }

    public ArrayList<String> getAllMismatchItemCodesByCat(String category, String location) {
        // Returns codes filtered by category and location, bound in that order.
        return codes(TABLE_MISSMATCH_HOLDER, IN_CATEGORY_LOCATION, category, location);
    }

    public ArrayList<String> getAllMismatchItemCodesByZone(String zone) {
        return codes(TABLE_MISSMATCH_HOLDER, IN_ZONE, zone);
    }

    public ArrayList<String> getAllMismatchItemCodesByCatZone(String category, String zone) {
        // Filters by category and zone only; unlike getAllMismatchItemCodesByCat, no location is
        // bound.
        return codes(TABLE_MISSMATCH_HOLDER, IN_CATEGORY_ZONE, category, zone);
    }

    public DatabaseTotalColumn getMismatchCustomTotalValue() {
        // Totals over all mismatch rows, with the CH columns taken from the join.
        return totals(TABLE_MISSMATCH_HOLDER, OWN_RESULT, EVERY_ROW);
    }

    public DatabaseTotalColumn getMismatchTotalQTWTPZByCategory(String category, String location) {
        // Mismatch totals join Cloud_Holder the same way the found ones do.
        return totals(TABLE_MISSMATCH_HOLDER, OWN_RESULT, IN_CATEGORY_LOCATION, category, location);
    }

    public DatabaseTotalColumn getMismatchTotalQTWTPZByCategoryZone(String category, String location, String zone) {
        return totals(TABLE_MISSMATCH_HOLDER, OWN_RESULT, IN_CATEGORY_LOCATION_ZONE, category, location, zone);
    }

    public DatabaseTotalColumn getMismatchTotalQTWTPZByZone(String zone) {
        // Zone-only totals; rows of every location are summed.
        return totals(TABLE_MISSMATCH_HOLDER, OWN_RESULT, IN_ZONE, zone);
    }

    // ---------------------------------------------------------------------------------------------
    // Missing_Holder: in stock, not scanned; rows at Qty 0 were moved to found and are skipped

    public void insertMissingList(ArrayList<CloudHolder> missing) {
        // Uses baseValues only, so missing rows get no scan date, index or zone.
        insertAll(TABLE_MISSING_HOLDER, missing, ValueDAO::baseValues);
    }

    public void deleteAllMissingRows() {
        // Removes the rows, unlike updateMissingList with 0, which keeps them hidden.
        deleteAll(TABLE_MISSING_HOLDER);
    }

    /**
     * Sets the quantity left rather than subtracting. Every row with this code takes the value,
     * and an unknown code changes nothing.
     */
    public void updateMissingList(String itemCode, int remainingQty) {
        ContentValues v = new ContentValues();
        v.put(CLOUD_QTY, remainingQty);
        write(db -> db.update(TABLE_MISSING_HOLDER, v, CLOUD_ITEM_CODE + " = ?", new String[]{itemCode}));
    }

    public ArrayList<CloudHolder> getMissingList() {
        // Returns the full list without paging, leaving out rows at Qty 0.
        return rows(TABLE_MISSING_HOLDER, MISSING_LEFT);
    }

    public ArrayList<CloudHolder> getMissingListByLimitOffsetByLocation(String location, int offset, int limit) {
        // missingAt and locationArgs must get the same location: "All" adds no ? and no argument,
        // any other value adds one of each. Example: "Shop1", offset 40, limit 20 binds Shop1, 20,
        // 40.
        return page(TABLE_MISSING_HOLDER, missingAt(location), BY_ID, offset, limit, locationArgs(location));
    }

    public int getMissingTotalCountByLocation(String location) {
        // Uses COUNT over the same filter as the page above, so page math and total agree.
        return count(TABLE_MISSING_HOLDER, missingAt(location), locationArgs(location));
    }

    public ArrayList<CloudHolder> getMissingListByTextFilter(String text) {
        // Empty text gives the pattern %%, which matches every non-NULL code.
        return rows(TABLE_MISSING_HOLDER, MISSING_LEFT + " AND " + CODE_LIKE, "%" + text + "%");
    }

    public ArrayList<CloudHolder> getMissingListByCategoryTextFilter(String text, String category) {
        // Binds the text pattern first, then the category.
        return rows(TABLE_MISSING_HOLDER, MISSING_LEFT + " AND " + CODE_LIKE + " AND " + IN_CATEGORY, "%" + text + "%", category);
    }

    public ArrayList<CloudHolder> getMissingListByCategoryByLimitOffset(String category, int offset, int limit) {
        // Rows at Qty 0 are left out of both this page and the count below.
        return page(TABLE_MISSING_HOLDER, MISSING_LEFT + " AND " + IN_CATEGORY, BY_ID, offset, limit, category);
    }

    public int getMissingByCategoryCount(String category) {
        return count(TABLE_MISSING_HOLDER, MISSING_LEFT + " AND " + IN_CATEGORY, category);
    }

    public ArrayList<CategoryHolder> getMissingCategories() {
        // Groups leave out rows at Qty 0, since MISSING_LEFT is the WHERE clause.
        return groups(BY_CATEGORY, plain(TABLE_MISSING_HOLDER), MISSING_LEFT);
    }

    /**
     * Missing rows of the category grouped by a Cloud_Holder column the caller names (MainBrand or
     * Type); each group's value is returned as its category.
     */
    public ArrayList<CategoryHolder> getMissingFilters(String column, String category) {
        // column is placed in the SQL text and aliased as Category so groups can read it. Missing
        // rows with no stock row fall into a group with a null value.
        return groups("CH." + column + " AS " + CLOUD_CATEGORY, withCloud(TABLE_MISSING_HOLDER), MISSING_LEFT + " AND " + IN_CATEGORY, category);
    }

    public ArrayList<CloudHolder> getMissingListByType(String type, String category, int offset, int limit) {
        // pageWithCloud returns the CH detail columns too. The arguments bind type, category, then
        // limit and offset.
        return pageWithCloud(TABLE_MISSING_HOLDER, MISSING_LEFT + " AND CH." + CLOUD_TYPE + " = ? AND " + IN_CATEGORY,
                offset, limit, type, category);
    }

    public ArrayList<CloudHolder> getMissingListByType(String type, String category, String mainBrand, String subBrand, int offset, int limit) {
        // Adds the brand filter; the bound order is type, category, main brand, sub brand, limit,
        // offset.
        return pageWithCloud(TABLE_MISSING_HOLDER, MISSING_LEFT + " AND CH." + CLOUD_TYPE + " = ? AND " + IN_CATEGORY
                + " AND " + IN_BRANDS, offset, limit, type, category, mainBrand, subBrand);
    }

    public ArrayList<CloudHolder> getMainBrandAllItems(String mainBrand, String category) {
        // No paging: returns every matching missing row, with the CH details filled.
        return cloudHolders(SELECT_WITH_CLOUD + withCloud(TABLE_MISSING_HOLDER) + " WHERE " + MISSING_LEFT + " AND "
                + IN_MAINBRAND_CATEGORY + " ORDER BY " + BY_ID, mainBrand, category);
    }

    public ArrayList<String> getAllMissingItemCodesByCatMainBrand(String category, String mainBrand) {
        // The parameters arrive as category, mainBrand but are bound main brand first to follow
        // IN_MAINBRAND_CATEGORY.
        return strings("SELECT FH." + CLOUD_ITEM_CODE + " FROM " + withCloud(TABLE_MISSING_HOLDER) + " WHERE " + MISSING_LEFT
                + " AND " + IN_MAINBRAND_CATEGORY + " ORDER BY " + BY_ID, mainBrand, category);
    }

    public DatabaseTotalColumn getMissingMainBrandAndCategoryWiseTotal(String category, String mainBrand) {
        // Swaps the bound order the same way as above.
        return totals(TABLE_MISSING_HOLDER, OWN_RESULT, MISSING_LEFT + " AND " + IN_MAINBRAND_CATEGORY, mainBrand, category);
    }

    public ArrayList<String> getAllMissingItemCodes() {
        return codes(TABLE_MISSING_HOLDER, MISSING_LEFT);
    }

    public DatabaseTotalColumn getMissingTotalQTWTPZ() {
        // Totals all missing stock still left, Qty-weighted, with the CH columns from the join.
        return totals(TABLE_MISSING_HOLDER, OWN_RESULT, MISSING_LEFT);
    }

    public DatabaseTotalColumn getMissingTotalQTWTPZByCategory(String category) {
        return totals(TABLE_MISSING_HOLDER, OWN_RESULT, MISSING_LEFT + " AND " + IN_CATEGORY, category);
    }

    public DatabaseTotalColumn getMissingTotalQTWTPZByLocation(String location) {
        // "All" sums every location; any other value sums only rows whose Location_Name equals it.
        return totals(TABLE_MISSING_HOLDER, OWN_RESULT, missingAt(location), locationArgs(location));
    }

    public int getMissingCompListCount() {
        // Counts rows of missing items still left, not their summed quantity.
        return count(TABLE_MISSING_HOLDER, MISSING_LEFT);
    }

    public int getMissingCompListCountByLocation(String location) {
        return count(TABLE_MISSING_HOLDER, missingAt(location), locationArgs(location));
    }

    public ArrayList<String> getMissingCompListByLocation(String location) {
        // Returns codes in _ID order under the same location rule as the count above.
        return codes(TABLE_MISSING_HOLDER, missingAt(location), locationArgs(location));
    }

    public HashMap<String, MismatchTags> getMissingDetailsByLocation(String location) {
        HashMap<String, MismatchTags> map = new HashMap<>();
        // rows selects FH.* only, so every field comes from Missing_Holder; a repeated code keeps
        // its last row in _ID order.
        for (CloudHolder h : rows(TABLE_MISSING_HOLDER, missingAt(location), locationArgs(location))) {
            MismatchTags tags = new MismatchTags();
            tags.setIc(h.getItem_Code());
            tags.setDsc(h.getItem_Description());
            tags.setCat(h.getCategory());
            tags.setPrc(h.getTag_Price());
            tags.setWt(h.getGross_Wt());
            tags.setQty(h.getQty());
            tags.setAl(h.getLocation_Name());
            tags.setImg(h.getImg_url());
            map.put(h.getItem_Code(), tags);
        }
        return map;
    }

    /**
     * Missing quantity of the given item codes (the selection about to be moved to found).
     */
    public int getQtyCountForMoveToFound(ArrayList<String> itemCodes) {
        // Example: 1200 codes run three queries, over codes 0-499, 500-999 and 1000-1199, and
        // their sums are added. An empty list runs none and returns 0.
        int qty = 0;
        for (int from = 0; from < itemCodes.size(); from += CODES_PER_QUERY) {
            // subList is a view of the caller's list; toArray below copies it into the bound
            // arguments.
            List<String> part = itemCodes.subList(from, Math.min(from + CODES_PER_QUERY, itemCodes.size()));
            // Binds one ? per code in the chunk. A code listed twice in one chunk is counted once
            // by IN, but twice if the copies fall in different chunks. Rows at Qty 0 are excluded.
            qty += number("SELECT SUM(FH." + CLOUD_QTY + ") FROM " + TABLE_MISSING_HOLDER + " FH WHERE " + MISSING_LEFT
                    + " AND FH." + CLOUD_ITEM_CODE + " IN (" + TextUtils.join(",", Collections.nCopies(part.size(), "?"))
                    + ")", part.toArray(new String[0]));
        }
        return qty;
    }

    // ---------------------------------------------------------------------------------------------
    // Extra_Holder: scanned, not in stock (zone and remarks share Scan_Remark)

    public void insertExtraList(Collection<ExtraHolder> extras) {
        // Of the totals columns, extra rows store only gross weight and tag price, which is why
        // their totals use OWN_EXTRA.
        insertAll(TABLE_EXTRA_HOLDER, extras, h -> {
            ContentValues v = new ContentValues();
            v.put(CLOUD_ITEM_CODE, h.getItemCode());
            v.put(CLOUD_QTY, h.getQty());
            v.put(CLOUD_INDEX, h.getIndex());
            v.put(CLOUD_ITEM_DESCRIPTION, h.getItem_Description());
            v.put(CLOUD_GROSS_WT, h.getGross_Wt());
            v.put(CLOUD_REMARK, h.getZone());
            v.put(CLOUD_CATEGORY, h.getCategory());
            v.put(CLOUD_TAG_PRICE, h.getTag_Price());
            v.put(CLOUD_IMAGE, h.getImg_url());
            return v;
        });
    }

    public void deleteAllExtraRows() {
        deleteAll(TABLE_EXTRA_HOLDER);
    }

    public ArrayList<CloudHolder> getExtraListByLimitOffset(int offset, int limit) {
        return page(TABLE_EXTRA_HOLDER, EVERY_ROW, BY_ID, offset, limit);
    }

    public ArrayList<CloudHolder> getExtraListByZoneByLimitOffset(String zone, int offset, int limit) {
        // The bound order is zone, limit, offset.
        return page(TABLE_EXTRA_HOLDER, IN_ZONE, BY_ID, offset, limit, zone);
    }

    public ArrayList<CloudHolder> getExtraListByCategoryByLimitOffset(String category, int offset, int limit) {
        return page(TABLE_EXTRA_HOLDER, IN_CATEGORY, BY_ID, offset, limit, category);
    }

    public ArrayList<CloudHolder> getExtraListByCategoryZOneByLimitOffset(String zone, String category, int offset, int limit) {
        // The signature takes zone before category, but the bound order is category, then zone.
        return page(TABLE_EXTRA_HOLDER, IN_CATEGORY_ZONE, BY_ID, offset, limit, category, zone);
    }

    public int getExtraByCategoryCount(String category) {
        return count(TABLE_EXTRA_HOLDER, IN_CATEGORY, category);
    }

    public int getExtraByZoneCount(String zone) {
        // Counts the rows of the zone, not their quantity.
        return count(TABLE_EXTRA_HOLDER, IN_ZONE, zone);
    }

    public int getExtraByCategoryZoneCount(String category, String zone) {
        return count(TABLE_EXTRA_HOLDER, IN_CATEGORY_ZONE, category, zone);
    }

    public ArrayList<CategoryHolder> getExtraCategories() {
        return groups(BY_CATEGORY, plain(TABLE_EXTRA_HOLDER), EVERY_ROW);
    }

    public ArrayList<CategoryHolder> getExtraCategoriesByZone(String zone) {
        return groups(BY_CATEGORY, plain(TABLE_EXTRA_HOLDER), IN_ZONE, zone);
    }

    public ArrayList<CategoryHolder> getExtraZone() {
        // Groups by zone; each holder has a null category.
        return groups(BY_ZONE, plain(TABLE_EXTRA_HOLDER), EVERY_ROW);
    }

    public ArrayList<String> getAllExtraItemCodes() {
        return codes(TABLE_EXTRA_HOLDER, EVERY_ROW);
    }

    public ArrayList<String> getAllExtraItemCodesByCat(String category) {
        return codes(TABLE_EXTRA_HOLDER, IN_CATEGORY, category);
    }

    public ArrayList<String> getAllExtraItemCodesByZone(String zone) {
        return codes(TABLE_EXTRA_HOLDER, IN_ZONE, zone);
    }

    public ArrayList<String> getAllExtraItemCodesByCatZone(String category, String zone) {
        return codes(TABLE_EXTRA_HOLDER, IN_CATEGORY_ZONE, category, zone);
    }

    public DatabaseTotalColumn getExtraTotalQTWTPZ() {
        // Net weight onward comes from the CH join. An extra item with no Cloud_Holder row adds
        // NULL there, which SUM skips.
        return totals(TABLE_EXTRA_HOLDER, OWN_EXTRA, EVERY_ROW);
    }

    public DatabaseTotalColumn getExtraTotalQTWTPZByCategory(String category) {
        return totals(TABLE_EXTRA_HOLDER, OWN_EXTRA, IN_CATEGORY, category);
    }

    public DatabaseTotalColumn getExtraTotalQTWTPZByZone(String zone) {
        return totals(TABLE_EXTRA_HOLDER, OWN_EXTRA, IN_ZONE, zone);
    }

    public DatabaseTotalColumn getExtraTotalQTWTPZByCategoryZone(String category, String zone) {
        return totals(TABLE_EXTRA_HOLDER, OWN_EXTRA, IN_CATEGORY_ZONE, category, zone);
    }

    // ---------------------------------------------------------------------------------------------
    // Consignment_Holder (each tag read: tag -> scan date) and Consignment_Qty_Holder (item code ->
    // quantity), written by ConsignmentActivity

    public LinkedHashMap<String, String> getConsignmentList() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // LinkedHashMap keeps _ID order; a tag read twice keeps its first position and its last
        // date.
        try (Cursor c = query("SELECT * FROM " + TABLE_CONSIGNMENT_HOLDER + " FH ORDER BY " + BY_ID)) {
            while (c.moveToNext()) {
                map.put(text(c, CLOUD_ITEM_CODE), text(c, CLOUD_Date));
            }
        }
        return map;
    }

    /**
     * Replaces both consignment tables; the quantity rows get scanDate.
     */
    public void insertConsignmentList(Map<String, String> tags, Map<String, Integer> qty, String scanDate) {
        write(db -> {
            // Both deletes and both inserts share one transaction, so a failure keeps the previous
            // consignment in both tables.
            db.delete(TABLE_CONSIGNMENT_HOLDER, null, null);
            db.delete(TABLE_CONSIGNMENT_QTY_HOLDER, null, null);
            insertRows(db, TABLE_CONSIGNMENT_HOLDER, tags.entrySet(), entry -> {
                ContentValues v = new ContentValues();
                v.put(CLOUD_ITEM_CODE, entry.getKey());
                v.put(CLOUD_Date, entry.getValue());
                return v;
            });
            // Every quantity row gets the same scanDate, not the per-tag dates above.
            insertRows(db, TABLE_CONSIGNMENT_QTY_HOLDER, qty.entrySet(), entry -> {
                ContentValues v = new ContentValues();
                v.put(CLOUD_ITEM_CODE, entry.getKey());
                v.put(CLOUD_QTY, entry.getValue());
                v.put(CLOUD_Date, scanDate);
                return v;
            });
        });
    }

    public LinkedHashMap<String, ConsignmentHolder> getConsignmentQtyListByLimitOffset(int offset, int limit) {
        LinkedHashMap<String, ConsignmentHolder> map = new LinkedHashMap<>();
        // Binds limit, then offset, to match LIMIT ? OFFSET ?.
        try (Cursor c = query("SELECT * FROM " + TABLE_CONSIGNMENT_QTY_HOLDER + " FH ORDER BY " + BY_ID + " LIMIT ? OFFSET ?",
                String.valueOf(limit), String.valueOf(offset))) {
            while (c.moveToNext()) {
                // Only Qty is read into the holder; the stored date is not returned here.
                map.put(text(c, CLOUD_ITEM_CODE), new ConsignmentHolder(whole(c, CLOUD_QTY)));
            }
        }
        return map;
    }

    // ---------------------------------------------------------------------------------------------
    // Quotation_Edit_Holder: the quotation catalog; a null category means every category

    public ArrayList<CloudHolder> getEditQuotationList() {
        return rows(TABLE_QUOTATION_EDIT_HOLDER, EVERY_ROW);
    }

    public ArrayList<CloudHolder> getEditQuotationLimitList() {
        // Always returns the first CATALOG_FIRST_PAGE rows of the whole catalog, ignoring
        // category.
        return page(TABLE_QUOTATION_EDIT_HOLDER, EVERY_ROW, BY_ID, 0, CATALOG_FIRST_PAGE);
    }

    public ArrayList<CloudHolder> getEditQuotationListOffset(String category, int offset, int limit) {
        // catalogIn and catalogArgs apply the same null test, so the placeholder and argument
        // counts agree.
        return page(TABLE_QUOTATION_EDIT_HOLDER, catalogIn(category), BY_ID, offset, limit, catalogArgs(category));
    }

    public int getEditQuotationListCount(String category) {
        // Counts rows under the same null-means-all rule as the page above.
        return count(TABLE_QUOTATION_EDIT_HOLDER, catalogIn(category), catalogArgs(category));
    }

    /**
     * The catalog is replaced by the stock downloaded for the quotation (QuotationActivity).
     */
    public void insertEditQuotationList(List<CloudHolder> stock) {
        // The catalog gets the base and detail columns but not Type, the brands or the making
        // charge.
        replaceAll(TABLE_QUOTATION_EDIT_HOLDER, stock, h -> {
            ContentValues v = baseValues(h);
            putDetails(v, h);
            return v;
        });
    }

    public int getMinPrice() {
        // Floor of the minimum and ceil of the maximum widen a range to whole numbers: tag prices
        // 1499.75 and 2300.2 give 1499 and 2301.
        return (int) Math.floor(catalogBound("MIN", CLOUD_TAG_PRICE));
    }

    public int getMaxPrice() {
        // Rounded up so that the true maximum stays inside the range.
        return (int) Math.ceil(catalogBound("MAX", CLOUD_TAG_PRICE));
    }

    public int getMinDiaWt() {
        // Diamond weight bounds of the catalog, rounded down here and up in getMaxDiaWt.
        return (int) Math.floor(catalogBound("MIN", CLOUD_DIA_WT));
    }

    public int getMaxDiaWt() {
        return (int) Math.ceil(catalogBound("MAX", CLOUD_DIA_WT));
    }

    public int getMinGoldOthwt() {
        // Gold other weight bounds, with the same rounding.
        return (int) Math.floor(catalogBound("MIN", CLOUD_GOLD_OTH_WT));
    }

    public int getMaxGoldOthWt() {
        return (int) Math.ceil(catalogBound("MAX", CLOUD_GOLD_OTH_WT));
    }

    public ArrayList<String> getpurityListCatalog() {
        return distinct(TABLE_QUOTATION_EDIT_HOLDER, CLOUD_PURITY);
    }

    public ArrayList<String> getItemNameListCatalog() {
        // Returns the distinct item type names of the catalog, leaving out NULL and empty text.
        return distinct(TABLE_QUOTATION_EDIT_HOLDER, CLOUD_ITEMTYPE_NAME);
    }

    // ---------------------------------------------------------------------------------------------
    // Quotation_Holder: the quotation being built, in quotation_index order

    public ArrayList<CloudHolder> getQuotationList() {
        return cloudHolders("SELECT * FROM " + TABLE_QUOTATION_HOLDER + " FH ORDER BY " + BY_QUOTATION_INDEX);
    }

    public void insertQuotationList(ArrayList<CloudHolder> list) {
        // Appends rows; quotationValues stores each holder's index as its quotation index.
        insertAll(TABLE_QUOTATION_HOLDER, list, ValueDAO::quotationValues);
    }

    public void deleteAllQuotationRows() {
        // Clears the quotation being built; Quotation_Qty_Holder and Quotation_String_Holder have
        // their own delete methods.
        deleteAll(TABLE_QUOTATION_HOLDER);
    }

    public ArrayList<CloudHolder> getQuotationListByLimitOffset(int offset, int limit) {
        // Pages follow quotation index order, like getQuotationList.
        return page(TABLE_QUOTATION_HOLDER, EVERY_ROW, BY_QUOTATION_INDEX, offset, limit);
    }

    public ArrayList<CloudHolder> getQuotationListByCategoryByLimitOffset(String category, int offset, int limit) {
        // Returns a category page sorted by quotation index.
        return page(TABLE_QUOTATION_HOLDER, IN_CATEGORY, BY_QUOTATION_INDEX, offset, limit, category);
    }

    public int getQuotationByCategoryCount(String category) {
        return count(TABLE_QUOTATION_HOLDER, IN_CATEGORY, category);
    }

    public ArrayList<CategoryHolder> getQuotationCategories() {
        // Groups over Quotation_Holder alone; no join is needed for quantity, weight and price.
        return groups(BY_CATEGORY, plain(TABLE_QUOTATION_HOLDER), EVERY_ROW);
    }

    public DatabaseTotalColumn getQuotationTotalQTWTPZ() {
        // No join: the quotation table holds all twelve totals columns itself.
        return totals(TABLE_QUOTATION_HOLDER, OWN_QUOTATION, EVERY_ROW);
    }

    public DatabaseTotalColumn getQuotationByCatTotalQTWTPZ(String category) {
        // Category totals, read from the quotation table alone.
        return totals(TABLE_QUOTATION_HOLDER, OWN_QUOTATION, IN_CATEGORY, category);
    }

    /**
     * The stored row of the item, kept by the caller to undo a delete; null when there is none.
     */
    public CloudHolder getQuotationHolder(CloudHolder item) {
        // For a repeated code, the earliest _ID row is returned. When no Index column is read,
        // cloudHolder fills the index from quotation_index, so insertquotationHolder puts the row
        // back at its saved index.
        ArrayList<CloudHolder> list = rows(TABLE_QUOTATION_HOLDER, IS_CODE, item.getItem_Code());
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteQuotationRow(CloudHolder item) {
        // Deletes every row with the item's code.
        write(db -> db.delete(TABLE_QUOTATION_HOLDER, CLOUD_ITEM_CODE + " = ?", new String[]{item.getItem_Code()}));
    }

    public void insertquotationHolder(CloudHolder row) {
        // Reuses insertAll with a one-element list; the row sorts back into place by its quotation
        // index.
        insertAll(TABLE_QUOTATION_HOLDER, Arrays.asList(row), ValueDAO::quotationValues);
    }

    /**
     * Each field has one setter by a single item code, bound as a parameter, and one by a list of
     * codes already quoted as SQL literals. Both change every matching Quotation_Holder row.
     */
    public void updateQuotationCarat(String itemCode, float value) {
        updateQuotation(value(CLOUD_CARAT, value), itemCode);
    }

    /**
     * An empty list yields IN (), which SQLite accepts and which matches no row.
     */
    public void updateQuotationCarat(float value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_CARAT, value), quotedItemCodes);
    }

    /**
     * Changing the category moves the row between the category pages and groups above.
     */
    public void updateQuotationCategory(String itemCode, String value) {
        updateQuotation(value(CLOUD_CATEGORY, value), itemCode);
    }

    public void updateQuotationCategory(String value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_CATEGORY, value), quotedItemCodes);
    }

    public void updateQuotationCert(String itemCode, String value) {
        updateQuotation(value(CLOUD_CERT, value), itemCode);
    }

    public void updateQuotationCert(String value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_CERT, value), quotedItemCodes);
    }

    /**
     * Writes the Date detail column, not the scan date column that quotationValues fills.
     */
    public void updateQuotationDate(String itemCode, String value) {
        updateQuotation(value(CLOUD_DATE, value), itemCode);
    }

    public void updateQuotationDate(String value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_DATE, value), quotedItemCodes);
    }

    public void updateQuotationDescription(String itemCode, String value) {
        updateQuotation(value(CLOUD_ITEM_DESCRIPTION, value), itemCode);
    }

    public void updateQuotationDescription(String value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_ITEM_DESCRIPTION, value), quotedItemCodes);
    }

    public void updateQuotationDesign_code(String itemCode, String value) {
        updateQuotation(value(CLOUD_DESIGN_CODE, value), itemCode);
    }

    public void updateQuotationDesign_code(String value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_DESIGN_CODE, value), quotedItemCodes);
    }

    public void updateQuotationDiaWt(String itemCode, float value) {
        updateQuotation(value(CLOUD_DIA_WT, value), itemCode);
    }

    public void updateQuotationDiaWt(float value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_DIA_WT, value), quotedItemCodes);
    }

    public void updateQuotationDia_color(String itemCode, String value) {
        updateQuotation(value(CLOUD_DIA_COLOR, value), itemCode);
    }

    public void updateQuotationDia_color(String value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_DIA_COLOR, value), quotedItemCodes);
    }

    public void updateQuotationDia_desc(String itemCode, String value) {
        updateQuotation(value(CLOUD_DIA_DESC, value), itemCode);
    }

    public void updateQuotationDia_desc(String value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_DIA_DESC, value), quotedItemCodes);
    }

    /**
     * Diamond pieces are stored through the float overload of value.
     */
    public void updateQuotationDia_pcs(String itemCode, float value) {
        updateQuotation(value(CLOUD_DIA_PCS, value), itemCode);
    }

    public void updateQuotationDia_pcs(float value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_DIA_PCS, value), quotedItemCodes);
    }

    public void updateQuotationDoc_no(String itemCode, String value) {
        updateQuotation(value(CLOUD_DOC_NO, value), itemCode);
    }

    public void updateQuotationDoc_no(String value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_DOC_NO, value), quotedItemCodes);
    }

    public void updateQuotationGoOthWt(String itemCode, float value) {
        updateQuotation(value(CLOUD_GOLD_OTH_WT, value), itemCode);
    }

    public void updateQuotationGoOthWt(float value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_GOLD_OTH_WT, value), quotedItemCodes);
    }

    /**
     * Gross weight feeds the weight total and the category groups.
     */
    public void updateQuotationGrossWt(String itemCode, float value) {
        updateQuotation(value(CLOUD_GROSS_WT, value), itemCode);
    }

    public void updateQuotationGrossWt(float value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_GROSS_WT, value), quotedItemCodes);
    }

    public void updateQuotationItemName(String itemCode, String value) {
        updateQuotation(value(CLOUD_ITEMTYPE_NAME, value), itemCode);
    }

    public void updateQuotationItemName(String value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_ITEMTYPE_NAME, value), quotedItemCodes);
    }

    /**
     * Changes the location stored on the quotation row; the stock tables are untouched.
     */
    public void updateQuotationLocation(String itemCode, String value) {
        updateQuotation(value(CLOUD_LOCATION_NAME, value), itemCode);
    }

    public void updateQuotationLocation(String value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_LOCATION_NAME, value), quotedItemCodes);
    }

    public void updateQuotationNetWt(String itemCode, float value) {
        updateQuotation(value(CLOUD_NET_WT, value), itemCode);
    }

    public void updateQuotationNetWt(float value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_NET_WT, value), quotedItemCodes);
    }

    public void updateQuotationOt_st_wt(String itemCode, float value) {
        updateQuotation(value(CLOUD_OT_ST_WT, value), itemCode);
    }

    public void updateQuotationOt_st_wt(float value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_OT_ST_WT, value), quotedItemCodes);
    }

    public void updateQuotationPearl_Wt(String itemCode, float value) {
        updateQuotation(value(CLOUD_PEARL_WT, value), itemCode);
    }

    public void updateQuotationPearl_Wt(float value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_PEARL_WT, value), quotedItemCodes);
    }

    public void updateQuotationPrice(String itemCode, float value) {
        updateQuotation(value(CLOUD_TAG_PRICE, value), itemCode);
    }

    public void updateQuotationPrice(float value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_TAG_PRICE, value), quotedItemCodes);
    }

    public void updateQuotationPrice2(String itemCode, float value) {
        updateQuotation(value(CLOUD_PRICE_2, value), itemCode);
    }

    public void updateQuotationPrice2(float value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_PRICE_2, value), quotedItemCodes);
    }

    public void updateQuotationPurity(String itemCode, String value) {
        updateQuotation(value(CLOUD_PURITY, value), itemCode);
    }

    public void updateQuotationPurity(String value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_PURITY, value), quotedItemCodes);
    }

    /**
     * Changes Quotation_Holder only; the Qty for the item in Quotation_Qty_Holder stays as it was.
     */
    public void updateQuotationQty(String itemCode, int value) {
        updateQuotation(value(CLOUD_QTY, value), itemCode);
    }

    public void updateQuotationQty(int value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_QTY, value), quotedItemCodes);
    }

    public void updateQuotationSeason(String itemCode, String value) {
        updateQuotation(value(CLOUD_SEASON, value), itemCode);
    }

    public void updateQuotationSeason(String value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_SEASON, value), quotedItemCodes);
    }

    public void updateQuotationShape(String itemCode, String value) {
        updateQuotation(value(CLOUD_SHAPE, value), itemCode);
    }

    public void updateQuotationShape(String value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_SHAPE, value), quotedItemCodes);
    }

    public void updateQuotationSieve(String itemCode, String value) {
        updateQuotation(value(CLOUD_SIEVE, value), itemCode);
    }

    public void updateQuotationSieve(String value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_SIEVE, value), quotedItemCodes);
    }

    public void updateQuotationSilver_Wt(String itemCode, float value) {
        updateQuotation(value(CLOUD_SILVER_WT, value), itemCode);
    }

    public void updateQuotationSilver_Wt(float value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_SILVER_WT, value), quotedItemCodes);
    }

    public void updateQuotationSize(String itemCode, String value) {
        updateQuotation(value(CLOUD_SIZE, value), itemCode);
    }

    public void updateQuotationSize(String value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_SIZE, value), quotedItemCodes);
    }

    public void updateQuotationStWt(String itemCode, float value) {
        updateQuotation(value(CLOUD_ST_WT, value), itemCode);
    }

    public void updateQuotationStWt(float value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_ST_WT, value), quotedItemCodes);
    }

    public void updateQuotationSt_desc(String itemCode, String value) {
        updateQuotation(value(CLOUD_ST_DESC, value), itemCode);
    }

    public void updateQuotationSt_desc(String value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_ST_DESC, value), quotedItemCodes);
    }

    public void updateQuotationTime(String itemCode, String value) {
        updateQuotation(value(CLOUD_TIME, value), itemCode);
    }

    public void updateQuotationTime(String value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_TIME, value), quotedItemCodes);
    }

    public void updateQuotationTray_no(String itemCode, String value) {
        updateQuotation(value(CLOUD_TRAY_NO, value), itemCode);
    }

    public void updateQuotationTray_no(String value, List<String> quotedItemCodes) {
        updateQuotation(value(CLOUD_TRAY_NO, value), quotedItemCodes);
    }

    // ---------------------------------------------------------------------------------------------
    // Quotation_Qty_Holder (catalog selection: code -> index, qty) and Quotation_String_Holder
    // (code -> index)

    public LinkedHashMap<String, QuotationHolder> getQuotationQtyList() {
        LinkedHashMap<String, QuotationHolder> map = new LinkedHashMap<>();
        // LinkedHashMap keeps _ID order; each holder takes the quotation index and the quantity.
        try (Cursor c = query("SELECT * FROM " + TABLE_QUOTATION_QTY_HOLDER + " FH ORDER BY " + BY_ID)) {
            while (c.moveToNext()) {
                map.put(text(c, CLOUD_ITEM_CODE), new QuotationHolder(whole(c, CLOUD_QUOTATION_INDEX), whole(c, CLOUD_QTY)));
            }
        }
        return map;
    }

    public void insertQuotationQtyList(LinkedHashMap<String, QuotationHolder> map) {
        // Appends one row per entry, with its quantity and quotation index.
        insertAll(TABLE_QUOTATION_QTY_HOLDER, map.entrySet(), entry -> {
            ContentValues v = new ContentValues();
            v.put(CLOUD_ITEM_CODE, entry.getKey());
            v.put(CLOUD_QTY, entry.getValue().getQty());
            v.put(CLOUD_QUOTATION_INDEX, entry.getValue().getIndex());
            return v;
        });
    }

    public void deleteAllQuotationQtyRows() {
        deleteAll(TABLE_QUOTATION_QTY_HOLDER);
    }

    public HashMap<String, Integer> getQuotationStringList() {
        HashMap<String, Integer> map = new HashMap<>();
        // There is no ORDER BY and the HashMap has no order; a repeated code keeps whichever row
        // comes last.
        try (Cursor c = query("SELECT * FROM " + TABLE_QUOTATION_STRING_HOLDER)) {
            while (c.moveToNext()) {
                map.put(text(c, CLOUD_ITEM_CODE), whole(c, CLOUD_QUOTATION_INDEX));
            }
        }
        return map;
    }

    public void insertQuotationStringList(HashMap<String, Integer> map) {
        // Appends one row per entry, with the code and quotation index only.
        insertAll(TABLE_QUOTATION_STRING_HOLDER, map.entrySet(), entry -> {
            ContentValues v = new ContentValues();
            v.put(CLOUD_ITEM_CODE, entry.getKey());
            v.put(CLOUD_QUOTATION_INDEX, entry.getValue());
            return v;
        });
    }

    public void deleteAllQuotationStringRows() {
        deleteAll(TABLE_QUOTATION_STRING_HOLDER);
    }

    /**
     * The item's catalog selection (Quotation_Qty_Holder) as code -> quotation index, kept by the
     * caller to undo a delete.
     */
    public LinkedHashMap<String, Integer> getquotationMapHolder(CloudHolder item) {
        LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
        // Reads only the item's rows. The quantity is left out because insertquotationMap takes it
        // from Quotation_Holder when restoring.
        try (Cursor c = query("SELECT * FROM " + TABLE_QUOTATION_QTY_HOLDER + " FH WHERE " + IS_CODE, item.getItem_Code())) {
            while (c.moveToNext()) {
                map.put(text(c, CLOUD_ITEM_CODE), whole(c, CLOUD_QUOTATION_INDEX));
            }
        }
        return map;
    }

    public void deleteQuotationQtyMapRow(CloudHolder item) {
        // Deletes every selection row with the item's code.
        write(db -> db.delete(TABLE_QUOTATION_QTY_HOLDER, CLOUD_ITEM_CODE + " = ?", new String[]{item.getItem_Code()}));
    }

    /**
     * Puts back the selection saved by getquotationMapHolder; the quantity is taken from the
     * item's Quotation_Holder row, which the undo restores first.
     */
    public void insertquotationMap(LinkedHashMap<String, Integer> map) {
        write(db -> {
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                // INSERT ... SELECT copies code and Qty from the Quotation_Holder row and binds
                // the saved index. LIMIT 1 adds one row even if the code repeats, and no row is
                // added when Quotation_Holder has none.
                db.execSQL("INSERT INTO " + TABLE_QUOTATION_QTY_HOLDER + " (" + CLOUD_ITEM_CODE + ", " + CLOUD_QTY + ", "
                        + CLOUD_QUOTATION_INDEX + ") SELECT " + CLOUD_ITEM_CODE + ", " + CLOUD_QTY + ", ? FROM "
                        + TABLE_QUOTATION_HOLDER + " WHERE " + CLOUD_ITEM_CODE + " = ? LIMIT 1",
                        new Object[]{entry.getValue(), entry.getKey()});
            }
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Filter helpers

    private static String missingAt(String location) {
        // Example: "All" gives just MISSING_LEFT; "Shop1" adds FH.Location_Name = ?, which
        // locationArgs fills. The test is exact and case-sensitive.
        return ALL.equals(location) ? MISSING_LEFT : MISSING_LEFT + " AND FH." + CLOUD_LOCATION_NAME + " = ?";
    }

    /**
     * Must agree with missingAt: an empty array for "All", one argument otherwise.
     */
    private static String[] locationArgs(String location) {
        return ALL.equals(location) ? new String[0] : new String[]{location};
    }

    /**
     * A null category removes the filter; any other value, empty text included, is compared with
     * =.
     */
    private static String catalogIn(String category) {
        return category == null ? EVERY_ROW : IN_CATEGORY;
    }

    private static String[] catalogArgs(String category) {
        // Must agree with catalogIn: no argument when category is null.
        return category == null ? new String[0] : new String[]{category};
    }

    /**
     * Gives the table the FH alias that every filter string uses.
     */
    private static String plain(String table) {
        return table + " FH";
    }

    private static String withCloud(String table) {
        // LEFT JOIN keeps FH rows that have no stock row, with their CH columns NULL. If
        // Cloud_Holder holds a code twice, each FH row appears once per match, doubling its share
        // of sums and lists.
        return table + " FH LEFT JOIN " + TABLE_CLOUD_HOLDER + " CH ON CH." + CLOUD_ITEM_CODE + " = FH." + CLOUD_ITEM_CODE;
    }

    // ---------------------------------------------------------------------------------------------
    // Reads

    private Cursor query(String sql, String... args) {
        // Reads take no lock and open their own cursor, and every caller closes it through
        // try-with-resources. Android rejects a null element in args with
        // IllegalArgumentException.
        return DBHelpers.getInstance().getWritableDatabase().rawQuery(sql, args);
    }

    private ArrayList<CloudHolder> cloudHolders(String sql, String... args) {
        // Maps each row through cloudHolder, so the SELECT decides which fields are filled.
        ArrayList<CloudHolder> list = new ArrayList<>();
        try (Cursor c = query(sql, args)) {
            while (c.moveToNext()) {
                list.add(cloudHolder(c));
            }
        }
        return list;
    }

    private ArrayList<CloudHolder> rows(String table, String where, String... args) {
        // Selects FH.* only, so the CH detail fields stay at their defaults; pageWithCloud and
        // SELECT_WITH_CLOUD fill those.
        return cloudHolders("SELECT FH.* FROM " + table + " FH WHERE " + where + " ORDER BY " + BY_ID, args);
    }

    private ArrayList<CloudHolder> page(String table, String where, String order, int offset, int limit, String... args) {
        // order is BY_ID or BY_QUOTATION_INDEX in every call; limit and offset follow the filter
        // arguments.
        return cloudHolders("SELECT FH.* FROM " + table + " FH WHERE " + where + " ORDER BY " + order + " LIMIT ? OFFSET ?",
                withPage(args, offset, limit));
    }

    private ArrayList<CloudHolder> pageWithCloud(String table, String where, int offset, int limit, String... args) {
        // Always ordered by _ID; the select adds the CH details through the join.
        return cloudHolders(SELECT_WITH_CLOUD + withCloud(table) + " WHERE " + where + " ORDER BY " + BY_ID + " LIMIT ? OFFSET ?",
                withPage(args, offset, limit));
    }

    private static String[] withPage(String[] args, int offset, int limit) {
        // Example: args {"Rings"}, offset 40, limit 20 give {"Rings", "20", "40"}. The two numbers
        // go last, limit before offset, to fill LIMIT ? OFFSET ?.
        String[] all = Arrays.copyOf(args, args.length + 2);
        all[args.length] = String.valueOf(limit);
        all[args.length + 1] = String.valueOf(offset);
        return all;
    }

    private int number(String sql, String... args) {
        try (Cursor c = query(sql, args)) {
            // No row gives 0. Every caller passes an aggregate, which returns one row, so this
            // fallback is not reached by the queries here.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private int count(String table, String where, String... args) {
        // Counts rows through the same FH alias, so any filter string works here.
        return number("SELECT COUNT(*) FROM " + table + " FH WHERE " + where, args);
    }

    private ArrayList<String> strings(String sql, String... args) {
        ArrayList<String> list = new ArrayList<>();
        try (Cursor c = query(sql, args)) {
            while (c.moveToNext()) {
                // Reads only the first column of each row, as text.
                list.add(c.getString(0));
            }
        }
        return list;
    }

    private ArrayList<String> codes(String table, String where, String... args) {
        // Returns the item codes of the filtered rows in _ID order, duplicates kept.
        return strings("SELECT FH." + CLOUD_ITEM_CODE + " FROM " + table + " FH WHERE " + where + " ORDER BY " + BY_ID, args);
    }

    private ArrayList<String> distinct(String table, String column) {
        // column is placed in the SQL as given; NULL and empty values are skipped and the rest are
        // sorted as text.
        return strings("SELECT DISTINCT " + column + " FROM " + table + " WHERE " + column + " IS NOT NULL AND "
                + column + " != '' ORDER BY " + column);
    }

    private HashMap<String, String> pairs(String sql) {
        HashMap<String, String> map = new HashMap<>();
        try (Cursor c = query(sql)) {
            while (c.moveToNext()) {
                // The first column is the key and the second the value; a repeated key keeps the
                // last row read.
                map.put(c.getString(0), c.getString(1));
            }
        }
        return map;
    }

    private double catalogBound(String function, String column) {
        // CAST AS REAL compares numerically, whereas as text "900" would sort above "1200". An
        // empty catalog gives NULL for MIN and MAX.
        try (Cursor c = query("SELECT " + function + "(CAST(" + column + " AS REAL)) FROM " + TABLE_QUOTATION_EDIT_HOLDER)) {
            return c.moveToFirst() ? c.getDouble(0) : 0;
        }
    }

    /**
     * Rows grouped by the given keys (Category, Scan_Remark, Location_Name as result names), with
     * the quantity, weight and price of each group.
     */
    private ArrayList<CategoryHolder> groups(String keys, String from, String where, String... args) {
        // Example: Qty 1 at weight 4.0 and price 100, plus Qty 2 at 3.0 and 80, in one category
        // give quantity 3, weight 10.0 and price 260.
        ArrayList<CategoryHolder> list = new ArrayList<>();
        // The keys are the leading result columns: one, or two for category and location.
        String groupBy = keys.contains(",") ? "1, 2" : "1";
        // Each key is aliased to its column name, so the reads below find whichever of Category,
        // Scan_Remark and Location_Name was selected.
        try (Cursor c = query("SELECT " + keys + ", SUM(FH." + CLOUD_QTY + ") AS " + CATEGORY_QTY + ", SUM(FH." + CLOUD_GROSS_WT
                + " * FH." + CLOUD_QTY + ") AS " + CLOUD_GROSS_WT + ", SUM(FH." + CLOUD_TAG_PRICE + " * FH." + CLOUD_QTY + ") AS "
                + CLOUD_TAG_PRICE + " FROM " + from + " WHERE " + where + " GROUP BY " + groupBy, args)) {
            while (c.moveToNext()) {
                // text and whole return null or 0 for a column the grouping did not select, so
                // zone groups have a null category and category groups a null zone.
                CategoryHolder holder = new CategoryHolder(text(c, CLOUD_CATEGORY), whole(c, CATEGORY_QTY));
                holder.setZone(text(c, CLOUD_REMARK));
                holder.setCategoryLocation(text(c, CLOUD_LOCATION_NAME));
                holder.setGross_wt(real(c, CLOUD_GROSS_WT));
                // Price is read as a double, while weight is read as a float through real.
                holder.setPrice(c.getDouble(c.getColumnIndexOrThrow(CLOUD_TAG_PRICE)));
                list.add(holder);
            }
        }
        return list;
    }

    /**
     * Quantity and the weights and prices times quantity, summed; the first own columns of
     * TOTAL_COLUMNS come from the table itself, the others from the item's Cloud_Holder row.
     */
    private DatabaseTotalColumn totals(String table, int own, String where, String... args) {
        // Result column 0 is the quantity; columns 1 to 12 follow TOTAL_COLUMNS.
        StringBuilder sql = new StringBuilder("SELECT SUM(FH." + CLOUD_QTY + ")");
        // Example for OWN_RESULT 6: indexes 0-5 read FH (gross weight through gold other weight)
        // and 6-11 read CH (carat through price 2).
        for (int i = 0; i < TOTAL_COLUMNS.length; i++) {
            sql.append(", SUM(").append(i < own ? "FH." : "CH.").append(TOTAL_COLUMNS[i]).append(" * FH.").append(CLOUD_QTY).append(")");
        }
        // The join is added only when some column comes from CH, that is, when own is below 12.
        sql.append(" FROM ").append(own < TOTAL_COLUMNS.length ? withCloud(table) : plain(table)).append(" WHERE ").append(where);
        DatabaseTotalColumn total = new DatabaseTotalColumn();
        try (Cursor c = query(sql.toString(), args)) {
            // An aggregate always gives one row; without it, every total would stay at its
            // default.
            if (c.moveToFirst()) {
                total.setQty(c.getInt(0));
                // Indexes 1-12 map to the setters in TOTAL_COLUMNS order: weight is GROSS_WT,
                // price is TAG_PRICE, and so on to price2.
                total.setWeight(c.getFloat(1));
                total.setPrice(c.getFloat(2));
                total.setNetwt(c.getFloat(3));
                total.setDiawt(c.getFloat(4));
                total.setStwt(c.getFloat(5));
                total.setGold_ot_wt(c.getFloat(6));
                total.setCarat(c.getFloat(7));
                total.setDia_pcs(c.getFloat(8));
                total.setOt_st_wt(c.getFloat(9));
                total.setSilvr_wt(c.getFloat(10));
                total.setPearl_wt(c.getFloat(11));
                total.setPrice2(c.getFloat(12));
            }
        }
        return total;
    }

    /**
     * One mapping for the rows of every table that stores items (Cloud, Found, Missing, Missmatch,
     * Extra, Quotation tables); a column the table lacks leaves the field at its default.
     */
    private static CloudHolder cloudHolder(Cursor c) {
        // Each lookup is by name through text, real or whole, which is why SELECT FH.* and the
        // joined CH columns can share this one mapper.
        CloudHolder h = new CloudHolder();
        h.setItem_Code(text(c, CLOUD_ITEM_CODE));
        h.setQty(whole(c, CLOUD_QTY));
        h.setImg_url(text(c, CLOUD_IMAGE));
        h.setGross_Wt(real(c, CLOUD_GROSS_WT));
        h.setNet_Wt(real(c, CLOUD_NET_WT));
        h.setDia_Wt(real(c, CLOUD_DIA_WT));
        h.setSt_Wt(real(c, CLOUD_ST_WT));
        h.setGold_Oth_Wt(real(c, CLOUD_GOLD_OTH_WT));
        h.setCategory(text(c, CLOUD_CATEGORY));
        h.setItemType_Name(text(c, CLOUD_ITEMTYPE_NAME));
        h.setLocation_Name(text(c, CLOUD_LOCATION_NAME));
        h.setItem_Description(text(c, CLOUD_ITEM_DESCRIPTION));
        h.setTag_Price(real(c, CLOUD_TAG_PRICE));
        h.setPosition(whole(c, CLOUD_POSITION));
        h.setScan_date(text(c, CLOUD_Date));
        // Reads the Index column when the result has one; otherwise it reads quotation_index, the
        // column quotationValues writes the index to. With neither column, whole gives 0.
        h.setIndex(whole(c, c.getColumnIndex(CLOUD_INDEX) >= 0 ? CLOUD_INDEX : CLOUD_QUOTATION_INDEX));
        h.setZone(text(c, CLOUD_REMARK));
        h.setCarat(real(c, CLOUD_CARAT));
        h.setDia_pcs(real(c, CLOUD_DIA_PCS));
        h.setOt_st_Wt(real(c, CLOUD_OT_ST_WT));
        h.setDesign_code(text(c, CLOUD_DESIGN_CODE));
        h.setDia_color(text(c, CLOUD_DIA_COLOR));
        h.setTray_no(text(c, CLOUD_TRAY_NO));
        h.setDia_desc(text(c, CLOUD_DIA_DESC));
        h.setSt_desc(text(c, CLOUD_ST_DESC));
        h.setDoc_No(text(c, CLOUD_DOC_NO));
        h.setPrice_2(real(c, CLOUD_PRICE_2));
        h.setDate(text(c, CLOUD_DATE));
        h.setSilver_Wt(real(c, CLOUD_SILVER_WT));
        h.setPearl_wt(real(c, CLOUD_PEARL_WT));
        h.setSeason(text(c, CLOUD_SEASON));
        h.setSieve(text(c, CLOUD_SIEVE));
        h.setPurity(text(c, CLOUD_PURITY));
        h.setTime(text(c, CLOUD_TIME));
        h.setSize(text(c, CLOUD_SIZE));
        h.setShape(text(c, CLOUD_SHAPE));
        h.setCert(text(c, CLOUD_CERT));
        h.setType(text(c, CLOUD_TYPE));
        h.setMainBrand(text(c, CLOUD_MAINBRAND));
        h.setSubBrand(text(c, CLOUD_SUBBRAND));
        h.setMakingCharge(text(c, CLOUD_MAKINGCHARGE));
        return h;
    }

    private static String text(Cursor c, String column) {
        // getColumnIndex returns -1 for a column not in the result, and null is returned then
        // instead of throwing.
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getString(i);
    }

    private static float real(Cursor c, String column) {
        // An absent column gives 0, the same as a stored 0.
        int i = c.getColumnIndex(column);
        return i < 0 ? 0 : c.getFloat(i);
    }

    private static int whole(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? 0 : c.getInt(i);
    }

    // ---------------------------------------------------------------------------------------------
    // Writes: one transaction each, serialised on DBHelpers.lock

    private void write(Write work) {
        // Every writer in this class passes through here, so two writes never interleave on this
        // lock.
        synchronized (DBHelpers.lock) {
            SQLiteDatabase db = DBHelpers.getInstance().getWritableDatabase();
            // Started inside the lock and ended in the finally below, so the transaction never
            // outlives the synchronized block.
            db.beginTransaction();
            try {
                work.run(db);
                // Reached only if work returns normally. A thrown exception skips it,
                // endTransaction then rolls back, and the exception reaches the caller.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    private void deleteAll(String table) {
        // A null where clause and null args delete every row.
        write(db -> db.delete(table, null, null));
    }

    private <T> void insertAll(String table, Collection<T> rows, Values<T> values) {
        // All the rows go in one transaction.
        write(db -> insertRows(db, table, rows, values));
        // Logs the size of the given collection, which counts the rows attempted, not the rows the
        // database accepted.
        Debug.e(TAG, table + " +" + rows.size());
    }

    private <T> void replaceAll(String table, Collection<T> rows, Values<T> values) {
        write(db -> {
            // The delete and the inserts share one transaction, so a failure restores the old
            // rows; an empty collection leaves the table empty.
            db.delete(table, null, null);
            insertRows(db, table, rows, values);
        });
        // In the log, = marks a replacement and + an append.
        Debug.e(TAG, table + " =" + rows.size());
    }

    private static <T> void insertRows(SQLiteDatabase db, String table, Collection<T> rows, Values<T> values) {
        for (T row : rows) {
            // SQLiteDatabase.insert returns -1 for a failed row instead of throwing. The result is
            // not checked, so the other rows still commit.
            db.insert(table, null, values.of(row));
        }
    }

    private void updateQuotation(ContentValues values, String itemCode) {
        // Binds the one code; every Quotation_Holder row with it is updated.
        write(db -> db.update(TABLE_QUOTATION_HOLDER, values, CLOUD_ITEM_CODE + " = ?", new String[]{itemCode}));
    }

    /**
     * quotedItemCodes are already SQL literals (DatabaseUtils.sqlEscapeString), so they are joined
     * into the IN list as they are.
     */
    private void updateQuotation(ContentValues values, List<String> quotedItemCodes) {
        // The ContentValues are still bound as parameters; only the codes are inlined.
        write(db -> db.update(TABLE_QUOTATION_HOLDER, values,
                CLOUD_ITEM_CODE + " IN (" + TextUtils.join(",", quotedItemCodes) + ")", null));
    }

    /**
     * The overload chosen sets the value's storage type: text here, float and integer below.
     */
    private static ContentValues value(String column, String value) {
        ContentValues v = new ContentValues();
        v.put(column, value);
        return v;
    }

    private static ContentValues value(String column, float value) {
        ContentValues v = new ContentValues();
        v.put(column, value);
        return v;
    }

    private static ContentValues value(String column, int value) {
        ContentValues v = new ContentValues();
        v.put(column, value);
        return v;
    }

    /**
     * Columns every item table has: Item_Code through Tag_Price (all of Missing_Holder).
     */
    private static ContentValues baseValues(CloudHolder h) {
        // The six weight and price columns of TOTAL_COLUMNS written here are what OWN_RESULT
        // counts.
        ContentValues v = new ContentValues();
        v.put(CLOUD_ITEM_CODE, h.getItem_Code());
        v.put(CLOUD_QTY, h.getQty());
        v.put(CLOUD_IMAGE, h.getImg_url());
        v.put(CLOUD_GROSS_WT, h.getGross_Wt());
        v.put(CLOUD_NET_WT, h.getNet_Wt());
        v.put(CLOUD_DIA_WT, h.getDia_Wt());
        v.put(CLOUD_ST_WT, h.getSt_Wt());
        v.put(CLOUD_GOLD_OTH_WT, h.getGold_Oth_Wt());
        v.put(CLOUD_CATEGORY, h.getCategory());
        v.put(CLOUD_ITEMTYPE_NAME, h.getItemType_Name());
        v.put(CLOUD_LOCATION_NAME, h.getLocation_Name());
        v.put(CLOUD_ITEM_DESCRIPTION, h.getItem_Description());
        v.put(CLOUD_TAG_PRICE, h.getTag_Price());
        return v;
    }

    /**
     * Found_Holder and Missmatch_Holder rows: the base columns plus scan date, index and zone.
     */
    private static ContentValues scannedValues(CloudHolder h) {
        // The index goes to the Index column here, while quotationValues writes it to
        // quotation_index.
        ContentValues v = baseValues(h);
        v.put(CLOUD_Date, h.getScan_date());
        v.put(CLOUD_INDEX, h.getIndex());
        v.put(CLOUD_REMARK, h.getZone());
        return v;
    }

    /**
     * Adds the scan date to Date and the holder's index as the quotation index, which the
     * quotation lists sort on.
     */
    private static ContentValues quotationValues(CloudHolder h) {
        ContentValues v = baseValues(h);
        putDetails(v, h);
        v.put(CLOUD_Date, h.getScan_date());
        v.put(CLOUD_QUOTATION_INDEX, h.getIndex());
        return v;
    }

    /**
     * Position and the detail columns that Cloud_Holder and the quotation tables share.
     */
    private static void putDetails(ContentValues v, CloudHolder h) {
        // Also fills carat, diamond pieces, other stone, silver and pearl weight and price 2, the
        // six TOTAL_COLUMNS entries baseValues leaves out, so quotation rows cover all twelve.
        v.put(CLOUD_POSITION, h.getPosition());
        v.put(CLOUD_CARAT, h.getCarat());
        v.put(CLOUD_DIA_PCS, h.getDia_pcs());
        v.put(CLOUD_OT_ST_WT, h.getOt_st_Wt());
        v.put(CLOUD_DESIGN_CODE, h.getDesign_code());
        v.put(CLOUD_DIA_COLOR, h.getDia_color());
        v.put(CLOUD_TRAY_NO, h.getTray_no());
        v.put(CLOUD_DIA_DESC, h.getDia_desc());
        v.put(CLOUD_ST_DESC, h.getSt_desc());
        v.put(CLOUD_DOC_NO, h.getDoc_No());
        v.put(CLOUD_PRICE_2, h.getPrice_2());
        v.put(CLOUD_DATE, h.getDate());
        v.put(CLOUD_SILVER_WT, h.getSilver_Wt());
        v.put(CLOUD_PEARL_WT, h.getPearl_wt());
        v.put(CLOUD_SEASON, h.getSeason());
        v.put(CLOUD_SIEVE, h.getSieve());
        v.put(CLOUD_PURITY, h.getPurity());
        v.put(CLOUD_TIME, h.getTime());
        v.put(CLOUD_SIZE, h.getSize());
        v.put(CLOUD_SHAPE, h.getShape());
        v.put(CLOUD_CERT, h.getCert());
    }
}
