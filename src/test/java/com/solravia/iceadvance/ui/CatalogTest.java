/*
 * Robolectric tests for the offline catalogue, run with Robolectric's native graphics mode. Before
 * each test, catalogOfFourItems clears stock and quotation tables and seeds four items, and
 * CatalogOnlineTest reuses it. openCatalog waits for those four items. grid, shown and cell lay
 * the RecyclerView out again on every call, read the adapter's current list and find a code's
 * laid-out cell. The long test carries one screen through picking, search, a scanned barcode, the
 * filter sheet, the full-screen pager and the add to the quotation. The picks made at its start
 * must survive to its end.
 */
package com.solravia.iceadvance.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.TestSupport;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.ui.activity.FullScreenQuotationImageActivity;
import com.solravia.iceadvance.ui.activity.QuotationActivity;
import com.solravia.iceadvance.ui.activity.QuotationCatalogActivity;
import com.solravia.iceadvance.ui.adapter.QuotationCatalogAdapterRec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Options → Catalog offline: search by code, by a scanned barcode, the filter sheet, the full-screen
 * pager, picks taken into the quotation by "Add/Update quotation".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogTest {

    @Before
    public void catalog() {
        // Runs before every test, so each starts from the same four items with no picks.
        catalogOfFourItems();
    }

    /** C1, C2 (RING), C3, C4 (CHAIN) in the catalogue; no stock, no quotation, no picks. */
    static void catalogOfFourItems() {
        ValueDAO dao = ValueDAO.getInstance();
        // An empty list leaves the catalogue with no downloaded stock.
        dao.insertCloudList(new ArrayList<>());
        // The three quotation tables are emptied so rows from an earlier test cannot appear in
        // this test's quotation checks.
        dao.deleteAllQuotationRows();
        dao.deleteAllQuotationQtyRows();
        dao.deleteAllQuotationStringRows();
        // Prices and gold weights: C1 1200/3, C2 800/2, C3 2500/9, C4 1500/6. C3 sets the sheet's
        // top price of 2500, and C4 is the only chain inside 1000..2000.
        dao.insertEditQuotationList(Arrays.asList(item("C1", "RING", "Solitaire ring", 1200, 3), item("C2", "RING", "Twin band", 800, 2),
                item("C3", "CHAIN", "Rope chain", 2500, 9), item("C4", "CHAIN", "Box chain", 1500, 6)));
        // These categories, in this order, feed the category spinner that tests pick "CHAIN" from.
        dao.insertQuotationCategoryList(Arrays.asList("RING", "CHAIN"));
        TestSupport.signIn("owner", "AB");
    }

    static CloudHolder item(String code, String category, String description, float price, float goldWt) {
        // goldWt fills three constructor slots and goldWt + 1 one more, so C3 passes 10, 9 and 9.
        // Every other slot is fixed except code, category, description, price and the image path
        // built as "img/" plus the code.
        CloudHolder h = new CloudHolder(code, 1, goldWt + 1, goldWt, 0.5f, 0, goldWt, category, "Jewel", "Main", description, price, "img/" + code, 0, 0);
        h.setPurity("22K");
        return h;
    }

    /**
     * Returns the controller rather than the activity so a test can drive lifecycle steps such as
     * pause and resume.
     */
    static ActivityController<QuotationCatalogActivity> openCatalog() {
        ActivityController<QuotationCatalogActivity> controller = Robolectric.buildActivity(QuotationCatalogActivity.class).setup();
        // Waits until the adapter holds all four seeded items before any test taps a cell.
        TestSupport.await(() -> grid(controller.get()).getAdapter().getItemCount() == 4);
        return controller;
    }

    static RecyclerView grid(Activity catalog) {
        RecyclerView grid = catalog.findViewById(R.id.quotation_catalog_recview);
        // Relaid out at 1600 pixels on each call so view holders exist for every shown position
        // when cell looks one up.
        TestSupport.layOut(grid, 1600);
        return grid;
    }

    static List<String> shown(Activity catalog) {
        List<String> codes = new ArrayList<>();
        // Reads the adapter's current list, so it reflects search and filter results rather than
        // which rows happen to be laid out.
        for (CloudHolder h : ((QuotationCatalogAdapterRec) grid(catalog).getAdapter()).getTags_list()) {
            codes.add(h.getItem_Code());
        }
        return codes;
    }

    static View cell(Activity catalog, String code) {
        RecyclerView grid = grid(catalog);
        // The code must be in the shown list; indexOf gives -1 otherwise and no view holder is
        // found for that position.
        return grid.findViewHolderForAdapterPosition(shown(catalog).indexOf(code)).itemView;
    }

    @Test
    public void searchScanFilterViewAndAddToQuotation() throws Exception {
        ActivityController<QuotationCatalogActivity> controller = openCatalog();
        QuotationCatalogActivity catalog = controller.get();
        // C1 and C3 are picked before searching and filtering, and the last step checks that
        // exactly these two reach the quotation.
        cell(catalog, "C1").findViewById(R.id.mismatch_scb_move_to_search).performClick();
        cell(catalog, "C3").findViewById(R.id.mismatch_scb_move_to_search).performClick();

        EditText search = catalog.findViewById(R.id.search_cloud_id);
        // Lowercase "c2" still finds C2, so the search ignores case.
        search.setText("c2");
        assertEquals(List.of("C2"), shown(catalog));

        // The camera sees a Code 128 barcode of "C4".
        BitMatrix bars = new Code128Writer().encode("C4", BarcodeFormat.CODE_128, 240, 80);
        BufferedImage image = new BufferedImage(bars.getWidth(), bars.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < bars.getWidth(); x++) {
            for (int y = 0; y < bars.getHeight(); y++) {
                image.setRGB(x, y, bars.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File png = File.createTempFile("barcode", ".png");
        ImageIO.write(image, "png", png);
        // Gives CaptureActivity the PNG path through its static setter before the scan screen is
        // built from the started intent.
        CaptureActivity.setPicture(png.getPath());
        catalog.findViewById(R.id.camera).performClick();
        Intent scan = shadowOf(catalog).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        Robolectric.buildActivity(CaptureActivity.class, scan).setup();
        // Pausing and resuming the catalogue stands in for coming back from the scan screen, after
        // which the search box takes the scanned code.
        controller.pause().resume();
        TestSupport.await(() -> search.getText().toString().equals("C4"));
        assertEquals(List.of("C4"), shown(catalog));

        // The filter sheet: chains from 1000 to 2000.
        search.setText("");
        catalog.findViewById(R.id.filter_button).performClick();
        TestSupport.await(() -> catalog.findViewById(R.id.apply) != null);
        // The top price shown is the highest price in the catalogue, C3's 2500.
        assertEquals("2500", ((TextView) catalog.findViewById(R.id.maxval)).getText().toString());
        TestSupport.pick(catalog.findViewById(R.id.category_spinner), "CHAIN");
        TestSupport.pick(catalog.findViewById(R.id.category_item_type_spinner), "All");
        TestSupport.pick(catalog.findViewById(R.id.category_type_spinner), "All");
        ((com.google.android.material.textfield.TextInputLayout) catalog.findViewById(R.id.et_price_min)).getEditText().setText("1000");
        ((com.google.android.material.textfield.TextInputLayout) catalog.findViewById(R.id.et_price_max)).getEditText().setText("2000");
        catalog.findViewById(R.id.apply).performClick();
        TestSupport.await(() -> shown(catalog).equals(List.of("C4")));

        // A tap opens the full-screen pager on the item.
        cell(catalog, "C4").performClick();
        // The start is waited for because the tap does not record it right away.
        TestSupport.await(() -> shadowOf(catalog).peekNextStartedActivity() != null);
        Intent pager = shadowOf(catalog).getNextStartedActivity();
        assertEquals(FullScreenQuotationImageActivity.class.getName(), pager.getComponent().getClassName());
        FullScreenQuotationImageActivity full = Robolectric.buildActivity(FullScreenQuotationImageActivity.class, pager).setup().get();
        ViewPager pages = full.findViewById(R.id.viewpager_fullscreen);
        // The pager gets one page, so it is built from the filtered list, not the full catalogue.
        assertEquals(1, pages.getAdapter().getCount());
        assertEquals("C4", ((TextView) pages.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // Add/Update quotation: the quotation takes the picks.
        catalog.findViewById(R.id.extra_add_to_quotation).performClick();
        Robolectric.buildActivity(QuotationActivity.class).setup();
        List<String> quoted = new ArrayList<>();
        for (CloudHolder row : ValueDAO.getInstance().getQuotationList()) {
            quoted.add(row.getItem_Code() + " " + row.getTag_Price());
        }
        // Prices come back as floats, so 1200 reads as "1200.0".
        assertEquals(List.of("C1 1200.0", "C3 2500.0"), quoted);
    }

    @Test
    public void filterAppliesTheRangeTheSheetShows() {
        QuotationCatalogActivity catalog = openCatalog().get();
        catalog.findViewById(R.id.filter_button).performClick();
        TestSupport.await(() -> catalog.findViewById(R.id.apply) != null);
        TestSupport.pick(catalog.findViewById(R.id.category_spinner), "All");
        TestSupport.pick(catalog.findViewById(R.id.category_item_type_spinner), "All");
        TestSupport.pick(catalog.findViewById(R.id.category_type_spinner), "All");
        EditText min = ((com.google.android.material.textfield.TextInputLayout) catalog.findViewById(R.id.et_price_min)).getEditText();
        // A minimum of 1600 above a maximum of 1500 keeps Apply disabled.
        min.setText("1600");
        ((com.google.android.material.textfield.TextInputLayout) catalog.findViewById(R.id.et_price_max)).getEditText().setText("1500");
        assertEquals(false, catalog.findViewById(R.id.apply).isEnabled());
        // Corrected min: the sheet shows 1000..1500, and that is what is applied.
        min.setText("1000");
        catalog.findViewById(R.id.apply).performClick();
        TestSupport.await(() -> shown(catalog).equals(List.of("C1", "C4")));
    }
}
