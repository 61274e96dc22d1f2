package com.solravia.iceadvance.ui.fragment;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.gson.reflect.TypeToken;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.ExtraHolder;
import com.solravia.iceadvance.holders.MismatchTags;
import com.solravia.iceadvance.holders.StockCheckDetails;
import com.solravia.iceadvance.holders.StockHolder;
import com.solravia.iceadvance.interfaces.OnKeyDownUHFInterface;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.ui.activity.bluetooth.StockCountResponseModel;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.QustomDialogBuilder;
import com.solravia.iceadvance.util.UserUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StockCheckFragmentNew extends BaseFragment implements OnKeyDownUHFInterface
{

    public static ConcurrentHashMap<String, StockHolder> scan_tags;
    public static HashSet<ExtraHolder> extra_tags;
    public static ArrayList<CloudHolder> missing_tags;
    public static ArrayList<CloudHolder> missmatch_tags;
    public static long strtstdt;
    public static long endstdt;
    private double TFGross_Wt, TFNet_Wt, TFDia_Wt, TFSt_Wt, TFGold_Oth_Wt, TFTag_Price, TFCarat, TFDia_pcs, TFOt_st_Wt, TFSilver_Wt, TFPearl_wt_pcs, TFPrice_2;
    private double TMGross_Wt, TMNet_Wt, TMDia_Wt, TMSt_Wt, TMGold_Oth_Wt, TMTag_Price, TMCarat, TMDia_pcs, TMOt_st_Wt, TMSilver_Wt, TMPearl_wt_pcs, TMPrice_2;
    private double TMiGross_Wt, TMiNet_Wt, TMiDia_Wt, TMiSt_Wt, TMiGold_Oth_Wt, TMiTag_Price, TMiCarat, TMiDia_pcs, TMiOt_st_Wt, TMiSilver_Wt, TMiPearl_wt_pcs, TMiPrice_2;
    private String stock_filename,systemStockDatefilename;
    private AlertDialog spotAlertDialog;
    private String systemDatefilename,systemExcelDatefilename;
    Spinner location_spinner;
    ProgressBar pbLoading;
    private String systemSRDatefilename;
    private boolean clientuidM2;
    private List<String> startPrefixList;
    private ArrayList<String> usernameList;
    private ArrayList<String> timeTakenList;
    private ArrayList<String> totalTimeList;


    public void updateStockDetails(String location, int scannedCount, int defined_location_count, int extra_scanned_zone_count_current) {

        spotAlertDialog.show();
        endstdt = System.currentTimeMillis();
        long elapsedTime = (endstdt - strtstdt) / 1000;
        int sec = (int) elapsedTime % 60;
        StringBuffer sb = new StringBuffer();
        sb.append(sec + "s");

        List<MismatchTags> missing_tags_csv = new ArrayList<>();
        List<MismatchTags> missmatch_tags_csv = new ArrayList<>();
        StockCheckDetails details = new StockCheckDetails();
        try {

            // Differences of 10 or less are reported as an empty string rather than a formatted
            // time.
            String timeDiff = PrefUtils.getTimeDiff(context) > 10 ? UserUtils.covertTimestamp(PrefUtils.getTimeDiff(context)) : "";
            String totalTimeDiff = PrefUtils.getTotalTimeDiff(context) > 10 ? UserUtils.covertTimestamp(PrefUtils.getTotalTimeDiff(context)) : "";

            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);
            String formattedDate = sdf.format(date);

            if (!TextUtils.isEmpty(prefUtils.getslaveUsernameList(context))) {
                usernameList.clear();
                usernameList.addAll((ArrayList<String>) gson.fromJson(prefUtils.getslaveUsernameList(context), new TypeToken<ArrayList<String>>() {
                }.getType()));
            }
            if (!TextUtils.isEmpty(prefUtils.getslaveTimeTakenList(context))) {
                timeTakenList.clear();
                timeTakenList.addAll((ArrayList<String>) gson.fromJson(prefUtils.getslaveTimeTakenList(context), new TypeToken<ArrayList<String>>() {
                }.getType()));

            }
            if (!TextUtils.isEmpty(prefUtils.getslaveTotalTimeList(context))) {
                totalTimeList.clear();
                totalTimeList.addAll((ArrayList<String>) gson.fromJson(prefUtils.getslaveTotalTimeList(context), new TypeToken<ArrayList<String>>() {
                }.getType()));

            }

            // With no slave data stored, only this user and its own timings are reported. The
            // unformatted raw values are not used in this branch.
            if (usernameList.size() == 0 && timeTakenList.size() == 0 && totalTimeList.size() == 0) {
                details.setUsername(prefUtils.getUserName(context));
                details.setTimeTaken(timeDiff);
                details.setTotalTime(totalTimeDiff);
            } else {
                // Every name is followed by ";", so the built string always ends with one before
                // it is trimmed.
                StringBuilder userNames = new StringBuilder();
                userNames.append(prefUtils.getUserName(context)).append(";");
                // Timings are averaged over this device plus every slave entry, so the divisor is
                // the list size plus one. Example: own 30, slaves 50 and 70 gives (30 + 50 + 70) /
                // 3 = 50.
                double timeSum = PrefUtils.getTimeDiff(context);
                double totalTimeSum = PrefUtils.getTotalTimeDiff(context);

                for (int i = 0; i < timeTakenList.size(); i++) {
                    // A non-numeric entry throws NumberFormatException here. The outer catch then
                    // skips every later field, including the item lists.
                    timeSum = timeSum + Long.parseLong(timeTakenList.get(i));
                }
                for (int i = 0; i < totalTimeList.size(); i++) {
                    totalTimeSum = totalTimeSum + Long.parseLong(totalTimeList.get(i));
                }

                // The divisor uses only the timing list's own size, even when the username list
                // has a different length.
                double timeTaken = (double) timeSum / (double) (timeTakenList.size() + 1);
                double totalTime = (double) totalTimeSum / (double) (totalTimeList.size() + 1);
                String timeTakenFinal = UserUtils.covertTimestamp(Math.round(timeTaken));
                String totalTimeFinal = UserUtils.covertTimestamp(Math.round(totalTime));
                for (String user : usernameList) {
                    userNames.append(user).append(";");
                }

                details.setUsername(UserUtils.removeLastChar(userNames.toString()));
                details.setTimeTaken(timeTakenFinal);
                details.setTotalTime(totalTimeFinal);
            }

            details.setScan(prefUtils.getScanCount(context));
            details.setFound(prefUtils.getFoundCount(context));
            details.setMissing(prefUtils.getMissingCount(context));
            details.setExtra(prefUtils.getExtraCount(context));
            details.setMismatch(prefUtils.getMissmatchCount(context));
            details.setMoveToFoundCount(prefUtils.getMoveToFoundCount(context));
            details.setDate(formattedDate);
            details.setLocation(location);
            details.setDefinedZones(defined_location_count);
            details.setScannedZones(scannedCount);
            details.setExtraScannedZoneCount(extra_scanned_zone_count_current);
            String latLng;
            if (userLocation != null) {
                latLng = UserUtils.getLocation(userLocation, context);
            } else {
                latLng = "";
            }
            details.setGps(latLng);

            details.setTFGross_Wt(TFGross_Wt);
            details.setTFNet_Wt(TFNet_Wt);
            details.setTFDia_Wt(TFDia_Wt);
            details.setTFSt_Wt(TFSt_Wt);
            details.setTFGold_Oth_Wt(TFGold_Oth_Wt);
            details.setTFTag_Price(TFTag_Price);
            details.setTFCarat(TFCarat);
            details.setTFDia_pcs(TFDia_pcs);
            details.setTFOt_st_Wt(TFOt_st_Wt);
            details.setTFSilver_Wt(TFSilver_Wt);
            details.setTFPearl_wt_pcs(TFPearl_wt_pcs);
            details.setTFPrice_2(TFPrice_2);

            details.setTMGross_Wt(TMGross_Wt);
            details.setTMNet_Wt(TMNet_Wt);
            details.setTMDia_Wt(TMDia_Wt);
            details.setTMSt_Wt(TMSt_Wt);
            details.setTMGold_Oth_Wt(TMGold_Oth_Wt);
            details.setTMTag_Price(TMTag_Price);
            details.setTMCarat(TMCarat);
            details.setTMDia_pcs(TMDia_pcs);
            details.setTMOt_st_Wt(TMOt_st_Wt);
            details.setTMSilver_Wt(TMSilver_Wt);
            details.setTMPearl_wt_pcs(TMPearl_wt_pcs);
            details.setTMPrice_2(TMPrice_2);

            details.setTMiGross_Wt(TMiGross_Wt);
            details.setTMiNet_Wt(TMiNet_Wt);
            details.setTMiDia_Wt(TMiDia_Wt);
            details.setTMiSt_Wt(TMiSt_Wt);
            details.setTMiGold_Oth_Wt(TMiGold_Oth_Wt);
            details.setTMiTag_Price(TMiTag_Price);
            details.setTMiCarat(TMiCarat);
            details.setTMiDia_pcs(TMiDia_pcs);
            details.setTMiOt_st_Wt(TMiOt_st_Wt);
            details.setTMiSilver_Wt(TMiSilver_Wt);
            details.setTMiPearl_wt_pcs(TMiPearl_wt_pcs);
            details.setTMiPrice_2(TMiPrice_2);
            details.setStock_load_location(PrefUtils.getStockLoadLocation(context));

            Debug.e("%%%%", TFTag_Price);
            HashMap<String, String> remark_map = new HashMap<>();
            // Remarks are stored as JSON keyed by item code and parsed into a raw HashMap.
            if (prefUtils.getMissingRemarks(context) != null) {
                remark_map.putAll(gson.fromJson(prefUtils.getMissingRemarks(context), HashMap.class));
            }

            int missing_qty = 0;
            for (CloudHolder holder : missing_tags) {
                MismatchTags mismatchTags = new MismatchTags();
                mismatchTags.setIc(holder.getItem_Code());
                if (holder.getCategory() != null) {
                    mismatchTags.setCat(holder.getCategory());
                }
                if (holder.getItem_Description() != null) {
                    mismatchTags.setDsc(holder.getItem_Description());
                }
                mismatchTags.setPrc(holder.getTag_Price());
                mismatchTags.setQty(holder.getQty());
                mismatchTags.setWt(holder.getGross_Wt());
                mismatchTags.setAl(holder.getLocation_Name());
                missing_qty = missing_qty + holder.getQty();
                // Items without a stored remark get an empty string rather than null.
                if (remark_map.containsKey(holder.getItem_Code())) {
                    String temp_qty = remark_map.get(holder.getItem_Code());
                    mismatchTags.setRms(temp_qty);
                } else {
                    mismatchTags.setRms("");
                }
                missing_tags_csv.add(mismatchTags);
            }


            int mismatch_qty = 0;
            // Mismatch rows carry the zone but never a remark.
            for (CloudHolder holder : missmatch_tags) {
                MismatchTags mismatchTags = new MismatchTags();
                mismatchTags.setIc(holder.getItem_Code());
                if (holder.getCategory() != null) {
                    mismatchTags.setCat(holder.getCategory());
                }
                if (holder.getItem_Description() != null) {
                    mismatchTags.setDsc(holder.getItem_Description());
                }
                mismatchTags.setPrc(holder.getTag_Price());
                mismatchTags.setQty(holder.getQty());
                mismatch_qty = mismatch_qty + holder.getQty();

                mismatchTags.setWt(holder.getGross_Wt());
                mismatchTags.setZone(holder.getZone());
                mismatchTags.setAl(holder.getLocation_Name());
                missmatch_tags_csv.add(mismatchTags);
            }

            // These overwrite the counts read from preferences above. They hold summed item
            // quantities, not row counts. Example: two missing rows with qty 1 and 3 give 4.
            details.setMismatch(mismatch_qty);
            details.setMissing(missing_qty);
            // Found items are always sent as an empty list.
            details.setFoundItems(new ArrayList<>());
            details.setMissingItems(missing_tags_csv);
            details.setMismatchItems(missmatch_tags_csv);
            details.setExtraItems(extra_tags);


        } catch (Exception e) {
            e.printStackTrace();
        }

        // This request is sent even if building the details failed above, so a partly filled
        // report can still go out. The stock load location's spaces become "%20" before it is used
        // in the call.
        apiCall.stockCheckReport(details.getStock_load_location().replaceAll(" ", "%20"), details).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> responseBodyResponse) {
                Log.e("TAG", "onResponse: " + responseBodyResponse.code() + responseBodyResponse.body());
                spotAlertDialog.dismiss();
                // Touch input is re-enabled on every outcome, so the screen is never left locked
                // after the call.
                requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // The server may answer "success" or "true", in any case. Either one refreshes the
                // count and opens the save dialog.
                if (responseBodyResponse.body() != null && responseBodyResponse.body().equalsIgnoreCase("success")) {
                    getStockCheckCount();
                    displayAlertDialog(scannedCount, defined_location_count, extra_scanned_zone_count_current);
                } else if (responseBodyResponse.body() != null && responseBodyResponse.body().equalsIgnoreCase("true")) {
                    getStockCheckCount();
                    displayAlertDialog(scannedCount, defined_location_count, extra_scanned_zone_count_current);
                } else {
                    // On any other reply the stored file name is cleared, and the user is asked to
                    // retry.
                    stock_filename = null;
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE, true)
                            .setTitleText("Save Failed").setContentText("please try again!").setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                            }).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                stock_filename = null;
                spotAlertDialog.dismiss();
                requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE, true)
                        .setTitleText("Save Failed").setContentText("please try again!").setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                        }).show();
                // The count is refreshed even when the save fails, which also triggers the ERP
                // upload if it is enabled.
                getStockCheckCount();
            }
        });

    }

    public void getStockCheckCount() {
        apiCall.getStockCount(prefUtils.getUserName(context)).enqueue(new Callback<StockCountResponseModel>() {
            @Override
            public void onResponse(Call<StockCountResponseModel> call, Response<StockCountResponseModel> response) {
                if (response.body() != null) {
                    prefUtils.putStockCheckCount(context, response.body().getCount());
                    // A max count below 1 is stored as 100000, which leaves the limit effectively
                    // open.
                    if (response.body().getMaxcount() < 1) {
                        prefUtils.putMaxStockCheckCount(context, 100000);
                    } else {
                        prefUtils.putMaxStockCheckCount(context, response.body().getMaxcount());
                    }
                }

                // The ERP upload runs after the count call whether that call succeeds or fails. It
                // runs only for ERP stock with backup enabled.
                if (PrefUtils.getStockLoadLocation(context).equalsIgnoreCase("ERP") && PrefUtils.getErpBackUp(context)) {
                    callErpScanUpload();
                }
            }

            @Override
            public void onFailure(Call<StockCountResponseModel> call, Throwable t) {
                if (PrefUtils.getStockLoadLocation(context).equalsIgnoreCase("ERP") && PrefUtils.getErpBackUp(context)) {
                    callErpScanUpload();
                }
            }
        });
    }

    /**
     * Sends the scanned tag keys to the ERP endpoint. Each key has its first matching start prefix
     * removed, and anything from "?" onward is cut off. Example: prefix "AB" and key "AB123?x"
     * gives "123".
     */
    private void callErpScanUpload() {
        String url = PrefUtils.getConnectionString(context) + "/api/TagitIce/SaveStockReport";
        // Works on a snapshot of the keys, so tags scanned during the upload are not included.
        List<String> keyList = new ArrayList<>(scan_tags.keySet());
        for (int i = 0; i < keyList.size(); i++) {

            for (String prefix : startPrefixList) {
                // In this mode prefixes are never stripped, only the "?" suffix. The loop stops
                // after the first prefix, so an empty prefix list leaves keys untouched.
                if (clientuidM2) {
                    if (keyList.get(i).contains("?")) {
                        keyList.set(i, keyList.get(i).substring(0, keyList.get(i).indexOf("?")));
                    } else {
                        keyList.set(i, keyList.get(i));
                    }
                    break;
                } else if (keyList.get(i).startsWith(prefix)) {
                    keyList.set(i, keyList.get(i).substring(prefix.length()));
                    if (keyList.get(i).contains("?")) {
                        keyList.set(i, keyList.get(i).substring(0, keyList.get(i).indexOf("?")));
                    } else {
                        keyList.set(i, keyList.get(i));
                    }
                    break;
                }

            }
        }
        // The reply is ignored, and a failed upload is not retried.
        apiCall.uploadScannedTagsToErp(url, keyList).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }


    /**
     * Asks for a file name after a successful save. The name is prefilled from the selected
     * location, and Save is blocked until the name passes validation.
     */
    public void displayAlertDialog(int scannedCount,int defined_location_count,int extra_scanned_zone_count_current){
        systemDatefilename = "_"+new SimpleDateFormat("yyyy_MM_dd HH-mm-ss",Locale.US).format(new Date())+".csv";
        systemSRDatefilename = "_"+new SimpleDateFormat("yyyy_MM_dd HH-mm-ss",Locale.US).format(new Date())+".txt";
        systemStockDatefilename = "_StockFile_"+new SimpleDateFormat("yyyy_MM_dd HH-mm-ss",Locale.US).format(new Date())+".txt";
        systemExcelDatefilename =  "_"+new SimpleDateFormat("yyyy_MM_dd HH-mm-ss",Locale.US).format(new Date());

        QustomDialogBuilder qustomDialogBuilderNew = new QustomDialogBuilder(context);
        View promptView = getLayoutInflater().inflate(R.layout.save_custom_dialog, null);
        qustomDialogBuilderNew.setCustomView(promptView, context);
        final EditText file_name_materialEditText = promptView.findViewById(R.id.file_name_materialEditText);
        TextView time_stamp_name = promptView.findViewById(R.id.time_stamp_name);
        // Strips the listed punctuation, hyphens included, from the location before it is
        // suggested as the file name.
        String location_name = location_spinner.getSelectedItem().toString().replaceAll("[-+^().|/!@#$%&*=:;<>?{},]*", "");
        file_name_materialEditText.setText(location_name);
        if (location_name.contains("-")) {
            location_name = location_name.replaceAll("-", " ");
        }
        file_name_materialEditText.setEnabled(PrefUtils.getEditFilename(getActivity()));
        // One-element array so the watcher and the button lambdas can share the validity flag.
        final boolean[] f_name = new boolean[1];
        file_name_materialEditText.addTextChangedListener(new TextWatcher() {
           @Override
           public void afterTextChanged(Editable s) {
               String f_ = s.toString();
               if (f_.length() > 0) {
                    // Backslash and pipe are rejected before the pattern runs, because the
                    // pattern's class would accept a literal "|".
                    if(f_.contains("\\") || f_.contains("|")) {
                        f_name[0] = false;
                    } else {
                        // Optional leading dots, then one word character, then word characters,
                        // spaces or hyphens. Example: "Shop 1-A" passes and "Shop#1" fails.
                        f_name[0] = Pattern.matches("[.]*\\w[\\w| -]*", f_);
                    }
                    if (f_name[0]) {
                        file_name_materialEditText.setError(null);
                    } else {
                        file_name_materialEditText.setError(getString(R.string.s_the_file_name_should_not_have_special_char));
                    }
                } else {
                    file_name_materialEditText.setError(null);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        final String finalLocation_name = location_name;
        // Setting the text again after the watcher is attached validates the prefilled name.
        // Without this the flag stays false and Save rejects the suggestion.
        file_name_materialEditText.setText(finalLocation_name);
        qustomDialogBuilderNew.setTitleColor(getResources().getColor(R.color.colorPrimary))
                .setDividerColor(getResources().getColor(R.color.colorPrimary))
                .setTitle(getString(R.string.t_save_stockcheck_report));
        qustomDialogBuilderNew.setMessage(getString(R.string.s_the_report_will_be_saved_as_timestamped) + "'/Tagit Ice Advance/'\n");
        // The preview shows the .xls form of the timestamped name.
        time_stamp_name.setText(systemDatefilename.replace(".csv", ".xls"));


        qustomDialogBuilderNew.setCancelable(true);

        file_name_materialEditText.requestFocus();
        // Cancelling also clears the stored client name, mobile number and email.
        qustomDialogBuilderNew.setNegativeButton(getString(R.string.button_cancel), (dialogInterface, i) -> {
            UserUtils.hideKeyboard(context);
            prefUtils.putClientName(context,"");
            prefUtils.putMobileNumber(context,"");
            prefUtils.putQuottEmail(context,"");
        });
        qustomDialogBuilderNew.setPositiveButton(getString(R.string.save), (dialogInterface, i) -> {
            // An invalid name gives an error, and an empty name gives a warning. Neither one
            // closes the flow with a save.
            if (!f_name[0]) {
                if (file_name_materialEditText.getText().toString().length() > 0) {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE, true)
                            .setTitleText(getString(R.string.s_file_could_not_be_saved))
                            .setContentText(getString(R.string.s_file_name_should_not_have_sp_chars))
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, true)
                            .setTitleText(getString(R.string.s_no_filename))
                            .setContentText(getString(R.string.s_please_enter_filename))
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                }
            } else {
                if (file_name_materialEditText.getText().toString().length() != 0) {
                    pbLoading.setVisibility(View.VISIBLE);
                    // Blocks touch while the save runs. The worker thread re-enables it.
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    UserUtils.hideKeyboard(context);

                    // Finishes the save off the UI thread, then releases the screen again
                    Thread thread;
                    thread = new Thread() {
                        @Override
                        public void run() {
                            stock_filename = null;
                            // View changes are posted back to the UI thread, because the worker
                            // thread must not touch views.
                            getActivity().runOnUiThread(() -> {
                                pbLoading.setVisibility(View.GONE);
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            });
                        }
                    };


                    thread.start();

                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, true)
                            .setTitleText(getString(R.string.s_no_filename))
                            .setContentText(getString(R.string.s_please_enter_filename))
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                }
            }

        });


        final AlertDialog alertD = qustomDialogBuilderNew.create();
        // Opens the keyboard with the dialog so the focused name field can be edited at once.
        alertD.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertD.show();
    }


}
