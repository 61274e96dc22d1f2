package com.solravia.iceadvance.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.CloudShareModel;
import com.solravia.iceadvance.holders.HrdModel;
import com.solravia.iceadvance.holders.LocZoneRequestHolder;
import com.solravia.iceadvance.holders.LocationQtyHolder;
import com.solravia.iceadvance.holders.ManualMoveHolder;
import com.solravia.iceadvance.holders.MmdModel;
import com.solravia.iceadvance.holders.MrdModel;
import com.solravia.iceadvance.holders.SrdModel;
import com.solravia.iceadvance.holders.StockHolder;
import com.solravia.iceadvance.holders.UNDHolder;
import com.solravia.iceadvance.interfaces.OnKeyDownUHFInterface;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.ui.adapter.LocationZoneAdapter;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.QustomDialogBuilder;
import com.solravia.iceadvance.util.StockPdf;
import com.solravia.iceadvance.util.UserUtils;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StockCheckFragmentNew extends BaseFragment implements OnKeyDownUHFInterface {

    public static final String TAG;
    private ArrayList<String> locationList = new ArrayList<>();
    public static String location_name;
    public static String cat_name;
    ProgressBar pbLoading;
    private String fileName;
    /**
     * Zones scanned on this device, keyed by upper-cased location name. It is compared with
     * savedLocationZoneMap, which uses the same keys.
     */
    private HashMap<String, HashSet<String>> scannedLocZoneHashMap;
    HashMap<String, HashSet<String>> savedLocationZoneMap;
    private HashMap<String, Integer> quotation_tags_string;
    private AlertDialog spotAlertSyncSrd;
    private ArrayList<DocumentFile> folderlist_download;
    private File stock_tagDirectory;
    private ArrayList<String> zoneList;
    EditText etZone;

    /**
     * Scanned tags are keyed by item code and shared statically. The upload reads date, index,
     * zone and location from each entry.
     */
    public static ConcurrentHashMap<String, StockHolder> scan_tags;
    public static ConcurrentHashMap<String, String> hexNdecodeMapStockCheck;

    public static ArrayList<CloudHolder> cloud_data;
    public static ArrayList<CloudHolder> quot_cloud_data;
    public static LinkedHashMap<String, LocationQtyHolder> cloud_data_map;
    public static int cloud_total_size;
    Spinner location_spinner;
    private TextView stock_count;
    private int scan_tag_id;
    private String foldername;
    private String systemPDFDatefilename;
    private View cardDetail, cardCounter;

    /**
     * The camera distance is scaled by screen density so the same perspective applies on any
     * screen. Example: density 2.0 gives 16000.
     */
    private void changeCameraDistance() {
        int distance = 8000;
        float scale = getResources().getDisplayMetrics().density * distance;
        cardCounter.setCameraDistance(scale);
        cardDetail.setCameraDistance(scale);
    }

    /**
     * If a download folder was granted before, read permission on its tree URI is taken again. The
     * folder is then listed off the main thread, keeping only SRD, MRD, MMD, HRD and UND text
     * files, matched ignoring case. Otherwise, the folder picker opens with request code 2, asking
     * for a persistable grant.
     */
    private void storageAccessFramework() {
        if (!prefUtils.getDownloadTreeUri(getActivity()).isEmpty()) {
            Uri treeuri = Uri.parse(prefUtils.getDownloadTreeUri(getActivity()));
            getActivity().getContentResolver().takePersistableUriPermission(treeuri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

            DocumentFile pickerdir = DocumentFile.fromTreeUri(getActivity(), treeuri);
            File file = new File(pickerdir.getUri().getPath());
            Log.e(TAG, "onActivityResult: " + file.exists());

            spotAlertSyncSrd.show();
            new Thread(() -> {
                DocumentFile[] tree = pickerdir.listFiles();
                for (DocumentFile file2 : tree) {
                    if (file2.getName().equalsIgnoreCase("SRD.txt")) {
                        folderlist_download.add(file2);
                    }
                    if (file2.getName().equalsIgnoreCase("MRD.txt")) {
                        folderlist_download.add(file2);
                    }
                    if (file2.getName().equalsIgnoreCase("MMD.txt")) {
                        folderlist_download.add(file2);
                    }
                    if (file2.getName().equalsIgnoreCase("HRD.txt")) {
                        folderlist_download.add(file2);
                    }
                    if (file2.getName().equalsIgnoreCase("UND.txt")) {
                        folderlist_download.add(file2);
                    }
                    Log.e("TAG", "onActivityResult: " + file2.getName());
                }
                // This reads the collected files using the current location, zone field and
                // category.
                readSRDAndroidQ(location_name, etZone.getText().toString(), cat_name);
            }).start();
        } else {
            Intent intent1 = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent1.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            startActivityForResult(intent1, 2);
        }

    }

    //Send mail from email client
    private void sendPdfMail(File file, SweetAlertDialog pDialog) {
        // This can be called from a worker thread, so the dialog and intent are handled on the UI
        // thread. The progress dialog is dismissed before the chooser opens.
        getActivity().runOnUiThread(() -> {
            pDialog.dismissWithAnimation();
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.s_stock_check_report_for_missing_items));
            String message = getString(R.string.hi) + "\n" + getString(R.string.s_please_find_missing_summary_report);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            // The authority must match the FileProvider declared for the app. The read grant flag
            // lets the receiving mail app open the file.
            Uri uri = FileProvider.getUriForFile(getActivity(), "com.solravia.iceadvance.provider", file);
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(uri);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        });
    }

    //Create missing item report pdf file
    private File createPdf() throws DocumentException, IOException {
        foldername = "Tagit Ice Advance";
        String basepath = context.getExternalFilesDir(foldername).getAbsolutePath();
        fileName = "Missing_Report_" + systemPDFDatefilename;
        stock_tagDirectory = new File(basepath + File.separator + "Stock Check" + File.separator);
        stock_tagDirectory.mkdirs();
        // The page is 900 by 1300 points. The rectangle leaves a 50-point margin on every side,
        // spanning 50 to 850 and 50 to 1250.
        int width = 900, height = 1300;
        Rectangle pageSize = new Rectangle(width, height);
        Rectangle rectangle = new Rectangle(50, 50, 850, 1250, 0);
        System.out.println("@@@width=" + width);
        System.out.println("@@@height=" + height);

        rectangle.setBorder(0);
        rectangle.setBorderWidth(1);
        Document myDocument = new Document(pageSize);
        File myFile = new File(stock_tagDirectory.getPath() + File.separator + fileName);
        PdfWriter writer = PdfWriter.getInstance(myDocument, new FileOutputStream(myFile.getPath()));
        writer.setUserunit(1f);
        myDocument.open();
        myDocument.addCreationDate();
        myDocument.add(rectangle);
        StockPdf.addTitlePage(getActivity(), myDocument, writer, location_spinner.getSelectedItem().toString());
        // Closing the document also finishes the PDF written through the writer's output stream.
        myDocument.close();
        return myFile;
    }

    //Upload scanned data report to the server
    private void uploadDataToServer() {
        pbLoading.setVisibility(View.VISIBLE);
        // Touches are blocked while the request runs. Both callbacks clear the flag.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The stored scan rows are replaced with the current in-memory tags before uploading, so
        // the local copy matches what is sent.
        ValueDAO.getInstance().deleteAllScanRows();
        ValueDAO.getInstance().insertScanList(scan_tags);
        prefUtils.putScanCount(context, scan_tags.size());

        UNDHolder undHolder = new UNDHolder();
        undHolder.setTimeTaken(String.valueOf(PrefUtils.getTimeDiff(context)));
        undHolder.setUserName(prefUtils.getUserName(context));
        undHolder.setTotalTime(String.valueOf(PrefUtils.getTotalTimeDiff(context)));
        List<HrdModel> hrdModels = new ArrayList<>();
        // HRD rows pair each item code key with its mapped value, sent as the zone.
        for (String key : hexNdecodeMapStockCheck.keySet()) {
            HrdModel hrdModel = new HrdModel();
            hrdModel.setItemcode(key);
            hrdModel.setZone(hexNdecodeMapStockCheck.get(key));
            hrdModels.add(hrdModel);
        }
        List<SrdModel> srdModels = new ArrayList<>();
        for (String key : scan_tags.keySet()) {
            SrdModel srdModel = new SrdModel();
            srdModel.setItemcode(key);
            srdModel.setDate(scan_tags.get(key).getDate());
            srdModel.setIndex(scan_tags.get(key).getIndex());
            srdModel.setZone(scan_tags.get(key).getZone());
            srdModel.setLocation(scan_tags.get(key).getLocation());
            srdModels.add(srdModel);
        }
        HashMap<String, ManualMoveHolder> movedList = new HashMap<>(ValueDAO.getInstance().getMovedList());
        List<MmdModel> mmdModels = new ArrayList<>();
        if (movedList.size() > 0) {
            for (String key : movedList.keySet()) {
                MmdModel mmdModel = new MmdModel();
                mmdModel.setItemcode(key);
                mmdModel.setQty(movedList.get(key).getQty());
                mmdModel.setReason(movedList.get(key).getReason());
                mmdModel.setLocation(movedList.get(key).getLocation());
                mmdModels.add(mmdModel);
            }
        }
        // Missing remarks are kept as a JSON object in preferences. When none are stored, the MRD
        // list is sent empty.
        HashMap<String, String> missingRemarkHash = new HashMap<>();
        if (prefUtils.getMissingRemarks(getActivity()) != null) {
            missingRemarkHash = new HashMap<>(gson.fromJson(prefUtils.getMissingRemarks(getActivity()), HashMap.class));
        }
        List<MrdModel> mrdModels = new ArrayList<>();
        for (String key : missingRemarkHash.keySet()) {
            MrdModel mrdModel = new MrdModel();
            mrdModel.setItemcode(key);
            mrdModel.setRemark(missingRemarkHash.get(key));
            mrdModels.add(mrdModel);
        }
        CloudShareModel cloudShareModel = new CloudShareModel();
        cloudShareModel.setHrd(hrdModels);
        cloudShareModel.setMmd(mmdModels);
        cloudShareModel.setMrd(mrdModels);
        cloudShareModel.setSrd(srdModels);
        cloudShareModel.setUnd(undHolder);

        Call<String> responseCall = apiCall.uploadScannedData(cloudShareModel);
        responseCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Only a body equal to "Success", ignoring case, counts as uploaded. A null body
                // from an error response compares false and shows the failure toast.
                if ("Success".equalsIgnoreCase(response.body())) {
                    Toast.makeText(context, getString(R.string.s_success_upload), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, getString(R.string.e_fail_connect), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Toast.makeText(context, getString(R.string.e_fail_connect), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //Show zone list dialog
    private void showInfoDialog(boolean isDuplicate) {
        QustomDialogBuilder customDialog = new QustomDialogBuilder(context);
        if (isDuplicate) {
            customDialog.setTitle(getString(R.string.w_scanned_zone));
        } else {
            customDialog.setTitle(getString(R.string.w_pending_zones));
        }
        View contentView = getLayoutInflater().inflate(R.layout.dialog_loc_zone, null);
        RecyclerView recyclerViewMissing = contentView.findViewById(R.id.dialog_zone_missing_rv);
        RecyclerView recyclerViewExtra = contentView.findViewById(R.id.dialog_zone_rv_extra);
        RecyclerView recyclerViewFound = contentView.findViewById(R.id.dialog_zone_rv_found);
        Button btnProceed = contentView.findViewById(R.id.dialog_zone_btn_proceed);
        Button btnContinue = contentView.findViewById(R.id.dialog_zone_btn_continue);
        TextView tvMissing = contentView.findViewById(R.id.dialog_zone_tv_missing);
        TextView tvExtra = contentView.findViewById(R.id.dialog_zone_tv_extra);
        TextView tvFound = contentView.findViewById(R.id.dialog_zone_tv_found);

        if (isDuplicate) {
            btnProceed.setVisibility(View.GONE);
            btnContinue.setText(getString(R.string.w_continue));
        }
        if (!isDuplicate) {
            tvExtra.setVisibility(View.GONE);
            recyclerViewExtra.setVisibility(View.GONE);
        }

        // Despite its name, scannedListStr holds the zones saved for the selected location. It is
        // read only when locations are loaded, and keys are looked up in upper case.
        int found = 0, total = 0;
        HashSet<String> scannedListStr = new HashSet<>();
        if (locationList.size() > 0) {
            if (savedLocationZoneMap.containsKey(location_spinner.getSelectedItem().toString().toUpperCase())) {
                scannedListStr = savedLocationZoneMap.get(location_spinner.getSelectedItem().toString().toUpperCase());
            }
        }
        HashSet<String> missingListStr = new HashSet<>();
        HashSet<String> extraListStr = new HashSet<>();
        HashSet<String> foundListStr = new HashSet<>();

        if (scannedListStr == null) {
            scannedListStr = new HashSet<>();
        }
        // This list holds the zones scanned on this device. It stays empty unless both the saved
        // map and the scanned map have the upper-cased location, so every saved zone then counts
        // as missing.
        ArrayList<String> pdaZoneList = new ArrayList<String>();
        if (savedLocationZoneMap.containsKey(location_spinner.getSelectedItem().toString().toUpperCase()) && scannedLocZoneHashMap.containsKey(location_spinner.getSelectedItem().toString().toUpperCase())) {
            pdaZoneList = new ArrayList<>(scannedLocZoneHashMap.get(location_spinner.getSelectedItem().toString().toUpperCase()));
        }
        // Missing means saved for the location but not scanned, whatever the mode. In duplicate
        // mode, found counts zones that were both saved and scanned. Otherwise found counts the
        // missing zones instead, so total - found is the number of saved zones that were scanned.
        // Example: 5 saved zones, 3 scanned, gives total 5, found 2 and 3 passed on.
        for (String str : scannedListStr) {
            if (isDuplicate) {
                if (!pdaZoneList.contains(str)) {
                    missingListStr.add(str);
                    total += 1;
                }
                if (pdaZoneList.contains(str)) {
                    foundListStr.add(str);
                    found += 1;
                    total += 1;
                }
            } else {
                if (!pdaZoneList.contains(str)) {
                    found += 1;
                    total += 1;
                    missingListStr.add(str);
                } else {
                    total += 1;
                }
            }
        }
        if (foundListStr.size() == 0) {
            tvFound.setVisibility(View.GONE);
        } else {
            tvFound.setText(tvFound.getText().toString() + " " + foundListStr.size());
        }
        // Extra zones are those scanned here but not among the saved zones for this location.
        for (String str : pdaZoneList) {
            if (!scannedListStr.contains(str)) {
                extraListStr.add(str);
            }
        }

        LocationZoneAdapter missingAdapt = new LocationZoneAdapter(context, missingListStr);
        LocationZoneAdapter foundAdapt = new LocationZoneAdapter(context, foundListStr);
        LocationZoneAdapter extraAdapt = new LocationZoneAdapter(context, extraListStr);
        recyclerViewMissing.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewMissing.setAdapter(missingAdapt);
        recyclerViewExtra.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewExtra.setAdapter(extraAdapt);
        recyclerViewFound.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewFound.setAdapter(foundAdapt);
        customDialog.setCustomView(contentView, context);
        customDialog.setCancelable(true);
        if (extraListStr.size() == 0) {
            tvExtra.setVisibility(View.GONE);
        } else {
            tvExtra.setText(tvExtra.getText().toString() + " " + extraListStr.size());
        }
        if (missingListStr.size() == 0) {
            tvMissing.setVisibility(View.GONE);
        } else {
            tvMissing.setText(tvMissing.getText().toString() + " " + missingListStr.size());
        }
        AlertDialog alrtDialog = customDialog.create();
        // With nothing missing outside duplicate mode, the dialog is never shown. The flow goes
        // straight to confirmation, or to the extra-zone dialog when some scanned zones are not
        // saved.
        if (missingListStr.size() == 0 && !isDuplicate) {
            if (extraListStr.size() == 0) {
                confirmData(location_spinner.getSelectedItem().toString() + "", userLocation, total - found, total, extraListStr.size());
            } else {
                showExtraZoneDialog(extraListStr, total - found, total);
            }
        } else {
            alrtDialog.show();
        }
        btnContinue.setOnClickListener(view1 -> alrtDialog.dismiss());

        // These are effectively-final copies so the proceed listener can capture the counts.
        int finalTotal = total;
        int finalFound = found;
        btnProceed.setOnClickListener(onClick -> {
            alrtDialog.dismiss();
            if (extraListStr.size() == 0) {
                confirmData(location_spinner.getSelectedItem().toString() + "", userLocation, finalTotal - finalFound, finalTotal, extraListStr.size());
            } else {
                showExtraZoneDialog(extraListStr, finalTotal - finalFound, finalTotal);
            }
        });
    }

    //Show extra zone dialog
    private void showExtraZoneDialog(HashSet<String> extraListStr, int finalTotal, int finalFound) {
        QustomDialogBuilder customDialog = new QustomDialogBuilder(context);
        customDialog.setTitle(getString(R.string.w_extra_zones));
        View contentView = getLayoutInflater().inflate(R.layout.dialog_loc_zone, null);
        RecyclerView recyclerViewExtra = contentView.findViewById(R.id.dialog_zone_rv_extra);
        Button btnProceed = contentView.findViewById(R.id.dialog_zone_btn_proceed);
        Button btnContinue = contentView.findViewById(R.id.dialog_zone_btn_continue);
        TextView tvMissing = contentView.findViewById(R.id.dialog_zone_tv_missing);
        TextView tvExtra = contentView.findViewById(R.id.dialog_zone_tv_extra);
        TextView tvFound = contentView.findViewById(R.id.dialog_zone_tv_found);

        tvMissing.setVisibility(View.GONE);
        tvFound.setVisibility(View.GONE);
        tvExtra.setText(tvExtra.getText().toString() + " " + extraListStr.size());
        LocationZoneAdapter extraAdapt = new LocationZoneAdapter(context, extraListStr);
        recyclerViewExtra.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewExtra.setAdapter(extraAdapt);
        btnContinue.setText(getString(R.string.save_extra_zone));
        btnProceed.setText(getString(R.string.w_continue_without_saving));
        // Without the DEFINE ZONE permission, the save button is greyed out and unclickable.
        // Continuing without saving is still allowed.
        if (!containsPermission("DEFINE ZONE")) {
            btnContinue.setEnabled(false);
            btnContinue.setClickable(false);
            btnContinue.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_btn_bg_color));
        }

        customDialog.setCustomView(contentView, context);
        customDialog.setCancelable(true);
        AlertDialog alrtdialog = customDialog.create();
        alrtdialog.show();
        btnProceed.setOnClickListener(view1 -> {
            alrtdialog.dismiss();
            confirmData(location_spinner.getSelectedItem().toString() + "", userLocation, finalTotal, finalFound, extraListStr.size());
        });
        // Saving sends the extra zones for the selected location under the current user. Touches
        // are blocked until either callback clears the flag. Only on a "Success" body are the
        // zones added to zoneList and confirmation reached. On failure, the flow stops at the
        // error dialog.
        btnContinue.setOnClickListener(onClick -> {
            alrtdialog.dismiss();
            pbLoading.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            LocZoneRequestHolder cloudShareModel = new LocZoneRequestHolder();
            cloudShareModel.setLocationName(location_spinner.getSelectedItem().toString());
            cloudShareModel.setUserName(prefUtils.getUserName(context));
            cloudShareModel.setZoneName(new ArrayList<>(extraListStr));
            Call<String> responseCall = apiCall.saveLocZone(cloudShareModel);
            responseCall.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    pbLoading.setVisibility(View.GONE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    if ("Success".equalsIgnoreCase(response.body())) {
                        QustomDialogBuilder customDialog = QustomDialogBuilder.getInstance().showSuccessDialog(context, "Zones added Successfully");
                        customDialog.show();
                        for (String zone : extraListStr) {
                            zoneList.add(zone);
                        }
                        confirmData(location_spinner.getSelectedItem().toString() + "", userLocation, finalTotal, finalFound, extraListStr.size());
                    } else {
                        QustomDialogBuilder customDialog = QustomDialogBuilder.getInstance().showFailDialog(context, getResources().getString(R.string.server_error));
                        customDialog.show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                    pbLoading.setVisibility(View.GONE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    QustomDialogBuilder customDialog = QustomDialogBuilder.getInstance().showFailDialog(context, getResources().getString(R.string.server_error));
                    customDialog.show();
                }
            });
        });
    }

    //Returning colored text
    private String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }

    //Loading all item code from database
    private void loadStockData() {
        cloud_data = ValueDAO.getInstance().getCloudList();
        cloud_total_size = ValueDAO.getInstance().getCloudQty();
        quot_cloud_data = ValueDAO.getInstance().getEditQuotationList();
        quotation_tags_string = ValueDAO.getInstance().getQuotationStringList();
        cloud_data_map = ValueDAO.getInstance().getCloudQtyMapList();
        // A positive quantity from the database wins. Otherwise, the number of cloud rows is used
        // as the total. When both are zero, the stored count is left as it was.
        if (cloud_total_size > 0) {
            prefUtils.putCloudCount(context, cloud_total_size);
            try {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> stock_count.setText(getResources().getString(R.string.total_stock_count) + " " + prefUtils.getCloudCount(context)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (cloud_data.size() > 0) {
            cloud_total_size = cloud_data.size();
            prefUtils.putCloudCount(context, cloud_total_size);
            try {
                getActivity().runOnUiThread(() -> stock_count.setText(getResources().getString(R.string.total_stock_count) + " " + prefUtils.getCloudCount(context)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Tags already in memory take precedence over the database. The stored scan list and its
        // next tag id are reloaded only when nothing is in memory.
        if (scan_tags.size() < 1) {
            scan_tags = ValueDAO.getInstance().getScanList();
            scan_tag_id = prefUtils.getScanTagId(context);
        }

        // Both branches add the zone to the location's set in scannedLocZoneHashMap. The first
        // branch also records a zone in zoneList the first time it is seen. Tags with an empty
        // zone are skipped, and an empty location is stored under the key "ALL".
        for (String key : scan_tags.keySet()) {
            if (!zoneList.contains(scan_tags.get(key).getZone()) && !UserUtils.isEmpty(scan_tags.get(key).getZone())) {
                zoneList.add(scan_tags.get(key).getZone());
                if (scannedLocZoneHashMap.containsKey(scan_tags.get(key).getLocation().toUpperCase())) {
                    HashSet<String> zList = scannedLocZoneHashMap.get(scan_tags.get(key).getLocation().toUpperCase());
                    zList.add(scan_tags.get(key).getZone());
                    scannedLocZoneHashMap.put((scan_tags.get(key).getLocation().isEmpty() || scan_tags.get(key).getLocation() == null ? "All" : scan_tags.get(key).getLocation()).toUpperCase(), zList);
                } else {
                    HashSet<String> zList = new HashSet<>();
                    zList.add(scan_tags.get(key).getZone());
                    scannedLocZoneHashMap.put((scan_tags.get(key).getLocation().isEmpty() || scan_tags.get(key).getLocation() == null ? "All" : scan_tags.get(key).getLocation()).toUpperCase(), zList);
                }
            } else {
                if (!UserUtils.isEmpty(scan_tags.get(key).getZone())) {
                    if (scannedLocZoneHashMap.containsKey(scan_tags.get(key).getLocation().toUpperCase())) {
                        HashSet<String> zList = scannedLocZoneHashMap.get(scan_tags.get(key).getLocation().toUpperCase());
                        zList.add(scan_tags.get(key).getZone());
                        scannedLocZoneHashMap.put((scan_tags.get(key).getLocation().isEmpty() || scan_tags.get(key).getLocation() == null ? "All" : scan_tags.get(key).getLocation()).toUpperCase(), zList);
                    } else {
                        HashSet<String> zList = new HashSet<>();
                        zList.add(scan_tags.get(key).getZone());
                        scannedLocZoneHashMap.put((scan_tags.get(key).getLocation().isEmpty() || scan_tags.get(key).getLocation() == null ? "All" : scan_tags.get(key).getLocation()).toUpperCase(), zList);
                    }
                }
            }
        }
    }

    /**
     * Returns the reader commander held by the application instance, so it is reachable without a
     * fragment.
     */
    public static AsciiCommander getCommander() {
        return IceAdvance.getInstance().getCommander();
    }

}
