package com.solravia.iceadvance.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DBHelpersTest {

    @Test
    public void schemaOpensWithAllItsTables() {
        Set<String> tables = new HashSet<>();
        try (Cursor c = DBHelpers.getInstance().getReadableDatabase()
                .rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("Scan_Holder", "Scan_Remark_Holder", "Cloud_Holder",
                "Temp_Cloud_Holder", "Found_Holder", "Found_Category", "Missing_Holder", "Missing_Category", "Extra_Holder",
                "Missmatch_Holder", "Consignment_Holder", "Consignment_Qty_Holder", "Quotation_Qty_Holder",
                "StockTransfer_Holder", "StockTransfer_Qty_Holder", "Quotation_String_Holder", "Cloud_Code_Qty_Map_Holder",
                "Quotation_Holder", "Quotation_Edit_Holder", "LocationList", "catalog_data", "catalog_loc_qty", "Moved_Holder",
                "category_list", "quot_category_list", "Stock_Transfer", "TABLE_HEX_HOLDER")), tables);
    }
}
