package com.solravia.iceadvance.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.DatabaseUtils;

import com.solravia.iceadvance.holders.CategoryHolder;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.DatabaseTotalColumn;
import com.solravia.iceadvance.holders.ExtraHolder;
import com.solravia.iceadvance.holders.LocationQtyHolder;
import com.solravia.iceadvance.holders.ManualMoveHolder;
import com.solravia.iceadvance.holders.StockHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ValueDAO over DBHelpers' schema on Robolectric's SQLite, a test per rule the callers rely on,
 * grouped by table.
 */
@RunWith(RobolectricTestRunner.class)
public class ValueDAOTest {
    private final ValueDAO dao = ValueDAO.getInstance();

    @Before
    public void emptyTables() {
        dao.insertCloudList(new ArrayList<>());
        dao.deleteAllScanRows();
        dao.deleteAllMovedRows();
        dao.deleteAllHexNdecodeTable();
        dao.deleteAllFoundRows();
        dao.deleteAllMissingRows();
        dao.deleteAllMissmatchRows();
        dao.deleteAllExtraRows();
        dao.deleteAllQuotationRows();
    }

    private static CloudHolder item(String code, int qty, float grossWt, String category, String location, String zone) {
        CloudHolder h = new CloudHolder(code, qty, grossWt, 0, 0, 0, 0, category, "Ring", location, "desc " + code, 100, "img/" + code, 0, 0);
        h.setZone(zone);
        return h;
    }

    /** Stock: two items with the columns only Cloud_Holder keeps. */
    private void loadStock() {
        CloudHolder a = item("A1", 1, 2, "GOLD", "SHOP1", null);
        a.setCarat(0.5f);
        a.setPurity("22K");
        a.setType("T1");
        a.setMainBrand("MB1");
        a.setSubBrand("SB1");
        CloudHolder b = item("B2", 2, 3, "GOLD", "SHOP2", null);
        b.setCarat(1);
        b.setPurity("18K");
        b.setType("T2");
        b.setMainBrand("MB2");
        b.setSubBrand("SB2");
        dao.insertCloudList(new ArrayList<>(Arrays.asList(a, b)));
    }

    // Cloud_Holder, Cloud_Code_Qty_Map_Holder, LocationList, category_list --------------------------

    @Test
    public void stockLoadReplacesStockAndItsLists() {
        dao.insertCloudList(new ArrayList<>(Arrays.asList(item("OLD", 1, 1, "X", "SHOP9", null))));
        loadStock();
        dao.insertLocationList(Arrays.asList("All", "SHOP1", "SHOP2"));
        dao.insertCategoryList(Arrays.asList("GOLD"));
        LinkedHashMap<String, LocationQtyHolder> map = new LinkedHashMap<>();
        map.put("B2", new LocationQtyHolder("SHOP2", 2));
        dao.insertCloudQtyMapList(map);

        ArrayList<CloudHolder> stock = dao.getCloudList();
        assertEquals(2, stock.size());
        assertEquals("A1", stock.get(0).getItem_Code());
        assertEquals("MB2", stock.get(1).getMainBrand());
        assertEquals(3, dao.getCloudQty());
        assertEquals(Arrays.asList("All", "SHOP1", "SHOP2"), dao.getLocationList());
        assertEquals(Arrays.asList("GOLD"), dao.getCateogryList());
        assertEquals("SHOP2", dao.getCloudQtyMapList().get("B2").getLocation());
        assertEquals(Arrays.asList("18K", "22K"), dao.getpurityItems());
    }

    // Scan_Holder, Moved_Holder, TABLE_HEX_HOLDER ----------------------------------------------------

    @Test
    public void scanMapRoundTripKeepsZoneAndDeletesByZone() {
        ConcurrentHashMap<String, StockHolder> scans = new ConcurrentHashMap<>();
        scans.put("A1", new StockHolder("2024-01-02", "SHOP1", "Z1", 7));
        scans.put("B2", new StockHolder("2024-01-02", "SHOP1", "Z2", 8));
        dao.insertScanList(scans);

        StockHolder a = dao.getScanList().get("A1");
        assertEquals("2024-01-02", a.getDate());
        assertEquals("SHOP1", a.getLocation());
        assertEquals("Z1", a.getZone());
        assertEquals(7, a.getIndex());

        dao.deleteScannedZoneItems("Z1");
        assertEquals(new HashSet<>(Arrays.asList("B2")), dao.getScanList().keySet());
    }

    @Test
    public void movedListMapsCodeToMove() {
        HashMap<String, ManualMoveHolder> moved = new HashMap<>();
        moved.put("A1", new ManualMoveHolder("SHOP1", 1, "on display"));
        dao.insertMovedList(moved);

        ManualMoveHolder a = dao.getMovedList().get("A1");
        assertEquals("SHOP1", a.getLocation());
        assertEquals("on display", a.getReason());
    }

