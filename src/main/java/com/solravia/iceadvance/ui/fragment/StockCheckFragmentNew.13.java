package com.solravia.iceadvance.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;
import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.gson.reflect.TypeToken;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.ExtraHolder;
import com.solravia.iceadvance.holders.FoundTags;
import com.solravia.iceadvance.holders.MismatchTags;
import com.solravia.iceadvance.holders.StockCheckDetails;
import com.solravia.iceadvance.holders.StockHolder;
import com.solravia.iceadvance.interfaces.OnKeyDownUHFInterface;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that closes a stock check: it stops the scan timers, uploads the results when backup is
 * on, and shares the saved report by email. The result collections and timer fields are static, so
 * every instance shares them.
 */
public class StockCheckFragmentNew extends BaseFragment implements OnKeyDownUHFInterface {
    public static final String TAG;

    /**
     * Times are epoch milliseconds. A start value of 0 means no session is running, and the stop
     * paths check it before adding elapsed time.
     */
    public static long strtstdt, endstdt, startScanTime, endScanTime, totalStartScanTime, totalEndScanTime;
    public static long diffScanTime = 0l;
    public static ConcurrentHashMap<String, StockHolder> scan_tags;
    public static Handler handlerTimer;
    public static int missing_size, extra_size, missmatch_size;
    public static ArrayList<CloudHolder> found_tags;
    public static HashSet<ExtraHolder> extra_tags;
    public static ArrayList<CloudHolder> missing_tags;
    public static ArrayList<CloudHolder> missmatch_tags;
    ProgressBar pbLoading;
    private String stock_filename;

    private AlertDialog spotAlertDialog;
    private Handler handlerTotalTimer;

    private double TFGross_Wt;

    private double TFNet_Wt;

    private double TFDia_Wt;

    private double TFSt_Wt;

    private double TFGold_Oth_Wt;

    private double TFTag_Price;

    private double TFCarat;

    private double TFDia_pcs;

    private double TFOt_st_Wt;

    private double TFSilver_Wt;

    private double TFPearl_wt_pcs;

    private double TFPrice_2;

    private double TMGross_Wt;

    private double TMNet_Wt;

    private double TMDia_Wt;

    private double TMSt_Wt;

    private double TMGold_Oth_Wt;

    private double TMTag_Price;

    private double TMCarat;

    private double TMDia_pcs;

    private double TMOt_st_Wt;

    private double TMSilver_Wt;

    private double TMPearl_wt_pcs;

    private double TMPrice_2;

    private double TMiGross_Wt;

    private double TMiNet_Wt;

    private double TMiDia_Wt;

    private double TMiSt_Wt;

    private double TMiGold_Oth_Wt;

    private double TMiTag_Price;

    private double TMiCarat;

    private double TMiDia_pcs;

    private double TMiOt_st_Wt;

    private double TMiSilver_Wt;

    private double TMiPearl_wt_pcs;

    private double TMiPrice_2;
    private Runnable timerRunnable, totalTimerRunnable;
    private long totalDiffScanTime;
    private ArrayList<String> usernameList;
    private ArrayList<String> timeTakenList;
    private ArrayList<String> totalTimeList;

    ArrayList<Uri> multiple_files;


