/*
 * Counts the client's tags read on this screen by item code, keeping each decoded tag once with
 * its scan date and a running quantity per item code. onCreate restores the stored tags and
 * rebuilds the quantities from them. Each read then goes through readTags, which skips repeats and
 * refreshes the list and total. The count is stored on pause, before the list opens, on clear and
 * on save. Save writes one CSV row per item code in the mapped columns, then uploads a summary
 * whose outcome is shown as a toast.
 */
package com.solravia.iceadvance.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.UpdateConsignmentHolder;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.util.Constants;
import com.solravia.iceadvance.util.UserUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;
import com.zebra.rfid.api3.TagData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Options → Consignment: the tags read (Consignment_Holder) and the quantity of each item code
 * (Consignment_Qty_Holder), kept until cleared. The list is shown by ConsignmentListActivity; Save
 * writes a CSV report of the columns chosen in MappingConsignmentActivity (opened first while none
 * are saved) and uploads the count (InsertConsignmentData).
 */
public class ConsignmentActivity extends BaseActivity {

    /**
     * Decoded tag -> scan date, and item code -> number of its tags read.
     */
    private LinkedHashMap<String, String> consignmentTags = new LinkedHashMap<>();
    /**
     * Keeps insertion order, so list lines and CSV rows follow the order in which each item code
     * was first read.
     */
    private LinkedHashMap<String, Integer> consignmentQty = new LinkedHashMap<>();
    /**
     * First and last read of this screen, for the time taken.
     */
    private long firstScanTime = 0, lastScanTime = 0;
    /**
     * The adapter wraps this same list object, so showConsignment refills it in place rather than
     * replacing it.
     */
    private ArrayList<String> consignmentLines = new ArrayList<>();
    private ArrayAdapter<String> consignmentAdapter;
    /**
     * This text form sorts in time order as plain strings; Locale.US keeps the digits ASCII.
     */
    private SimpleDateFormat sqlitesortformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private SpotsDialog spotAlertDialogSavingDataFromCloud;

