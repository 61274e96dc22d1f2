package com.solravia.iceadvance;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.rscja.deviceapi.RFIDWithUHFUART;
import com.solravia.iceadvance.server.ReplacementServer;
import com.solravia.iceadvance.ui.fragment.StockCheckFragmentNew;
import com.solravia.iceadvance.util.PrefUtils;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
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

    /**
     * Clears what the stock tab and IceAdvance keep in static fields (tags, stock, index, scan
     * start, clear-load and zone flags), which an earlier test in the JVM may have left.
     */
    public static void resetStockTab() {
        StockCheckFragmentNew.scan_tags.clear();
        StockCheckFragmentNew.temp_scan_tags.clear();
        StockCheckFragmentNew.hexNdecodeMapStockCheck.clear();
        StockCheckFragmentNew.remark_scan_tags.clear();
        StockCheckFragmentNew.cloud_data.clear();
        StockCheckFragmentNew.cloud_data_map.clear();
        StockCheckFragmentNew.index = 0;
        StockCheckFragmentNew.startScanTime = 0;
        IceAdvance.enableClearLoad = false;
        IceAdvance.autoClear = false;
        IceAdvance.SAVE_ZONE_CALL = false;
    }

    /** Stops the UHF inventory, frees the reader and stops the server when one was started. */
    public static void stopReaderAndServer(RFIDWithUHFUART reader, ReplacementServer server) {
        IceAdvance.getInstance().stopInventoryUHF();
        reader.free();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive on it); its clock moves
     * with the real one, so layout frames and delayed posts run too.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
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

    /**
     * Swipes a row of a list with a swipe-to-delete controller (util.SwipeToDeleteCallback,
     * LocationZoneAdapter.SwipeZoneAdapter) open to the left and taps the DELETE button it shows.
     */
    public static void swipeOpenAndTapDelete(RecyclerView list, int row) {
        View item = list.getChildAt(row);
        float x = item.getRight() - 10, y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(list, down, MotionEvent.ACTION_MOVE, x - 40 * i, y);
        }
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        list.draw(canvas);
        touch(list, down, MotionEvent.ACTION_UP, x - 400, y);
        list.draw(canvas);
        long tap = SystemClock.uptimeMillis();
        touch(list, tap, MotionEvent.ACTION_DOWN, item.getRight() - 20, y);
        touch(list, tap, MotionEvent.ACTION_UP, item.getRight() - 20, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the confirm button of a showing SweetAlertDialog. */
    public static void confirm(SweetAlertDialog dialog) {
        Button last = null;
        for (Button button : buttons(dialog.getWindow().getDecorView(), new ArrayList<>())) {
            if (button.getVisibility() == View.VISIBLE) {
                last = button;
            }
        }
        last.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Button> buttons(View view, List<Button> out) {
        if (view instanceof Button) {
            out.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
