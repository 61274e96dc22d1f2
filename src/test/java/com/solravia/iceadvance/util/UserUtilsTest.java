/*
 * Robolectric tests of UserUtils helpers, run under a plain Application in place of the app's own,
 * with an empty Activity built for each test as the context. They cover a price formula evaluated
 * with Rhino, item keys with a varying suffix, the column-label lookup through the spinner prefs,
 * and the day list and same-day check used by reports.
 */
package com.solravia.iceadvance.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.solravia.iceadvance.holders.CloudHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

/** Column labels, formulas, hand-made item keys and report days, as the screens use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserUtilsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void formulaWithPrefixLabelsAndPercentEvaluates() throws Exception {
        // Default labels: "Price" is the start of "Price_2".
        CloudHolder row = new CloudHolder();
        row.setTag_Price(50f);
        row.setPrice_2(200f);
        String rhs = UserUtils.convertStringToFormula("Price_2+10%Price", row, new PrefUtils(), activity);
        ScriptEngine engine = new ScriptEngineManager().getEngineByName("rhino");
        // Each % becomes *1/100*, and the Price= prefix makes this an assignment whose value Rhino
        // returns. 200 + 10*1/100*50 gives 205, so Price_2 took 200 and the lone Price took
        // Tag_Price's 50.
        Object result = engine.eval("Price=" + rhs.replaceAll("%", "*1/100*"));
        assertEquals(205.0, ((Number) result).doubleValue(), 1e-9);
    }

    @Test
    public void itemKeysDifferAndCutBackToTheCode() {
        String first = UserUtils.getItemCode(activity, "AB", "1234");
        String second = UserUtils.getItemCode(activity, "AB", "1234");
        // Two calls with the same arguments give different keys; each is the prefix, then the
        // code, then '?' and a varying part.
        assertNotEquals(first, second);
        for (String key : new String[]{first, second}) {
            assertTrue(key.startsWith("AB"));
            assertEquals("1234", key.substring("AB".length(), key.indexOf("?")));
        }
    }

    @Test
    public void columnLabelLeadsThroughItsSettingToTheField() {
        PrefUtils prefs = new PrefUtils();
        prefs.putCategorySpinner(activity, "Design Group");
        prefs.putGrossSpinner(activity, "Gr Wt");
        CloudHolder row = new CloudHolder();
        row.setCategory("RING");
        row.setGross_Wt(3.5f);
        ArrayList<CloudHolder> rows = new ArrayList<>(Arrays.asList(row));

        // The category pref names Design Group, so that label reaches the row's category. The list
        // form returns the bare value, the single-row form returns label@@@value, and a label that
        // no pref names gives an empty string.
        assertEquals("RING", UserUtils.compareAndGet(activity, "Design Group", rows, 0));
        assertEquals("Gr Wt@@@3.5", UserUtils.compareAndGet(activity, "Gr Wt", row));
        assertEquals("", UserUtils.compareAndGet(activity, "None", rows, 0));
        assertEquals("", UserUtils.compareAndGet(activity, "None", row));
    }

    @Test
    public void reportDaysCrossTheMonthEnd() throws Exception {
        SimpleDateFormat picker = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        SimpleDateFormat sheet = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        List<String> days = new ArrayList<>();
        // Both ends are included, and the leap day between them appears.
        for (Date day : UserUtils.getDaysBetweenDates(picker.parse("28-Feb-2024"), picker.parse("1-Mar-2024"))) {
            days.add(sheet.format(day));
        }
        assertEquals(Arrays.asList("02/28/2024", "02/29/2024", "03/01/2024"), days);
        // Only the day counts: the stamp may drop leading zeros and carry a time, while a stamp
        // from the next day gives false.
        assertTrue(UserUtils.isDateSame("03/01/2024", "3/1/2024 10:15:00 AM"));
        assertFalse(UserUtils.isDateSame("02/29/2024", "2024-03-01T00:10:00"));
    }
}
