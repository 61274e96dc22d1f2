/*
 * Checks the formula editor in use, on top of the three-row quotation from QuotationViewEditTest,
 * signed in with the "FE" permission. Helpers open the editor from the quotation screen, type a
 * formula on its keypad and read a row's view from the quotation list. The test saves two formulas
 * and checks the totals and row values. It then edits one formula and deletes the other, and
 * checks again. The quotation screen is paused and resumed after each change, and is then
 * rechecked.
 */
package com.solravia.iceadvance.ui;

import static com.solravia.iceadvance.ui.QuotationViewEditTest.openQuotation;
import static com.solravia.iceadvance.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.TestSupport;
import com.solravia.iceadvance.ui.activity.FormulaEditorActivity;
import com.solravia.iceadvance.ui.activity.QuotationMainActivity;
import com.solravia.iceadvance.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Formulas (permission "FE"): built on the editor's keys, evaluated with the rhino engine on the
 * totals bar and on each row's price and gross weight; edited and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotationFormulaTest {

    @Before
    public void quotation() {
        QuotationViewEditTest.quotationOfThreeRows();
        TestSupport.signIn("owner", "AB", "FE");
    }

    /** Picks the target column, presses the keys, then "=". */
    static void formula(FormulaEditorActivity editor, int target, int... keys) {
        ((Spinner) editor.findViewById(R.id.column_spinner)).setSelection(target);
        // Starts a new formula before any keys are pressed.
        editor.findViewById(R.id.formula_editor_add_list).performClick();
        for (int key : keys) {
            editor.findViewById(key).performClick();
        }
        // "=" ends the formula and saves it.
        editor.findViewById(R.id.formula_editor_equal).performClick();
    }

    static FormulaEditorActivity openEditor(QuotationMainActivity main) {
        main.findViewById(R.id.formula_editor_act).performClick();
        // Checks that the button opened the formula editor before building the editor from the
        // intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FormulaEditorActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FormulaEditorActivity.class, next).setup().get();
    }

    /**
     * Returns null if the row at that position has not been laid out.
     */
    static TextView rowView(QuotationMainActivity main, int position, int id) {
        RecyclerView list = main.findViewById(R.id.quotation_listview);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void formulasBuiltEditedAndDeletedDriveTotalsAndRows() {
        ActivityController<QuotationMainActivity> controller = openQuotation();
        QuotationMainActivity main = controller.get();
        // The formula button is visible only because the signed-in user holds "FE".
        assertEquals(View.VISIBLE, main.findViewById(R.id.formula_editor_act).getVisibility());
        FormulaEditorActivity editor = openEditor(main);
        // Price = Gross Weight + 10 (spinner: Gross 0, Net 1, ..., Price 5); Gross Weight = Net Weight + 1
        formula(editor, 5, R.id.formula_editor_gross_wt, R.id.formula_editor_addition, R.id.formula_editor_one, R.id.formula_editor_zero);
        formula(editor, 0, R.id.formula_editor_net_wt, R.id.formula_editor_addition, R.id.formula_editor_one);
        // The selected columns are stored as a JSON array in the order the formulas were saved.
        assertEquals("[\"Tag_Price\",\"Gross_Wt\"]", new PrefUtils().getSelectedColumn(editor));

        // Totals: qty 4, gross 20, net 16; each right side times the quantity.
        controller.pause().resume();
        // Each formula is applied to the totals and then multiplied by the total quantity: price
        // (20+10)×4=120, weight (16+1)×4=68.
        TestSupport.await(() -> text(main, R.id.total_quot_price).equals("120.0"));
        assertEquals("68.0", text(main, R.id.total_quot_wt));
        // Row 1001: gross 5, net 4.
        TestSupport.await(() -> rowView(main, 0, R.id.all_quotation_price).getText().toString().equals("15.0"));
        assertEquals("5.0", rowView(main, 0, R.id.all_quotation_weight).getText().toString());

        // Edit the price formula to Gross Weight + 5, then delete the gross one.
        RecyclerView saved = editor.findViewById(R.id.formula_editor_rv);
        // on a screen-sized area: the keypad leaves the list none in the default window
        TestSupport.layOut(saved, 800);
        // Clicking a saved equation loads it back into the editor. The two backspaces remove the
        // "1" and "0" of "+10", and "5" makes it "+5".
        saved.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.formula_holder_equation).performClick();
        editor.findViewById(R.id.formula_editor_backspace).performClick();
        editor.findViewById(R.id.formula_editor_backspace).performClick();
        editor.findViewById(R.id.formula_editor_five).performClick();
        editor.findViewById(R.id.formula_editor_equal).performClick();
        TestSupport.layOut(saved, 800);
        // Row 1 is the gross weight formula, so only Tag_Price is left selected.
        saved.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.formula_holder_delete).performClick();
        assertEquals(1, saved.getAdapter().getItemCount());
        assertEquals("[\"Tag_Price\"]", new PrefUtils().getSelectedColumn(editor));

        controller.pause().resume();
        // The totals are now (20+5)×4=100 for price, and the weight is the plain total of 20.0
        // because no formula sets it.
        TestSupport.await(() -> text(main, R.id.total_quot_price).equals("100.0"));
        assertEquals("20.0", text(main, R.id.total_quot_wt));
        TestSupport.await(() -> rowView(main, 0, R.id.all_quotation_price).getText().toString().equals("10.0"));
        // With no formula on gross weight, the row shows its stored weight with the "g" unit,
        // instead of the bare computed "5.0".
        assertEquals("5.0g", rowView(main, 0, R.id.all_quotation_weight).getText().toString());
    }
}
