/*
 * Lists cloud-shared stock snapshots, one row per entry showing the user name and creation date
 * from its UND part. Tapping a row's download icon rebuilds that snapshot into five JSON files on
 * the device. saveDataToDevice turns the HRD, MRD, MMD and SRD lists into maps keyed by item code
 * and copies the UND part into a UNDHolder, then serialises each one with a shared Gson instance.
 * On Android 10 and later the files are written through UserUtils.createAndWriteFile; on older
 * versions they are written with FileWriters into the public Downloads directory. A SpotsDialog
 * built once in the constructor is shown for the duration of each save.
 */
package com.solravia.iceadvance.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CloudShareResponseModel;
import com.solravia.iceadvance.holders.HrdModel;
import com.solravia.iceadvance.holders.ManualMoveHolder;
import com.solravia.iceadvance.holders.MmdModel;
import com.solravia.iceadvance.holders.MrdModel;
import com.solravia.iceadvance.holders.SrdModel;
import com.solravia.iceadvance.holders.StockHolder;
import com.solravia.iceadvance.holders.UNDHolder;
import com.solravia.iceadvance.holders.UndResponseModel;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.UserUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CloudStockAdapter extends RecyclerView.Adapter<CloudStockAdapter.StockReportHolder> {

    /**
     * Stored as passed in and not copied, so the rows always reflect the caller's list object.
     */
    private List<CloudShareResponseModel> cloudShareModelList;
    private Context context;
    private Gson gson = new Gson();
    /**
     * Created once and reused by every save. It is shown when a save starts and dismissed on
     * success, on IOException, and again in the finally block, which also covers unchecked
     * exceptions.
     */
    private SpotsDialog spotAlertDialogSavingDataFromCloud;

    public CloudStockAdapter(Context context, List<CloudShareResponseModel> listCloudResponseArray) {
        this.context = context;
        this.cloudShareModelList = listCloudResponseArray;

        spotAlertDialogSavingDataFromCloud = new SpotsDialog(context, context.getResources().getString(R.string.w_saving_data), R.style.SpotsDialogDefault);
    }

    @NonNull
    @Override
    public StockReportHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context)
                .inflate(R.layout.row_cloud_stock, parent, false);
        return new StockReportHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull StockReportHolder holder, final int position) {

        // Every entry must carry a UND part; a null one throws NullPointerException here while the
        // row is bound.
        UndResponseModel undResponseModel = cloudShareModelList.get(position).getUnd();
        holder.tvUser.setText(undResponseModel.getUserName());
        holder.tvDate.setText(undResponseModel.getCreateddate());

        // The click looks up the entry by the position captured when the row was bound.
        holder.ivDownload.setOnClickListener(v -> {

            saveDataToDevice(cloudShareModelList.get(position));
        });
    }
    /**
     * Runs synchronously inside the click handler: it builds all the maps first, then writes all
     * five files, then reports success with a toast.
     */
    private void saveDataToDevice(CloudShareResponseModel cloudShareResponseModel){

        spotAlertDialogSavingDataFromCloud.show();
        FileWriter fileWriterUND, fileWriterSRD, fileWriterHRD, fileWriterMRD, fileWriterMMD;
        fileWriterUND = null;
        fileWriterSRD = null;
        fileWriterMMD = null;
        fileWriterMRD = null;
        fileWriterHRD = null;

        UNDHolder undHolder = new UNDHolder();
        // Each map is keyed by item code, so duplicate codes keep only the last entry. For
        // example, HRD entries ("A", zone Z1) and ("A", zone Z2) leave "A" mapped to Z2.
        ConcurrentHashMap<String, String> hrdHashMap = new ConcurrentHashMap<>();
        HashMap<String, String> mrdHashMap = new HashMap<>();
        HashMap<String, ManualMoveHolder> mmdHashMap = new HashMap<>();
        ConcurrentHashMap<String, StockHolder> srdHashMap = new ConcurrentHashMap<>();

        UndResponseModel undResponseModel=cloudShareResponseModel.getUnd();
        undHolder.setTimeTaken(undResponseModel.getTotalTime());
        undHolder.setUserName(undResponseModel.getUserName());
        undHolder.setTotalTime(undResponseModel.getTotalTime());

        List<HrdModel> hrdList=cloudShareResponseModel.getHrd();
        // A missing list is treated as empty, so the matching file is still written, containing
        // the empty JSON object {}.
        if(hrdList==null)
            hrdList=new ArrayList<>();
        for (HrdModel hrdModel:hrdList){
            hrdHashMap.put(hrdModel.getItemcode(),hrdModel.getZone());
        }
        List<MrdModel> mrdList=cloudShareResponseModel.getMrd();
        if(mrdList==null)
            mrdList=new ArrayList<>();
        for (MrdModel mrdModel:mrdList){
            mrdHashMap.put(mrdModel.getItemcode(),mrdModel.getRemark());
        }
        List<MmdModel> mmdList=cloudShareResponseModel.getMmd();
        if(mmdList==null)
            mmdList=new ArrayList<>();
        for (MmdModel mmdModel:mmdList){
            mmdHashMap.put(mmdModel.getItemcode(),new ManualMoveHolder(mmdModel.getLocation(),mmdModel.getQty(),mmdModel.getReason()));
        }

        List<SrdModel> srdList=cloudShareResponseModel.getSrd();
        if(srdList==null)
            srdList=new ArrayList<>();
        for (SrdModel model:srdList){
            // getIndex() is unboxed here, so an SRD entry with a null index throws
            // NullPointerException and the save never starts writing.
            srdHashMap.put(model.getItemcode(),new StockHolder(model.getDate(),model.getLocation(),model.getZone(), model.getIndex().intValue()));
        }

        try {

            // Android 10 and later go through UserUtils. The else branch writes straight into the
            // public Downloads directory with java.io.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {// for version android 10
                UserUtils.createAndWriteFile(context, "UND.txt", gson.toJson(undHolder));
                UserUtils.createAndWriteFile(context, "SRD.txt", gson.toJson(srdHashMap));
                UserUtils.createAndWriteFile(context, "MMD.txt", gson.toJson(mmdHashMap));
                UserUtils.createAndWriteFile(context, "MRD.txt", gson.toJson(mrdHashMap));
                UserUtils.createAndWriteFile(context, "HRD.txt", gson.toJson(hrdHashMap));
            }else {
                // Passing false opens the file for overwrite. The leading separator still resolves
                // under the parent, giving Downloads/UND.txt. All five writers are opened before
                // any is written, so if a later open fails, the files opened earlier are left
                // truncated and empty.
                fileWriterUND = new FileWriter(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), File.separator+"UND.txt"), false);
                fileWriterSRD = new FileWriter(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), File.separator+"SRD.txt"), false);
                fileWriterMMD = new FileWriter(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), File.separator+"MMD.txt"), false);
                fileWriterMRD = new FileWriter(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), File.separator+"MRD.txt"), false);
                fileWriterHRD = new FileWriter(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), File.separator+"HRD.txt"), false);
                Debug.e("scan",gson.toJson(srdHashMap));
                // The write order differs from the open order; each writer owns its own file, so
                // the order does not affect the result.
                fileWriterUND.append(gson.toJson(undHolder));
                fileWriterHRD.append(gson.toJson(hrdHashMap));
                fileWriterMRD.append(gson.toJson(mrdHashMap));
                fileWriterMMD.append(gson.toJson(mmdHashMap));
                fileWriterSRD.append(gson.toJson(srdHashMap));
                fileWriterUND.flush();
                fileWriterHRD.flush();
                fileWriterMRD.flush();
                fileWriterMMD.flush();
                fileWriterSRD.flush();

            }
            // Reached only if no IOException was thrown, so the toast is the only sign of success.
            Toast.makeText(context, R.string.s_files_successfully_saved, Toast.LENGTH_SHORT).show();
            spotAlertDialogSavingDataFromCloud.dismiss();

        } catch (IOException e) {
            // On IOException no toast appears and the error is only printed. Any writers that were
            // opened are still released in finally.
            spotAlertDialogSavingDataFromCloud.dismiss();
            e.printStackTrace();
        } finally {
            // Flushing before close pushes out the buffered JSON. On the pre-Android-10 path, the
            // data is flushed before the success toast; each writer here is closed even if another fails.
            closeWriter(fileWriterUND);
            closeWriter(fileWriterSRD);
            closeWriter(fileWriterMMD);
            closeWriter(fileWriterMRD);
            closeWriter(fileWriterHRD);
            spotAlertDialogSavingDataFromCloud.dismiss();
        }
    }

    /**
     * Releases a writer that may never have been opened; null is skipped. Flush and close sit in
     * separate try blocks, so close still runs when flush fails. Errors are printed and never
     * rethrown, so one failing writer cannot stop the others from closing.
     */
    private void closeWriter(FileWriter writer) {
        if (writer == null)
            return;
        try {
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return cloudShareModelList == null ? 0 : cloudShareModelList.size();
    }

    /**
     * Caches the row's views so they are looked up once per inflated row, not on every bind.
     */
    public static class StockReportHolder extends RecyclerView.ViewHolder {
        TextView tvUser, tvLoc, tvDate;
        ImageView ivDownload;

        public StockReportHolder(View v) {
            super(v);
            tvUser = v.findViewById(R.id.row_stock_user);
            tvLoc = v.findViewById(R.id.row_stock_location);
            tvDate = v.findViewById(R.id.row_stock_date);
            ivDownload = v.findViewById(R.id.row_stock_iv_download);
        }
    }
}
