/*
 * Checks the item lookup screen, which shows the stock item for a tag read through a TSL reader.
 * Setup signs in as "owner" with the tag prefix "AB", loads two stock items, and chooses which
 * fields appear. It then connects the reader and opens the screen. Reads are fed in as the
 * reader's ASCII protocol reply lines, and the shared commander is cleared after each test.
 */
package com.solravia.iceadvance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.TestSupport;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.ui.activity.ItemLookUpActivity;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.THSEncoder;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Options → Item lookup: a tag read by the reader shows its item's mapped fields from the loaded stock. */
@RunWith(RobolectricTestRunner.class)
public class ItemLookUpTest {
    /**
     * The connected TSL commander. Calling receive on it delivers lines to the app as if they came
     * from the device.
     */
    private AsciiCommander reader;
    private ItemLookUpActivity screen;

    @Before
    public void open() {
        // "AB" is the prefix that tags must carry: "AB1002" looks up item 1002.
        TestSupport.signIn("owner", "AB");
        // The two items differ in description, gross weight and location, so the displayed values
        // show which item was found.
        ValueDAO.getInstance().insertCloudList(List.of(
                new CloudHolder("1001", 1, 3.5f, 3f, 0, 0, 0, "RING", "Gold", "Main Store", "Twisted ring", 120, "", 0, 0),
                new CloudHolder("1002", 1, 2f, 2f, 0, 0, 0, "CHAIN", "Gold", "Annex", "Rope chain", 80, "", 0, 0)));
        PrefUtils prefUtils = new PrefUtils();
        // These three values become the labels on the shown fields, for example "Gross Wt: 2.0".
        // The category field is never mapped, so its row stays hidden.
        prefUtils.putDescriptionSpinner(TestSupport.app(), "Description");
        prefUtils.putGrossSpinner(TestSupport.app(), "Gross Wt");
        prefUtils.putLocationSpinner(TestSupport.app(), "Location");
        reader = TestSupport.connectTsl();
        screen = Robolectric.buildActivity(ItemLookUpActivity.class).setup().get();
    }

    @After
    public void stop() {
        // The commander is held by the application singleton, so it is cleared here to keep it
        // from carrying into the next test.
        IceAdvance.getInstance().setCommander(null);
    }

    @Test
    public void aTagReadShowsItsItemsMappedFields() {
        // Item 1002 is "Rope chain", weighing 2 at "Annex", and those are the values the mapped
        // rows must show.
        read("AB1002");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cardView2).getVisibility());
        assertEquals("Description: Rope chain", text(R.id.description));
        assertEquals("Gross Wt: 2.0", text(R.id.grossWeight));
        assertEquals("Location: Annex", text(R.id.location));
        assertEquals(View.GONE, screen.findViewById(R.id.llCategory).getVisibility());
    }

    @Test
    public void zoneTagsAreSkippedAndItemsOutOfStockReported() {
        // A zone tag carries the client prefix but is not treated as an item, so no "not in stock"
        // toast appears.
        read("ABZONE7");
        assertNull(ShadowToast.getTextOfLatestToast());
        read("AB1999");
        // The toast names the item code with the "AB" prefix removed, so 1999 is reported and the
        // item card stays hidden.
        assertEquals(screen.getString(R.string.s_item_not_in_stock) + " 1999", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.cardView2).getVisibility());
    }

    private void read(String code) {
        // Sends an inventory reply: the command echo, one "EP:" line with the encoded tag, and the
        // closing "OK:".
        reader.receive("CS: .iv", "EP: " + new THSEncoder().EncodeTheTag(code), "OK:");
        TestSupport.await(() -> true);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
