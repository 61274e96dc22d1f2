package com.solravia.iceadvance.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.solravia.iceadvance.holders.MismatchTags;
import com.solravia.iceadvance.holders.StockCheckDetails;
import com.solravia.iceadvance.holders.StockReportMainHolder;
import com.solravia.iceadvance.server.ReplacementServer;
import com.solravia.iceadvance.util.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

/**
 * A stock-check report saved through RetrofitConfig and APICall, as the Stock tab saves it, is read back by the
 * report screens' calls: by location and date, and its item lines by TID and status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportRoundTripTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ReplacementServer server;
    private APICall apiCall;

    @Before
    public void setUp() throws Exception {
        Path data = tmp.newFile("server.json").toPath();
        Files.writeString(data, "{\"accounts\": [{\"User_Name\": \"owner\", \"Password\": \"pw\"}]}");
        server = ReplacementServer.start(data);
        Context context = RuntimeEnvironment.getApplication();
        new PrefUtils().putTagitCounterConnectionString(context, server.baseUrl());
        apiCall = RetrofitConfig.getClient(context).create(APICall.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void savedReportIsReadBackByLocationAndDate() throws Exception {
        MismatchTags missing = new MismatchTags();
        missing.setIc("A7");
        missing.setQty(1);
        StockCheckDetails details = new StockCheckDetails();
        details.setUsername("owner");
        details.setLocation("Main Store");
        details.setStock_load_location("Main Store");
        details.setDate("05 Jan 2024 10:11:12");
        details.setFound(2);
        details.setMissing(1);
        details.setMissingItems(Collections.singletonList(missing));

        // the callers pre-escape spaces, as StockCheckFragmentNew and StockCheckReportFragment do
        assertEquals("success", apiCall.stockCheckReport("Main Store".replaceAll(" ", "%20"), details).execute().body());

        List<StockReportMainHolder> rows = apiCall.getStockCheckTransaction("Main%20Store", "5-Jan-2024", "5-Jan-2024",
                "owner", false).execute().body();
        assertEquals(1, rows.size());
        assertEquals("Main Store", rows.get(0).getLocation());
        assertEquals("05/01/2024 10:11:12", rows.get(0).getDt());
        assertEquals("3", rows.get(0).getTotStock());
        assertTrue(apiCall.getStockCheckTransaction("Main%20Store", "6-Jan-2024", "6-Jan-2024", "owner", false)
                .execute().body().isEmpty());
        assertTrue(apiCall.getStockCheckTransaction("Mall", "5-Jan-2024", "5-Jan-2024", "owner", false)
                .execute().body().isEmpty());

        List<MismatchTags> lines = apiCall.getStockCheckTransactionDetails(rows.get(0).getTID(), "Missing", "owner")
                .execute().body();
        assertEquals(1, lines.size());
        assertEquals("A7", lines.get(0).getIc());
    }
}