    @Test
    public void hexZoneMapRoundTrip() {
        ConcurrentHashMap<String, String> hex = new ConcurrentHashMap<>();
        hex.put("E2801160", "Z1");
        hex.put("E2801161", "");
        dao.insertHexNdecodeHashMap(hex);

        ConcurrentHashMap<String, String> back = new ConcurrentHashMap<>(dao.getHexNdecodeHashMap());
        assertEquals(hex, back);
    }

    // Found_Holder ----------------------------------------------------------------------------------

    @Test
    public void foundPagesCountsAndGroupsByCategoryAndZone() {
        dao.insertFoundList(new ArrayList<>(Arrays.asList(item("A1", 1, 2, "GOLD", "SHOP1", "Z1"),
                item("B2", 2, 3, "GOLD", "SHOP1", "Z2"), item("C3", 1, 1, "SILVER", "SHOP1", "Z1"))));

        assertEquals("B2", dao.getFoundListByLimitOffset(1, 1).get(0).getItem_Code());
        assertEquals("C3", dao.getFoundListByLimitOffsetByZone(1, 5, "Z1").get(0).getItem_Code());
        assertEquals(1, dao.getFoundListByCategoryZoneByLimitOffset("GOLD", 0, 5, "Z2").size());
        assertEquals(2, dao.getFoundByCategoryCount("GOLD"));
        assertEquals(Arrays.asList("A1", "C3"), dao.getAllFoundItemCodesByZone("Z1"));

        ArrayList<CategoryHolder> zones = dao.getFoundZone();
        assertEquals(2, zones.size());
        assertEquals("Z1", zones.get(0).getZone());
        assertEquals(2, zones.get(0).getQty());
        CategoryHolder gold = dao.getFoundCategories().get(0);
        assertEquals("GOLD", gold.getCategory());
        assertEquals(8f, gold.getGross_wt(), 0.001);
    }

    @Test
    public void foundTotalsWeighByQtyAndTakeStockOnlyColumnsFromCloud() {
        loadStock();
        dao.insertFoundList(new ArrayList<>(Arrays.asList(item("A1", 1, 2, "GOLD", "SHOP1", "Z1"),
                item("B2", 2, 3, "GOLD", "SHOP1", "Z2"))));

        DatabaseTotalColumn all = dao.getCustomTotalValue();
        assertEquals(3, all.getQty());
        assertEquals(8f, all.getWeight(), 0.001);
        assertEquals(300f, all.getPrice(), 0.001);
        assertEquals(2.5f, all.getCarat(), 0.001);
        assertEquals(2, dao.getFoundCategoriesOrZONECustomTotalValue("FH", "Scan_Remark", "Z2").getQty());
        assertEquals(3, dao.getFoundCategoriesOrZONECustomTotalValue("CH", "Category", "GOLD").getQty());
        assertEquals(Arrays.asList("1", "2.0"), dao.getPurityData("Found_Holder", "22K"));
    }

    @Test
    public void resultTablesAreRewrittenWhole() {
        dao.insertFoundList(new ArrayList<>(Arrays.asList(item("A1", 1, 2, "GOLD", "SHOP1", "Z1"))));
        dao.deleteAllFoundRows();
        dao.insertFoundList(new ArrayList<>(Arrays.asList(item("B2", 1, 2, "GOLD", "SHOP1", "Z1"))));

        assertEquals(Arrays.asList("B2"), dao.getAllFoundItemCodes());
    }

    // Missing_Holder --------------------------------------------------------------------------------

    @Test
    public void missingLocationAllMeansEveryLocation() {
        dao.insertMissingList(new ArrayList<>(Arrays.asList(item("A1", 1, 2, "GOLD", "SHOP1", null),
                item("B2", 2, 3, "GOLD", "SHOP2", null))));

        assertEquals(2, dao.getMissingListByLimitOffsetByLocation("All", 0, 10).size());
        assertEquals("B2", dao.getMissingListByLimitOffsetByLocation("SHOP2", 0, 10).get(0).getItem_Code());
        assertEquals(2, dao.getMissingTotalCountByLocation("All"));
        assertEquals(2, dao.getMissingTotalQTWTPZByLocation("SHOP2").getQty());
        assertEquals(Arrays.asList("A1"), dao.getMissingCompListByLocation("SHOP1"));
    }

    @Test
    public void missingRowAtQtyZeroIsKeptButSkipped() {
        dao.insertMissingList(new ArrayList<>(Arrays.asList(item("A1", 1, 2, "GOLD", "SHOP1", null),
                item("B2", 2, 3, "GOLD", "SHOP2", null))));

        dao.updateMissingList("B2", 0);
        assertEquals(Arrays.asList("A1"), dao.getAllMissingItemCodes());
        assertEquals(1, dao.getMissingCompListCount());
        assertEquals(1, dao.getMissingTotalQTWTPZ().getQty());
        assertEquals(1, dao.getMissingCategories().get(0).getQty());

        dao.updateMissingList("B2", 1);
        assertEquals(2, dao.getMissingCompListCount());
    }

