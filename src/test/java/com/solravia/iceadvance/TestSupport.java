package com.solravia.iceadvance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.rscja.deviceapi.RFIDWithUHFUART;
import com.solravia.iceadvance.server.ReplacementServer;
import com.solravia.iceadvance.ui.fragment.StockCheckFragmentNew;
import com.solravia.iceadvance.util.PrefUtils;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.DeviceProperties;

import org.json.JSONArray;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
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

    /** Opens the handheld's built-in reader (the Chainway module) as the app's UHF reader. */
    public static RFIDWithUHFUART openBuiltInReader() {
        RFIDWithUHFUART reader = RFIDWithUHFUART.getInstance();
        reader.setInitResult(true);
        reader.init();
        IceAdvance.getInstance().setReaderUHF(reader);
        return reader;
    }

    /** Connects a TSL reader (carrier power 10 to 29 dBm) as the app's commander. */
    public static AsciiCommander connectTsl() {
        AsciiCommander reader = new AsciiCommander(app());
        reader.setConnectResult(true);
        reader.setDeviceProperties(new DeviceProperties(10, 29));
        IceAdvance.getInstance().setCommander(reader);
        reader.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        await(reader::isConnected);
        return reader;
    }

    /** The replacement server's JSON answer to a GET of the app's backend (operation and query). */
    public static JsonElement serverAnswer(ReplacementServer server, String path) {
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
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
            idle(10);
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
     * Waits until the condition holds (a request reached the server), then runs the main looper for
     * half a second of real time while the answer comes back.
     */
    public static void settle(BooleanSupplier asked) throws InterruptedException {
        await(asked);
        for (int i = 0; i < 50; i++) {
            idle(10);
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for this long of its clock. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the action and returns the SweetAlertDialog it brings up, once it is there. */
    public static SweetAlertDialog nextAlert(Runnable action) {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Lays a view out 480 pixels wide and this high. */
    public static void layOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    /** The entries a spinner offers. */
    public static List<String> entries(Spinner spinner) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            out.add(String.valueOf(spinner.getAdapter().getItem(i)));
        }
        return out;
    }

    /** Opens a date field's picker, moves it by days from today and taps Ok. */
    public static void pickDate(View field, int days) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        picker.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !picker.isShowing());
    }

    /** Picks an entry of a spinner, as a tap on it reports it. */
    public static void pick(Spinner spinner, String entry) {
        @SuppressWarnings("unchecked") int i = ((ArrayAdapter<String>) spinner.getAdapter()).getPosition(entry);
        spinner.setSelection(i);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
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
        for (Button button : views(dialog.getWindow().getDecorView(), Button.class)) {
            if (button.getVisibility() == View.VISIBLE) {
                last = button;
            }
        }
        last.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The views of this type in the tree under root, in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }
}
