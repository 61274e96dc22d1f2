/*
 * Collects the separate rules behind the quotation, formula and catalogue screens, one scenario
 * per test. Each test seeds its own data through the shared helpers of QuotationViewEditTest and
 * CatalogTest, or through ValueDAO. It then opens the screens with Robolectric and checks either
 * what is displayed or what was written back to the DAO or to preferences.
 */
package com.solravia.iceadvance.ui;

import static com.solravia.iceadvance.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.TestSupport;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.QuotationHolder;
import com.solravia.iceadvance.holders.WholeEquationHolder;
import com.solravia.iceadvance.ui.activity.FormulaEditorActivity;
import com.solravia.iceadvance.ui.activity.QuotationActivity;
import com.solravia.iceadvance.ui.activity.QuotationCatalogActivity;
import com.solravia.iceadvance.ui.activity.QuotationCategoyDetailActivity;
import com.solravia.iceadvance.ui.activity.QuotationEditActivity;
import com.solravia.iceadvance.ui.activity.QuotationMainActivity;
import com.solravia.iceadvance.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The rules the quotation, formula and catalogue jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuotationRulesTest {

    @Test
    public void categoryTotalsScaleTheWholeRightSideByQuantityButNotPercentages() {
        // Price = Gross Weight + 10 scales with quantity: (12+10)×3=66. Price_2 = 10% of Price
        // takes 10% of the stored price total of 250, which gives 25 rather than 6.6, so the
        // percentage is not scaled.
        QuotationViewEditTest.quotationOfThreeRows();
        PrefUtils prefs = new PrefUtils();
        prefs.putFormulaList(TestSupport.app(), "[{\"id\": \"Tag_Price\", \"equation\": \"Price=Gross Weight+10\", \"enable\": true, \"arrayListStack\": []},"
                + " {\"id\": \"Price_2\", \"equation\": \"Price_2=10%Price\", \"enable\": true, \"arrayListStack\": []}]");
        prefs.putSelectedColumn(TestSupport.app(), "[\"Tag_Price\", \"Price_2\"]");
        // The "header" extra selects the RING category.
        Activity detail = Robolectric.buildActivity(QuotationCategoyDetailActivity.class,
                new Intent(TestSupport.app(), QuotationCategoyDetailActivity.class).putExtra("header", "RING")).setup().get();
        // RING: 1001 (2 x gross 5, price 100) and 1003 (gross 2, price 50): qty 3, gross 12, price 250.
        TestSupport.await(() -> text(detail, R.id.total_quot_qty).equals("3") && !text(detail, R.id.total_quot_price_two).equals("0.0"));
        assertEquals("66.0", text(detail, R.id.total_quot_price));
        assertEquals("25.0", text(detail, R.id.total_quot_price_two));
    }

    @Test
    public void allTabPagesOnUpToTheCountTheQuotationScreenKeeps() {
        QuotationViewEditTest.quotationOfThreeRows();
        // Adds rows 4 to 205 to the three existing ones, 205 in all, with codes 11004 to 11205.
        for (int i = 4; i <= 205; i++) {
            ValueDAO.getInstance().insertquotationHolder(QuotationViewEditTest.row("1" + (1000 + i), 1, 10, 1, "RING", i));
        }
        QuotationActivity scan = Robolectric.buildActivity(QuotationActivity.class).setup().get();
        scan.findViewById(R.id.act_quotation_view).performClick();
        QuotationMainActivity main = Robolectric.buildActivity(QuotationMainActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
        RecyclerView list = main.findViewById(R.id.quotation_listview);
        // The first page holds 200 rows. Scrolling to the last of them loads the remaining 5.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 200);
        list.scrollToPosition(199);
        TestSupport.idle(2000);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 205);
    }

    @Test
    public void addUpdateWritesBackOnlyTheItemsStillPicked() {
        CatalogTest.catalogOfFourItems();
        LinkedHashMap<String, QuotationHolder> picked = new LinkedHashMap<>();
        picked.put("C1", new QuotationHolder(1, 1));
        picked.put("C2", new QuotationHolder(2, 1));
        // C1 and C2 are marked as picked in both the quantity table and the string table.
        ValueDAO.getInstance().insertQuotationQtyList(picked);
        ValueDAO.getInstance().insertQuotationStringList(new HashMap<>(Map.of("C1", 1, "C2", 2)));
        QuotationCatalogActivity catalog = CatalogTest.openCatalog().get();
        // Clicking C2's check box unpicks it, so adding writes back only C1 to both tables.
        CatalogTest.cell(catalog, "C2").findViewById(R.id.mismatch_scb_move_to_search).performClick();
        catalog.findViewById(R.id.extra_add_to_quotation).performClick();
        assertEquals(Set.of("C1"), ValueDAO.getInstance().getQuotationQtyList().keySet());
        assertEquals(Set.of("C1"), ValueDAO.getInstance().getQuotationStringList().keySet());
    }

    @Test
    public void selectAllPicksEveryItem() {
        CatalogTest.catalogOfFourItems();
        QuotationCatalogActivity catalog = CatalogTest.openCatalog().get();
        // Select-all picks all four items, and all of them are written to the quantity table.
        catalog.findViewById(R.id.scb_selectAll).performClick();
        TestSupport.await(() -> CatalogTest.shown(catalog).size() == 4);
        catalog.findViewById(R.id.extra_add_to_quotation).performClick();
        assertEquals(Set.of("C1", "C2", "C3", "C4"), ValueDAO.getInstance().getQuotationQtyList().keySet());
    }

    @Test
    public void longPressWhileSearchingDescriptionsOpensTheItemShown() {
        CatalogTest.catalogOfFourItems();
        TestSupport.signIn("owner", "AB", "CATALOG");
        QuotationCatalogActivity catalog = CatalogTest.openCatalog().get();
        ((EditText) catalog.findViewById(R.id.search_cloud_id)).setText("rope");
        assertEquals(List.of("C3"), CatalogTest.shown(catalog));

        CatalogTest.cell(catalog, "C3").performLongClick();
        // The item is opened for a result, with its code and description passed as extras.
        Intent detail = shadowOf(catalog).getNextStartedActivityForResult().intent;
        assertEquals("C3", detail.getStringExtra("itemCode"));
        assertEquals("Rope chain", detail.getStringExtra("itemDescription"));
        QuotationEditActivity editor = Robolectric.buildActivity(QuotationEditActivity.class, detail).setup().get();
        // The editor opens in detail mode and shows the item's tag price.
        assertEquals(editor.getString(R.string.w_detail), editor.getTitle().toString());
        assertEquals("2500.0", text(editor, R.id.tagPrice));
    }

    @Test
    public void retargetingAFormulaBeingEditedFreesOnlyItsOwnColumn() {
        QuotationViewEditTest.quotationOfThreeRows();
        PrefUtils prefs = new PrefUtils();
        FormulaEditorActivity editor = Robolectric.buildActivity(FormulaEditorActivity.class).setup().get();
        // Spinner 5 is Price and spinner 1 is Net Weight, so the selected columns start as
        // Tag_Price and Net_Wt.
        QuotationFormulaTest.formula(editor, 5, R.id.formula_editor_gross_wt, R.id.formula_editor_addition, R.id.formula_editor_one);
        QuotationFormulaTest.formula(editor, 1, R.id.formula_editor_gross_wt, R.id.formula_editor_subs, R.id.formula_editor_one);

        RecyclerView saved = editor.findViewById(R.id.formula_editor_rv);
        TestSupport.layOut(saved, 800);
        // Loads the first formula, the Price one, for editing.
        saved.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.formula_holder_equation).performClick();
        // Dia Weight (spinner 2) instead of Price.
        QuotationFormulaTest.formula(editor, 2);
        // Retargeting removes only Tag_Price and adds Dia_Wt. The Net_Wt formula keeps its column.
        assertEquals("[\"Net_Wt\",\"Dia_Wt\"]", prefs.getSelectedColumn(editor));
        WholeEquationHolder edited = new Gson().fromJson(prefs.getFormulaList(editor), WholeEquationHolder[].class)[0];
        assertEquals("Dia_Wt", edited.getId());
        // Only the target changes; the right side "Gross Weight+1" is kept.
        assertEquals("Dia Weight=Gross Weight+1", edited.getEquation());
    }
}
