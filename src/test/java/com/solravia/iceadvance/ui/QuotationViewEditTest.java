package com.solravia.iceadvance.ui;

import static com.solravia.iceadvance.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.TestSupport;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.ui.activity.EditTitleActivity;
import com.solravia.iceadvance.ui.activity.QuotationActivity;
import com.solravia.iceadvance.ui.activity.QuotationCategoyDetailActivity;
import com.solravia.iceadvance.ui.activity.QuotationEditActivity;
import com.solravia.iceadvance.ui.activity.QuotationMainActivity;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.SmoothCheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The quotation screens: totals bar, All tab (swipe to delete with UNDO, tap to edit one row or
 * all, long-press for the column titles), Category tab and its drill-down.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotationViewEditTest {

    @Before
    public void quotation() {
        quotationOfThreeRows();
    }

    /** Signed in without "FE"; rows 1001 (2 x 100, gross 5, RING), 1002 (250, gross 8, CHAIN), 1003 (50, gross 2, RING). */
    static void quotationOfThreeRows() {
        ValueDAO dao = ValueDAO.getInstance();
        dao.deleteAllQuotationRows();
        dao.deleteAllQuotationQtyRows();
        dao.deleteAllQuotationStringRows();
        TestSupport.signIn("owner", "AB");
        dao.insertquotationHolder(row("1001", 2, 100, 5, "RING", 1));
        dao.insertquotationHolder(row("1002", 1, 250, 8, "CHAIN", 2));
        dao.insertquotationHolder(row("1003", 1, 50, 2, "RING", 3));
    }

    static CloudHolder row(String code, int qty, float price, float grossWt, String category, int index) {
        CloudHolder h = new CloudHolder(code, qty, grossWt, grossWt - 1, 0, 0, 0, category, "Band", "Main", "desc " + code, price, null, 0, 0);
        h.setIndex(index);
        return h;
    }

    /** Opens the quotation from Options → Quotation's view button. */
    static ActivityController<QuotationMainActivity> openQuotation() {
        QuotationActivity scan = Robolectric.buildActivity(QuotationActivity.class).setup().get();
        scan.findViewById(R.id.act_quotation_view).performClick();
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(QuotationMainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<QuotationMainActivity> main = Robolectric.buildActivity(QuotationMainActivity.class, next).setup();
        RecyclerView list = main.get().findViewById(R.id.quotation_listview);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 3
                && !((TextView) main.get().findViewById(R.id.total_quot_qty)).getText().toString().isEmpty());
        return main;
    }

    private static Map<String, CloudHolder> stored() {
        Map<String, CloudHolder> rows = new HashMap<>();
        for (CloudHolder h : ValueDAO.getInstance().getQuotationList()) {
            rows.put(h.getItem_Code(), h);
        }
        return rows;
    }

    /** The edit dialog of a field: the value typed, then its "Change" or "Change all" button. */
    private static void change(Activity screen, int field, String value, int button) {
        screen.findViewById(field).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.alert_materialEditText)).setText(value);
        dialog.findViewById(button).performClick();
    }

    @Test
    public void viewDeleteUndoEditRetitleAndDrillDown() throws Exception {
        ActivityController<QuotationMainActivity> controller = openQuotation();
        QuotationMainActivity main = controller.get();
        assertEquals("4", text(main, R.id.total_quot_qty));
        assertEquals("500.0", text(main, R.id.total_quot_price));
        assertEquals("20.0", text(main, R.id.total_quot_wt));
        assertEquals(View.GONE, main.findViewById(R.id.formula_editor_act).getVisibility());

        // Swipe the second row away, then UNDO.
        RecyclerView list = main.findViewById(R.id.quotation_listview);
        TestSupport.layOut(list, 800);
        swipe(list, 1);
        assertEquals(2, list.getAdapter().getItemCount());
        assertNull(stored().get("1002"));
        TestSupport.await(() -> main.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(250, stored().get("1002").getTag_Price(), 0);

        // Tap the first row: its price, then Price_2 of every row.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(QuotationEditActivity.class.getName(), edit.getComponent().getClassName());
        QuotationEditActivity editor = Robolectric.buildActivity(QuotationEditActivity.class, edit).setup().get();
        assertEquals("1001", text(editor, R.id.itemCode));
        change(editor, R.id.tagPrice, "120", R.id.change_button);
        assertEquals(120, stored().get("1001").getTag_Price(), 0);
        assertEquals(250, stored().get("1002").getTag_Price(), 0);
        change(editor, R.id.Price_2, "75", R.id.change_all_button);
        TestSupport.await(() -> stored().size() == 3 && stored().values().stream().allMatch(h -> h.getPrice_2() == 75));
        assertEquals(250, stored().get("1002").getTag_Price(), 0);

        // Long-press: rename the price column and hide gross weight.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Intent titles = shadowOf(main).getNextStartedActivity();
        assertEquals(EditTitleActivity.class.getName(), titles.getComponent().getClassName());
        EditTitleActivity retitle = Robolectric.buildActivity(EditTitleActivity.class, titles).setup().get();
        change(retitle, R.id.tagPrice, "Rate", R.id.change_all_button);
        TestSupport.await(() -> "Rate".equals(new PrefUtils().getEditPrice(retitle)));
        ((SmoothCheckBox) retitle.findViewById(R.id.scbgrwt)).setChecked(false);
        retitle.findViewById(R.id.saveQuotationMap).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(retitle::isFinishing);
        assertFalse(PrefUtils.getQuotationgrwt(retitle));

        controller.pause().resume();
        TestSupport.await(() -> text(main, R.id.total_quot_price).equals("540.0"));
        assertEquals("Rate", text(main, R.id.price_txtview));
        assertEquals(View.GONE, main.findViewById(R.id.llGrossWeight).getVisibility());

        // Category tab: RING holds 1001 (2) and 1003 (1).
        ListView categories = main.findViewById(R.id.quotation_category_listview);
        TestSupport.await(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 2);
        int ring = ((com.solravia.iceadvance.holders.CategoryHolder) categories.getAdapter().getItem(0)).getCategory().equals("RING") ? 0 : 1;
        categories.performItemClick(null, ring, ring);
        Intent drill = shadowOf(main).getNextStartedActivity();
        QuotationCategoyDetailActivity detail = Robolectric.buildActivity(QuotationCategoyDetailActivity.class, drill).setup().get();
        ListView rows = detail.findViewById(R.id.quotation_category_activity_listview);
        TestSupport.await(() -> rows.getAdapter().getCount() == 2 && text(detail, R.id.total_quot_qty).equals("3"));
        assertEquals("RING", text(detail, R.id.category_heading_Text));
        assertEquals("290.0", text(detail, R.id.total_quot_price));
        ArrayList<String> codes = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            codes.add(((CloudHolder) rows.getAdapter().getItem(i)).getItem_Code());
        }
        assertEquals(java.util.List.of("1001", "1003"), codes);
    }

    /** What a swipe to the right ends in: ItemTouchHelper's callback for the row. */
    static void swipe(RecyclerView list, int position) throws Exception {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i)))
                        .onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.RIGHT);
            }
        }
    }
}