    TextView tvCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consignment);
        spotAlertDialogSavingDataFromCloud = new SpotsDialog(this, getString(R.string.w_saving_data), R.style.SpotsDialogDefault);
        tvCount = findViewById(R.id.act_consignment_count);
        ListView lvConsignment = findViewById(R.id.act_consignment_list);
        consignmentAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, consignmentLines);
        lvConsignment.setAdapter(consignmentAdapter);

        // Runs before the restored tags below are turned into item codes.
        readClientPrefixes();

        // The consignment read before goes on.
        consignmentTags = ValueDAO.getInstance().getConsignmentList();
        // Only consignmentTags comes from storage; quantities are recounted from it. A tag whose
        // toItemCode is null adds no quantity but still counts in the total, which is the tag
        // count.
        for (String tag : consignmentTags.keySet()) {
            addQty(toItemCode(tag));
        }
        showConsignment();

        // Each read reaches readTags; the string is handed to setUpReader alongside it.
        setUpReader(this::readTags, "catch Consignment Failed");
        setUpReaderBar(R.string.w_consignment, R.id.act_consignment_scan);

        // Stored first so the list screen sees the current counts and page size.
        findViewById(R.id.act_consignment_view).setOnClickListener(v -> {
            storeConsignment();
            startActivity(new Intent(ConsignmentActivity.this, ConsignmentListActivity.class));
        });
        // Nothing is written when no tags are held; after columns are mapped, Save must be pressed
        // again.
        findViewById(R.id.act_consignment_save).setOnClickListener(v -> {
            if (consignmentTags.isEmpty()) {
                Toast.makeText(this, getString(R.string.s_no_tags_found), Toast.LENGTH_SHORT).show();
            } else if (prefUtils.getisConsignmentMapSaved(this)) {
                saveConsignment();
            } else {
                // Without saved report columns, they are chosen first.
                startActivity(new Intent(ConsignmentActivity.this, MappingConsignmentActivity.class));
            }
        });
        // Scan times go back to 0 so the next read starts new timing, and the empty state is
        // stored so it survives leaving the screen.
        findViewById(R.id.act_consignment_clear).setOnClickListener(v -> confirmClear(R.string.w_consignment, () -> {
            consignmentTags.clear();
            consignmentQty.clear();
            firstScanTime = 0;
            lastScanTime = 0;
            storeConsignment();
            showConsignment();
        }));
    }

    /**
     * Enables the model and marks this screen visible to IceAdvance before super.onResume; reader
     * updates start after it.
     */
    @Override
    protected void onResume() {
        showReaderState();
        IceAdvance.getInstance().setConsignmentVisibility(true, this);
        mModel.setEnabled(true);
        super.onResume();
        startReaderUpdates();
    }

    /**
     * Scanning stops and the count is stored, so reads made so far persist after leaving the
     * screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopScan();
        mModel.setEnabled(false);
        IceAdvance.getInstance().setConsignmentVisibility(false, this);
        storeConsignment();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The trigger key is handled first; other keys get the default handling.
        return triggerKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * A Zebra read, delivered on the reader's event thread.
     */
    public void consignmentScanning(TagData tagData) {
        // Passes the raw tag ID on to readTPSTags.
        readTPSTags(tagData.getTagID());
    }

    /**
     * A decoded tag of the client counts once for its item code.
     */
    private void readTags(String data) {
        // Returns for a tag with no item code or one already held. Example: a tag read twice
        // counts once, while two different tags of code A give A a quantity of 2 and a total of 2.
        String code = toItemCode(data);
        if (code == null || consignmentTags.containsKey(data)) {
            return;
        }
        lastScanTime = System.currentTimeMillis();
        if (firstScanTime == 0) {
            firstScanTime = lastScanTime;
        }
        consignmentTags.put(data, sqlitesortformat.format(new Date()));
        addQty(code);
        showConsignment();
        // Each new tag restarts the disconnect timer.
        resetDisconnectTimer();
    }

    /**
     * A null code is ignored; a new code starts at 1, and each further tag adds 1.
     */
    private void addQty(String code) {
        if (code != null) {
            Integer qty = consignmentQty.get(code);
            consignmentQty.put(code, qty == null ? 1 : qty + 1);
        }
    }

    /**
     * One line per item code, made of the code, three spaces, the qty label and the count; the
     * total below is tags, not codes.
     */
    private void showConsignment() {
        consignmentLines.clear();
        for (Map.Entry<String, Integer> entry : consignmentQty.entrySet()) {
            consignmentLines.add(entry.getKey() + "   " + getString(R.string.qty) + " " + entry.getValue());
        }
        consignmentAdapter.notifyDataSetChanged();
        tvCount.setText("" + consignmentTags.size());
    }

    private void storeConsignment() {
        // The current time in sqlitesortformat is passed along with both maps.
        ValueDAO.getInstance().insertConsignmentList(consignmentTags, consignmentQty, sqlitesortformat.format(new Date()));
        // ConsignmentListActivity pages up to this many rows.
        prefUtils.putConsignmentListCount(this, consignmentQty.size());
    }

    /**
     * Writes the report with the mapped columns to "Tagit Ice Advance/Consignment", then uploads
     * the count.
     */
    private void saveConsignment() {
        // Stores first, then builds the header from the labels of the checked columns only.
        // Example: both checked with A read twice and B once gives rows "A,2" and "B,1"; with
        // neither checked each line is empty.
        storeConsignment();
        boolean withCode = prefUtils.getConsignmentSerialNoCheck(this);
        boolean withQty = prefUtils.getConsignmentqtyCheck(this);
        List<String> header = new ArrayList<>();
        if (withCode) {
            header.add(prefUtils.getConsignmentSerialNo(this));
        }
        if (withQty) {
            header.add(prefUtils.getConsignmentEditQuantity(this));
        }
        // mkdirs is harmless when the folder already exists.
        File dir = new File(getExternalFilesDir(Constants.FOLDER_NAME), "Consignment");
        dir.mkdirs();
        // Names have one-second resolution, and append is false, so two saves in the same second
        // share a name and the second replaces the first.
        String fileName = "Consignment_" + new SimpleDateFormat("yyyy_MM_dd HH-mm-ss", Locale.US).format(new Date()) + ".csv";
        try (FileWriter fileWriter = new FileWriter(new File(dir, fileName), false)) {
            fileWriter.append(TextUtils.join(",", header)).append("\n");
            for (Map.Entry<String, Integer> entry : consignmentQty.entrySet()) {
                List<String> cells = new ArrayList<>();
                if (withCode) {
                    cells.add(entry.getKey());
                }
                if (withQty) {
                    cells.add(String.valueOf(entry.getValue()));
                }
                fileWriter.append(TextUtils.join(",", cells)).append("\n");
            }
            Toast.makeText(this, getString(R.string.s_files_successfully_saved), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.s_req_failed_try_again), Toast.LENGTH_SHORT).show();
        }

        // The upload below runs whether or not the file was written.
        UpdateConsignmentHolder holder = new UpdateConsignmentHolder();
        holder.setUser_Name(prefUtils.getUserName(this));
        holder.setTotalScanned(consignmentTags.size());
        // Whole seconds between first and last read, truncated. Example: 10,000 ms to 75,500 ms
        // gives 65. It stays 0 when nothing has been read since the screen opened or was cleared.
        holder.setTimeTaken((int) ((lastScanTime - firstScanTime) / 1000));
        holder.setDateTime(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date()));
        // An empty string is sent when no location is known.
        holder.setGPSLocation(userLocation == null ? "" : UserUtils.getLocation(userLocation, this));
        // Stays up until either callback dismisses it.
        spotAlertDialogSavingDataFromCloud.show();
        apiCall.callInsertConsignmentData(gson.toJson(holder)).enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                spotAlertDialogSavingDataFromCloud.dismiss();
                // A non-2xx response gets the same failure toast as a network failure.
                if (response.isSuccessful()) {
                    Toast.makeText(ConsignmentActivity.this, getString(R.string.s_success_upload), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ConsignmentActivity.this, getString(R.string.s_req_failed_try_again), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                spotAlertDialogSavingDataFromCloud.dismiss();
                Toast.makeText(ConsignmentActivity.this, getString(R.string.s_req_failed_try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
