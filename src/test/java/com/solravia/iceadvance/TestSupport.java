package com.solravia.iceadvance;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.solravia.iceadvance.server.ReplacementServer;
import com.solravia.iceadvance.util.PrefUtils;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** What the job tests share: the replacement server, the settings a sign-in stores, waiting. */
public final class TestSupport {

    private TestSupport() {
    }

    public static Context app() {
        return IceAdvance.getInstance();
    }

    /** Starts the replacement server on the given data file and points the app's settings at it. */
    public static ReplacementServer startServer(String dataJson) throws Exception {
        Path data = Files.createTempFile("server-data", ".json");
        Files.write(data, dataJson.getBytes(StandardCharsets.UTF_8));
        ReplacementServer server = ReplacementServer.start(data);
        PrefUtils prefUtils = new PrefUtils();
        prefUtils.putTagitCounterConnectionString(app(), server.baseUrl());
        prefUtils.putConnectionString(app(), server.erpUrl());
        return server;
    }

    /**
     * Stores what a sign-in stores (shared/notes/login-flow.txt) for a user with these modules,
     * whose items carry the given code prefix.
     */
    public static void signIn(String user, String clientCode, String... modules) {
        Context context = app();
        PrefUtils prefUtils = new PrefUtils();
        prefUtils.savePermission(context, new JSONArray(Arrays.asList(modules)));
        prefUtils.putFilterWhileScanning(context, Arrays.asList(modules).contains("FILTERSCAN"));
        prefUtils.putClientKey(context, clientCode);
        prefUtils.putClinetUid(context, "CLIENT");
        prefUtils.putUserName(context, user);
        prefUtils.putPassword(context, "pw");
        prefUtils.saveLocationFromStock(context, 0);
        prefUtils.saveCategoryLocation(context, 0);
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.DAY_OF_YEAR, 60);
        prefUtils.putExpiryDate(context, new SimpleDateFormat("dd MMM yyyy", Locale.US).format(expiry.getTime()));
        prefUtils.putCreatedBy(context, "SIGNUP");
        prefUtils.putOfflineCount(context, 3);
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