    @Test
    public void missingBrandAndTypeComeFromCloud() {
        loadStock();
        dao.insertMissingList(new ArrayList<>(Arrays.asList(item("A1", 1, 2, "GOLD", "SHOP1", null),
                item("B2", 2, 3, "GOLD", "SHOP2", null))));

        ArrayList<CategoryHolder> brands = dao.getMissingFilters("MainBrand", "GOLD");
        assertEquals("MB1", brands.get(0).getCategory());
        assertEquals(2, brands.size());
        assertEquals("B2", dao.getMissingListByType("T2", "GOLD", 0, 10).get(0).getItem_Code());
        assertEquals(0, dao.getMissingListByType("T2", "GOLD", "MB1", "SB1", 0, 10).size());
        assertEquals("SB1", dao.getMainBrandAllItems("MB1", "GOLD").get(0).getSubBrand());
        assertEquals(2, dao.getMissingMainBrandAndCategoryWiseTotal("GOLD", "MB2").getQty());
    }

    // Missmatch_Holder -------------------------------------------------------------------------------

    @Test
    public void mismatchByCategoryLocationAndZone() {
        loadStock();
        dao.insertMissmatchList(new ArrayList<>(Arrays.asList(item("A1", 1, 2, "GOLD", "SHOP1", "Z1"),
                item("B2", 2, 3, "GOLD", "SHOP2", "Z1"))));

        ArrayList<CategoryHolder> categories = dao.getMismatchCategories();
        assertEquals(2, categories.size());
        assertEquals("SHOP1", categories.get(0).getCategoryLocation());
        assertEquals(1, dao.getMismatchZone().size());
        assertEquals("B2", dao.getMismatchListByCategoryZoneByLimitOffset("GOLD", 0, "SHOP2", 10, "Z1").get(0).getItem_Code());
        assertEquals(1, dao.getMismatchByCategoryCount("GOLD", "SHOP1"));
        assertEquals("B2", dao.getMissmatchListByLimitOffsetByZone(1, 10, "Z1").get(0).getItem_Code());
        assertEquals(2.5f, dao.getMismatchTotalQTWTPZByZone("Z1").getCarat(), 0.001);
        assertEquals("Z1", dao.getMismatchZoneForERP().get("B2"));
    }

    // Extra_Holder ----------------------------------------------------------------------------------

    @Test
    public void extraPagesAndTotalsByCategoryAndZone() {
        HashSet<ExtraHolder> extras = new HashSet<>();
        for (String code : new String[]{"X1", "X2"}) {
            ExtraHolder h = new ExtraHolder(code, 2, 1);
            h.setCategory("GOLD");
            h.setZone("Z" + code.charAt(1));
            h.setGross_Wt(1.5f);
            h.setTag_Price(10);
            extras.add(h);
        }
        dao.insertExtraList(extras);

        assertEquals("Z2", dao.getExtraListByCategoryZOneByLimitOffset("Z2", "GOLD", 0, 10).get(0).getZone());
        assertEquals(1, dao.getExtraListByCategoryByLimitOffset("GOLD", 1, 10).size());
        assertEquals(1, dao.getExtraByZoneCount("Z1"));
        DatabaseTotalColumn total = dao.getExtraTotalQTWTPZ();
        assertEquals(4, total.getQty());
        assertEquals(6f, total.getWeight(), 0.001);
        assertEquals(40f, total.getPrice(), 0.001);
        assertEquals(2, dao.getExtraTotalQTWTPZByZone("Z1").getQty());
    }

    // Quotation_Holder ------------------------------------------------------------------------------

    @Test
    public void quotationUpdatesOneCodeOrAQuotedList() {
        ArrayList<CloudHolder> quotation = new ArrayList<>();
        for (String code : new String[]{"Q1", "Q2", "Q'3"}) {
            quotation.add(item(code, 1, 1, "GOLD", "SHOP1", null));
        }
        dao.insertQuotationList(quotation);

        dao.updateQuotationPrice("Q1", 55f);
        dao.updateQuotationPurity("18K", Arrays.asList(DatabaseUtils.sqlEscapeString("Q2"), DatabaseUtils.sqlEscapeString("Q'3")));

        ArrayList<CloudHolder> back = dao.getQuotationList();
        assertEquals(55f, back.get(0).getTag_Price(), 0.001);
        assertEquals(100f, back.get(1).getTag_Price(), 0.001);
        assertNull(back.get(0).getPurity());
        assertEquals("18K", back.get(1).getPurity());
        assertEquals("18K", back.get(2).getPurity());
    }
}