    /**
     * Shares the saved stock report file together with the given file. The body summarises counts,
     * users, location and averaged total time.
     */
    public void stockSendMail(String filename) {
        // A saved report is required. Failed uploads set this back to null.
        if (this.stock_filename != null) {
            long dt = System.currentTimeMillis();
            String currentTime = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US).format(new Date(dt));
            String username;
            if (!TextUtils.isEmpty(prefUtils.getslaveUsernameList(context))) {
                usernameList.clear();
                usernameList.addAll(gson.fromJson(prefUtils.getslaveUsernameList(context), new TypeToken<ArrayList<String>>() {
                }.getType()));
            }
            if (usernameList.size() == 0) {
                username = prefUtils.getUserName(context);
            } else {
                StringBuilder usernames = new StringBuilder();
                // The local user comes first and each name is followed by ";". The last character
                // is then dropped, giving for example "a;b;c".
                usernames.append(prefUtils.getUserName(context) + ";");
                for (String s : usernameList) {
                    usernames.append(s + ";");
                }
                username = UserUtils.removeLastChar(usernames.toString());
            }

            String location = "";

            if (userLocation != null) {
                location = UserUtils.getLocation(userLocation, context);
            }

            int stockCount = prefUtils.getCloudCount(context), scanCount = prefUtils.getFoundCount(context), missingCount = missing_size,
                    extraCount = extra_size, mismatchCount = missmatch_size;

            String timeTaken = "";
            // Stored values of 10 or less leave the time text empty.
            if (PrefUtils.getTimeDiff(context) > 10) {
                timeTaken = UserUtils.covertTimestamp(PrefUtils.getTimeDiff(context));
            }
            if (!TextUtils.isEmpty(prefUtils.getslaveTimeTakenList(context))) {
                timeTakenList.clear();
                timeTakenList.addAll(gson.fromJson(prefUtils.getslaveTimeTakenList(context), new TypeToken<ArrayList<String>>() {
                }.getType()));
            }
            if (timeTakenList.size() > 0) {
                double sum = PrefUtils.getTimeDiff(context);
                for (int i = 0; i < timeTakenList.size(); i++) {
                    // Each slave entry must be a whole number string. Long.parseLong throws
                    // NumberFormatException otherwise, and nothing in this method catches it.
                    sum += Long.parseLong(timeTakenList.get(i));
                }
                // The local device counts as one more entry in the divisor. For example, a local
                // 60000 with slave entries "30000" and "90000" gives 180000 / 3 = 60000.
                double average = sum / (timeTakenList.size() + 1);
                timeTaken = UserUtils.covertTimestamp(Math.round(average));
            }
            // Falls back to the scan time when no slave total times are available
            String totalTime = timeTaken;

            if (!TextUtils.isEmpty(prefUtils.getslaveTotalTimeList(context))) {
                totalTimeList.clear();
                totalTimeList.addAll(gson.fromJson(prefUtils.getslaveTotalTimeList(context), new TypeToken<ArrayList<String>>() {
                }.getType()));
            }
            if (totalTimeList.size() > 0) {
                double sum = PrefUtils.getTotalTimeDiff(context);
                for (int i = 0; i < totalTimeList.size(); i++) {
                    sum += Long.parseLong(totalTimeList.get(i));
                }
                double average = sum / (totalTimeList.size() + 1);
                totalTime = UserUtils.covertTimestamp(Math.round(average));
            }

            multiple_files.clear();
            // Both paths get a file URI prefix only so getPath can recover them for FileProvider
            // below.
            multiple_files.add(Uri.parse("file:///" + this.stock_filename));
            multiple_files.add(Uri.parse("file:///" + filename));

            final ArrayList<Uri> newUris = new ArrayList<>();

            for (int i = 0; i < multiple_files.size(); i++) {
                Uri newUri = FileProvider.getUriForFile(
                        context,
                        "com.solravia.iceadvance.provider",//This should match android:authorities in your manifest
                        new File(multiple_files.get(i).getPath())
                );
                newUris.add(newUri);
            }
            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            // This MIME type limits the chooser to apps that accept email messages.
            emailIntent.setType("message/rfc822");
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, newUris);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.stock_check_report));
            // Extra and mismatch counts are only reported in this mode. Otherwise they appear as
            // dashes.
            if (IceAdvance.isExtraMismatch) {
                emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.hi) + "\n" + getString(R.string.s_please_find_stock_check_sreport) + "\nDate: " + currentTime + "\nDone By: " + username + "\nLocation: " + location + "\nTotal Stock: " + stockCount + "\nFound: " + scanCount + "\nMissing: " + missingCount + "\nExtra: " + extraCount + "\nMismatch: " + mismatchCount + "\nTotal time taken: " + totalTime + "\n\n\n\n" + getString(R.string.report_generated_by));
            } else {
                emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.hi) + "\n" + getString(R.string.s_please_find_stock_check_sreport) + "\nDate: " + currentTime + "\nDone By: " + username + "\nLocation: " + location + "\nTotal Stock: " + stockCount + "\nFound: " + scanCount + "\nMissing: " + missingCount + "\nExtra: " + "-" + "\nMismatch: " + "- " + "\nTotal time taken: " + totalTime + "\n\n\n\n" + getString(R.string.report_generated_by));
            }
            // If no app accepts the intent, this throws ActivityNotFoundException.
            startActivity(emailIntent);
        } else {
            Toast.makeText(context, getString(R.string.s_please_save_stock_check_toshare), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        if (startScanTime != 0) {
            endScanTime = Calendar.getInstance().getTimeInMillis();
            diffScanTime = endScanTime - startScanTime;

            // Adds this session to the stored total, so each stop and restart accumulates.
            // Resetting startScanTime afterwards keeps a second onStop from adding the same span
            // again.
            diffScanTime += PrefUtils.getTimeDiff(context);

            handlerTimer.removeCallbacks(timerRunnable);
            prefUtils.saveTimeDiff(context, diffScanTime);
            startScanTime = 0;
            endScanTime = 0;
        }

        if (pbLoading != null) {
            pbLoading.setVisibility(View.GONE);
        }

        // Clears the untouchable flag that confirmData sets before an upload, so the window does
        // not stay unresponsive if the fragment stops mid-request.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Same accumulation as StopCounterTimer. Because both reset totalStartScanTime to 0,
        // calling both saves the total only once.
        if (totalStartScanTime != 0) {
            totalEndScanTime = Calendar.getInstance().getTimeInMillis();
            totalDiffScanTime = totalEndScanTime - totalStartScanTime;
            totalDiffScanTime += PrefUtils.getTotalTimeDiff(context);
            handlerTotalTimer.removeCallbacks(totalTimerRunnable);
            prefUtils.saveTotalTimeDiff(context, totalDiffScanTime);
            totalStartScanTime = 0;
            totalEndScanTime = 0;
        }

        super.onDestroy();
    }

    /**
     * Entry point once scanning is confirmed. It stops the total timer first, so the stored total
     * already includes this session when the report reads it.
     */
    public void confirmData(String locString, Location location, int scanCount, int totalCount, int extraCount) {

        StopCounterTimer();
        userLocation = location;
        // Nothing has been processed yet. Raw scans without processing get a different warning
        // than an empty scan.
        if (found_tags.size() == 0 && extra_tags.size() == 0 && missmatch_tags.size() == 0) {
            if (scan_tags.size() > 0) {
                final SweetAlertDialog p = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, true);
                p.setTitleText(getString(R.string.w_send))
                        .setContentText(getString(R.string.s_pls_process))
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            } else {
                final SweetAlertDialog p = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, true);
                p.setTitleText(getString(R.string.w_send))
                        .setContentText(getString(R.string.send_comment))
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            }

        } else {
            // Handler() binds to the calling thread's looper, so the work runs on a later pass
            // after confirmData returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // With backup on, the window ignores touches until the upload callback clears
                    // the flag. Without backup, results are shown right away.
                    if (PrefUtils.getBackupStatus(context)) {
                        requireActivity().getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        if (PrefUtils.getSaveZoneForMissing(context)) {
                            updateStockDetailsWithFoundZone(locString, scanCount, totalCount, extraCount);
                        } else {
                            updateStockDetails(locString, scanCount, totalCount, extraCount);
                        }
                    } else {
                        getStockCheckCount();
                        displayAlertDialog(scanCount, totalCount, extraCount);
                    }
                }
            });
        }
    }

    /**
     * Stops the overall timer and adds the running span to the stored total. It does nothing when
     * no total session is running.
     */
    public void StopCounterTimer() {
        if (totalStartScanTime != 0) {
            totalEndScanTime = Calendar.getInstance().getTimeInMillis();
            totalDiffScanTime = totalEndScanTime - totalStartScanTime;
            totalDiffScanTime += PrefUtils.getTotalTimeDiff(context);
            handlerTotalTimer.removeCallbacks(totalTimerRunnable);
            prefUtils.saveTotalTimeDiff(context, totalDiffScanTime);
            totalStartScanTime = 0;
            totalEndScanTime = 0;
        }
    }


    /**
     * Builds the report with found zones, missing remarks and the weight and price totals, then
     * posts it. The progress dialog stays open until a callback dismisses it.
     */
    private void updateStockDetailsWithFoundZone(String locationDet, int scanCount, int totalCount,
                                                 int extraScanCount) {
        spotAlertDialog.show();

        long millis;
        endstdt = System.currentTimeMillis();
        long diff = endstdt - strtstdt;
        millis = diff / 1000;
        String sec = String.valueOf((int) millis % 60);
        StringBuffer sb = new StringBuffer();
        sb.append(sec + "s");
        List<MismatchTags> listMissing = new ArrayList<>();
        List<MismatchTags> listMismatch = new ArrayList<>();
        List<FoundTags> foundTags = new ArrayList<>();
        StockCheckDetails strdet = new StockCheckDetails();
        try {
            String username, timeTaken = "", totalTime = "";
            if (PrefUtils.getTimeDiff(context) > 10) {
                timeTaken = UserUtils.covertTimestamp(PrefUtils.getTimeDiff(context));
            }
            if (PrefUtils.getTotalTimeDiff(context) > 10) {
                totalTime = UserUtils.covertTimestamp(PrefUtils.getTotalTimeDiff(context));
            }
            long dt = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);
            String currentTime = sdf.format(new Date(dt));
            if (!TextUtils.isEmpty(prefUtils.getslaveUsernameList(context))) {
                usernameList.clear();
                usernameList.addAll(gson.fromJson(prefUtils.getslaveUsernameList(context), new TypeToken<ArrayList<String>>() {
                }.getType()));
            }
            if (!TextUtils.isEmpty(prefUtils.getslaveTimeTakenList(context))) {
                timeTakenList.clear();
                timeTakenList.addAll(gson.fromJson(prefUtils.getslaveTimeTakenList(context), new TypeToken<ArrayList<String>>() {
                }.getType()));
            }
            if (!TextUtils.isEmpty(prefUtils.getslaveTotalTimeList(context))) {
                totalTimeList.clear();
                totalTimeList.addAll(gson.fromJson(prefUtils.getslaveTotalTimeList(context), new TypeToken<ArrayList<String>>() {
                }.getType()));
            }
            // Any non-empty slave list switches every field to the multi-device form: averaged
            // times and joined usernames. Otherwise only local values are used.
            if (usernameList.size() != 0 || timeTakenList.size() != 0 || totalTimeList.size() != 0) {
                StringBuilder usernames = new StringBuilder();
                usernames.append(prefUtils.getUserName(context) + ";");
                double timeSum = PrefUtils.getTimeDiff(context);
                double TotalSum = PrefUtils.getTotalTimeDiff(context);
                for (int i = 0; i < timeTakenList.size(); i++) {
                    timeSum += Long.parseLong(timeTakenList.get(i));
                }
                for (int i = 0; i < totalTimeList.size(); i++) {
                    TotalSum += Long.parseLong(totalTimeList.get(i));
                }
                double average = timeSum / (timeTakenList.size() + 1);
                double averageTotal = TotalSum / (totalTimeList.size() + 1);
                timeTaken = UserUtils.covertTimestamp(Math.round(average));
                totalTime = UserUtils.covertTimestamp(Math.round(averageTotal));
                for (String s : usernameList) {
                    usernames.append(s + ";");
                }
                username = UserUtils.removeLastChar(usernames.toString());
                strdet.setUsername(username);
                strdet.setTimeTaken(timeTaken);
                strdet.setTotalTime(totalTime);
            } else {
                username = prefUtils.getUserName(context);
                strdet.setUsername(username);
                strdet.setTimeTaken(timeTaken);
                strdet.setTotalTime(totalTime);
            }
            strdet.setScan(prefUtils.getScanCount(context));
            strdet.setFound(prefUtils.getFoundCount(context));
            strdet.setMoveToFoundCount(prefUtils.getMoveToFoundCount(context));
            strdet.setMissing(missing_size);
            strdet.setExtra(extra_size);
            strdet.setMismatch(missmatch_size);
            strdet.setDate(currentTime);
            strdet.setLocation(locationDet);
            strdet.setDefinedZones(totalCount);
            strdet.setScannedZones(scanCount);
            strdet.setExtraScannedZoneCount(extraScanCount);
            strdet.setGps(userLocation != null ? UserUtils.getLocation(userLocation, context) : "");

            Debug.e("%%%%", TFTag_Price);

            strdet.setTFGross_Wt(TFGross_Wt);

            strdet.setTFNet_Wt(TFNet_Wt);

            strdet.setTFDia_Wt(TFDia_Wt);

            strdet.setTFSt_Wt(TFSt_Wt);

            strdet.setTFGold_Oth_Wt(TFGold_Oth_Wt);

            strdet.setTFTag_Price(TFTag_Price);

            strdet.setTFCarat(TFCarat);

            strdet.setTFDia_pcs(TFDia_pcs);

            strdet.setTFOt_st_Wt(TFOt_st_Wt);

            strdet.setTFSilver_Wt(TFSilver_Wt);

            strdet.setTFPearl_wt_pcs(TFPearl_wt_pcs);

            strdet.setTFPrice_2(TFPrice_2);

            strdet.setTMGross_Wt(TMGross_Wt);

            strdet.setTMNet_Wt(TMNet_Wt);

            strdet.setTMDia_Wt(TMDia_Wt);

            strdet.setTMSt_Wt(TMSt_Wt);

            strdet.setTMGold_Oth_Wt(TMGold_Oth_Wt);

            strdet.setTMTag_Price(TMTag_Price);

            strdet.setTMCarat(TMCarat);

            strdet.setTMDia_pcs(TMDia_pcs);

            strdet.setTMOt_st_Wt(TMOt_st_Wt);

            strdet.setTMSilver_Wt(TMSilver_Wt);

            strdet.setTMPearl_wt_pcs(TMPearl_wt_pcs);

            strdet.setTMPrice_2(TMPrice_2);

            strdet.setTMiGross_Wt(TMiGross_Wt);

            strdet.setTMiNet_Wt(TMiNet_Wt);

            strdet.setTMiDia_Wt(TMiDia_Wt);

            strdet.setTMiSt_Wt(TMiSt_Wt);

            strdet.setTMiGold_Oth_Wt(TMiGold_Oth_Wt);

            strdet.setTMiTag_Price(TMiTag_Price);

            strdet.setTMiCarat(TMiCarat);

            strdet.setTMiDia_pcs(TMiDia_pcs);

            strdet.setTMiOt_st_Wt(TMiOt_st_Wt);

            strdet.setTMiSilver_Wt(TMiSilver_Wt);

            strdet.setTMiPearl_wt_pcs(TMiPearl_wt_pcs);

            strdet.setTMiPrice_2(TMiPrice_2);
            strdet.setStock_load_location(PrefUtils.getStockLoadLocation(context));
            System.out.println("stock loc=" + PrefUtils.getStockLoadLocation(context));
            HashMap<String, String> remarksHashMap = new HashMap<>();
            if (prefUtils.getMissingRemarks(context) != null) {
                // Remarks are keyed by item code. Items without a remark get "" rather than no
                // value.
                remarksHashMap.putAll(gson.fromJson(prefUtils.getMissingRemarks(context), HashMap.class));
            }
            int missingCount = 0;
            for (CloudHolder cloudHolder : missing_tags) {
                MismatchTags tags = new MismatchTags();
                tags.setIc(cloudHolder.getItem_Code());
                if (cloudHolder.getCategory() != null) {
                    tags.setCat(cloudHolder.getCategory());
                }
                if (cloudHolder.getItem_Description() != null) {
                    tags.setDsc(cloudHolder.getItem_Description());
                }

                tags.setPrc(cloudHolder.getTag_Price());
                tags.setQty(cloudHolder.getQty());
                tags.setWt(cloudHolder.getGross_Wt());
                tags.setAl(cloudHolder.getLocation_Name());
                // Missing is counted by quantity, not by item.
                missingCount += cloudHolder.getQty();
                if (remarksHashMap.containsKey(cloudHolder.getItem_Code())) {
                    tags.setRms(remarksHashMap.get(cloudHolder.getItem_Code()));
                } else {
                    tags.setRms("");
                }
                listMissing.add(tags);
            }
            for (CloudHolder foundHolder : found_tags) {
                // Found items carry only the code and zone.
                FoundTags foundTags1 = new FoundTags(foundHolder.getItem_Code(), foundHolder.getZone());
                foundTags.add(foundTags1);
            }
            int mismatchCount = 0;
            for (CloudHolder mismatchHolder : missmatch_tags) {
                MismatchTags tags = new MismatchTags();
                tags.setIc(mismatchHolder.getItem_Code());
                if (mismatchHolder.getCategory() != null) {
                    tags.setCat(mismatchHolder.getCategory());
                }
                if (mismatchHolder.getItem_Description() != null) {
                    tags.setDsc(mismatchHolder.getItem_Description());
                }
                tags.setPrc(mismatchHolder.getTag_Price());
                tags.setQty(mismatchHolder.getQty());
                tags.setWt(mismatchHolder.getGross_Wt());
                tags.setZone(mismatchHolder.getZone());
                tags.setAl(mismatchHolder.getLocation_Name());
                mismatchCount += mismatchHolder.getQty();
                listMismatch.add(tags);
            }
            // Quantity sums replace the item counts set earlier. For example, two missing items
            // with qty 3 and 1 report 4. The extra count stays extra_size.
            strdet.setMismatch(mismatchCount);
            strdet.setMissing(missingCount);
            strdet.setMissingItems(listMissing);
            strdet.setMismatchItems(listMismatch);
            strdet.setFoundItems(foundTags);
            strdet.setExtraItems(extra_tags);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Debug.e(TAG, strdet.getTFTag_Price());

        Debug.e(TAG, strdet.getTMTag_Price());

        // Spaces in the stock load location are turned into %20 before it is passed to the call.
        Call<String> call = apiCall.stockCheckReport(strdet.getStock_load_location().replaceAll(" ", "%20"), strdet);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("TAG", "onResponse: " + response.code() + response.body());
                spotAlertDialog.dismiss();
                requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // A body of "success" or "true", in any case, counts as saved. Any other body,
                // including none, is treated as a failure.
                if (response.body() != null && response.body().equalsIgnoreCase("success")) {
                    getStockCheckCount();
                    displayAlertDialog(scanCount, totalCount, extraScanCount);
                } else if (response.body() != null && response.body().equalsIgnoreCase("true")) {
                    getStockCheckCount();
                    displayAlertDialog(scanCount, totalCount, extraScanCount);
                } else {
                    // Clearing the filename makes stockSendMail show the save-first toast until a
                    // later save succeeds.
                    stock_filename = null;
                    SweetAlertDialog sd = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE, true);
                    sd.setTitleText("Save Failed")
                            .setContentText("please try again!")
                            .setConfirmClickListener(dialog -> dialog.dismissWithAnimation()).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                stock_filename = null;
                spotAlertDialog.dismiss();
                requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                getStockCheckCount();
                StockCheckFragmentNew.this.stock_filename = null;
                SweetAlertDialog sd = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE, true);
                sd.setTitleText("Save Failed")
                        .setContentText("please try again!")
                        .setConfirmClickListener(dialog -> dialog.dismissWithAnimation()).show();

            }
        });
    }
}
