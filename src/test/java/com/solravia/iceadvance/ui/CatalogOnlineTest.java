package com.solravia.iceadvance.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.TestSupport;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.server.ReplacementServer;
import com.solravia.iceadvance.ui.activity.QuotationCatalogOnlineActivity;
import com.solravia.iceadvance.util.PrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Options → Catalog with the online setting: pages and filter values from the ERP. */
@RunWith(RobolectricTestRunner.class)
public class CatalogOnlineTest {
    private ReplacementServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void pagesAndFilterValuesComeFromTheErp() throws Exception {
        StringBuilder stock = new StringBuilder();
        for (int i = 1; i <= 25; i++) {
            stock.append(i == 1 ? "" : ",").append("{\"Item_Code\": \"I").append(i).append("\", \"Qty\": 1, \"Category\": \"")
                    .append(i % 3 == 0 ? "CHAIN" : "RING").append("\", \"ItemType_Name\": \"Jewel\", \"Type\": \"Gold\", \"Tag_Price\": ")
                    .append(i * 100).append(", \"Gross_Wt\": ").append(i).append(", \"Dia_Wt\": 0.5, \"Img_url\": \"img/I").append(i).append("\"}");
        }
        server = TestSupport.startServer("{\"stock\": [" + stock + "]}");
        TestSupport.signIn("owner", "AB");
        new PrefUtils().putOnlineOffline(TestSupport.app(), true);
        shadowOf(IceAdvance.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_options);
        TestSupport.await(() -> main.findViewById(R.id.frag_option_catalog) != null);
        main.findViewById(R.id.frag_option_catalog).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(QuotationCatalogOnlineActivity.class.getName(), next.getComponent().getClassName());

        QuotationCatalogOnlineActivity catalog = Robolectric.buildActivity(QuotationCatalogOnlineActivity.class, next).setup().get();
        GridView grid = catalog.findViewById(R.id.quotation_catalog_grid);
        TestSupport.await(() -> grid.getAdapter().getCount() == 20);
        // Scrolled to its end, the grid asks for the second page.
        TestSupport.layOut(grid, 20000);
        TestSupport.await(() -> grid.getAdapter().getCount() == 25);

        catalog.findViewById(R.id.filter_button).performClick();
        TestSupport.await(() -> catalog.findViewById(R.id.apply) != null);
        assertEquals("2500", ((TextView) catalog.findViewById(R.id.maxval)).getText().toString());
        assertEquals("25", ((TextView) catalog.findViewById(R.id.maxGoldWt)).getText().toString());
        TestSupport.pick(catalog.findViewById(R.id.category_spinner), "CHAIN");
        TestSupport.pick(catalog.findViewById(R.id.category_item_type_spinner), "All");
        TestSupport.pick(catalog.findViewById(R.id.category_type_spinner), "All");
        ((com.google.android.material.textfield.TextInputLayout) catalog.findViewById(R.id.et_price_max)).getEditText().setText("1500");
        catalog.findViewById(R.id.apply).performClick();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shown.add(((CloudHolder) grid.getAdapter().getItem(i)).getItem_Code());
        }
        assertEquals(List.of("I3", "I6", "I9", "I12", "I15"), shown);
    }
}
