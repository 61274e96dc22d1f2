package com.solravia.iceadvance.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.StockHolder;
import com.solravia.iceadvance.holders.UNDHolder;
import com.solravia.iceadvance.interfaces.OnKeyDownUHFInterface;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.SingleMediaScanner;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class StockCheckFragmentNew extends BaseFragment implements OnKeyDownUHFInterface {
    public static final String TAG;

    public static String location_name;
    ProgressBar pbLoading;
    Runnable runnable;
    ToneGenerator generator;
    private AlertDialog spotAlertSyncSrd;
    private String srdbt_filename, hrdbt_filename, mrdbt_filename, mmdbt_filename, undbt_filename;
    public static ConcurrentHashMap<String, StockHolder> scan_tags;
    public static ConcurrentHashMap<String, String> hexNdecodeMapStockCheck;
    private File stock_tagDirectory;
    private String foldername;
    EditText etZone;
    private ArrayList<DocumentFile> folderlist_download;
    public static String cat_name;

    public void playTone(){
        try {
            if (generator == null) {
                generator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
            }
            // The 200 ms release below matches this tone length, so the generator is freed only
            // after the tone ends.
            generator.startTone(93, 200);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (generator != null) {
                    generator.release();
                    // Nulling the field makes the next call create a fresh generator.
                    generator = null;
                }
            }, 200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void readTPSTags(String readTagFromBuffer) {
        // With filtering on, the raw buffer is decoded first, and a null result is dropped.
        if (filterWhileScanning) {
            readTagFromBuffer = decodeInventory(readTagFromBuffer, 0);
        }
        String finalReadTagFromBuffer = readTagFromBuffer;
        if (finalReadTagFromBuffer != null)
            Objects.requireNonNull(getActivity()).runOnUiThread(() -> readTags(finalReadTagFromBuffer));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode == 2 && resultData != null) {
            Uri treeUri = resultData.getData();
            if (treeUri != null) {
                // The picked tree URI is saved before the permission is taken; a null URI returns
                // without dismissing the sync dialog.
                prefUtils.putDownloadTreeUri(getActivity(), treeUri.toString());
            } else {
                return;
            }
            // Taking the persistable read grant keeps access to the folder after the app restarts.
            Objects.requireNonNull(getActivity()).getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            DocumentFile pickedFolderDir = DocumentFile.fromTreeUri(getActivity(), treeUri);

            @SuppressLint("RestrictedApi") File folder_path = new File(pickedFolderDir.getUri().getPath());
            Log.e(TAG, "onActivityResult: " + folder_path.getPath());
            spotAlertSyncSrd.dismiss();
            // Collect the sync files from the picked folder, then import them
            Thread thread = new Thread(() -> {
                for (DocumentFile fXmlFile : pickedFolderDir.listFiles()) {
                    // Only these five file names are collected, compared case-insensitively; other
                    // files are only logged.
                    if (fXmlFile.getName().equalsIgnoreCase("SRD.txt")) {
                        folderlist_download.add(fXmlFile);
                    }
                    if (fXmlFile.getName().equalsIgnoreCase("MRD.txt")) {
                        folderlist_download.add(fXmlFile);
                    }
                    if (fXmlFile.getName().equalsIgnoreCase("MMD.txt")) {
                        folderlist_download.add(fXmlFile);
                    }
                    if (fXmlFile.getName().equalsIgnoreCase("HRD.txt")) {
                        folderlist_download.add(fXmlFile);
                    }
                    if (fXmlFile.getName().equalsIgnoreCase("UND.txt")) {
                        folderlist_download.add(fXmlFile);
                    }
                    Log.e("TAG", "onActivityResult: " + fXmlFile.getName());
                }
                // The import starts only after the whole folder has been scanned, using the
                // location, the zone text and the category.
                readSRDAndroidQ(StockCheckFragmentNew.location_name, etZone.getText().toString(), StockCheckFragmentNew.cat_name);
            });
            thread.start();
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    /*
     * ASYNC TASKS
     * */

    // Loads the stock data in the background while the progress bar blocks touches
    private class ReadLoadedData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            loadStockData();
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (null != pbLoading) {
                pbLoading.setVisibility(View.VISIBLE);
                // FLAG_NOT_TOUCHABLE blocks all input while loading; onPostExecute must clear it
                // or the screen stays frozen.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } else {
                pbLoading.setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            pbLoading.setVisibility(View.GONE);
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            super.onPostExecute(result);
        }
    }

    private class ReadSRDStockFile extends AsyncTask<String, Void, String> {
        /**
         * These fields shadow the static location and category, so the values passed in at
         * construction are used.
         */
        private String loc, rem, cat_name;

        ReadSRDStockFile(String location_name, String remarks, String category_name) {
            loc = location_name;
            rem = remarks;
            cat_name = category_name;
        }

        @Override
        protected String doInBackground(String... params) {
            readSRDFileLoop(loc, rem, cat_name);
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The sync dialog opens here, before the loop runs, and is dismissed once a folder is
            // picked.
            spotAlertSyncSrd.show();
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    // AsyncTask to send files through bluetooth
    private class SendViaBluetooth extends AsyncTask<String, Void, String> {
        private boolean srdcreated = false;

        SendViaBluetooth() {
        }

        @Override
        protected String doInBackground(String... params) {


            foldername = "Tagit Ice Advance";
            // Files go to the app-specific external folder, so no storage permission is needed.
            String path = context.getExternalFilesDir(foldername).getAbsolutePath();
            stock_tagDirectory = new File(path + File.separator + "Stock Check" + File.separator);
            stock_tagDirectory.mkdirs();

            FileWriter und = null, mrd = null, mmd = null, srd = null, hrd = null;
            try {
                // Each writer opens with append false, so every send truncates and rewrites all
                // five files.
                srd = new FileWriter(new File(stock_tagDirectory, File.separator + "SRD" + ".txt"), false);
                mmd = new FileWriter(new File(stock_tagDirectory, File.separator + "MMD" + ".txt"), false);
                mrd = new FileWriter(new File(stock_tagDirectory, File.separator + "MRD" + ".txt"), false);
                und = new FileWriter(new File(stock_tagDirectory, File.separator + "UND" + ".txt"), false);
                hrd = new FileWriter(new File(stock_tagDirectory, File.separator + "HRD" + ".txt"), false);

                // The moved list is copied into a new map before it is serialized into MMD.
                HashMap<String, StockHolder> finalMap =
                        new HashMap<>(ValueDAO.getInstance().getMovedList());

                srdbt_filename = stock_tagDirectory + File.separator + "SRD.txt";
                mmdbt_filename = stock_tagDirectory + File.separator + "MMD.txt";

                srd.append(gson.toJson(scan_tags));
                mmd.append(gson.toJson(finalMap));

                // MRD is still created empty when there are no missing remarks, but its path is
                // only set, scanned and shared when remarks exist.
                if (prefUtils.getMissingRemarks(context) != null) {
                    mrdbt_filename = stock_tagDirectory + File.separator + "MRD.txt";
                    mrd.append(prefUtils.getMissingRemarks(context));
                }
                undbt_filename = stock_tagDirectory + File.separator + "UND.txt";
                UNDHolder undArray = new UNDHolder();
                undArray.setTimeTaken(String.valueOf(PrefUtils.getTimeDiff(context)));
                undArray.setUserName(prefUtils.getUserName(context));
                undArray.setTotalTime(String.valueOf(PrefUtils.getTotalTimeDiff(context)));
                und.append(gson.toJson(undArray));
                hrdbt_filename = stock_tagDirectory + File.separator + "HRD.txt";
                hrd.append(gson.toJson(hexNdecodeMapStockCheck));

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each writer is flushed and closed on its own null check, so a failure while
                // opening a later file still closes the earlier ones.
                try {
                    if (srd != null) {
                        srd.flush();
                        srd.close();
                    }
                    if (mmd != null) {
                        mmd.flush();
                        mmd.close();
                    }
                    if (mrd != null) {
                        mrd.flush();
                        mrd.close();
                    }
                    if (und != null) {
                        und.flush();
                        und.close();
                    }
                    if (hrd != null) {
                        hrd.flush();
                        hrd.close();
                    }
                } catch (IOException ioEx) {
                    getActivity().runOnUiThread(() -> {
                        pbLoading.setVisibility(View.GONE);
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    });
                    ioEx.printStackTrace();
                } catch (Exception ex) {
                    ex.getMessage();
                } finally {
                    // The loading bar and touch block are always lifted here, after the writers
                    // are closed.
                    getActivity().runOnUiThread(() -> {
                        pbLoading.setVisibility(View.GONE);
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    });
                }
            }
            srdcreated = true;

            // Scanning the written files makes them visible to other apps and to USB file
            // browsing.
            new SingleMediaScanner(context, new File(srdbt_filename));
            new SingleMediaScanner(context, new File(mmdbt_filename));
            if (prefUtils.getMissingRemarks(context) != null)
                new SingleMediaScanner(context, new File(mrdbt_filename));

            new SingleMediaScanner(context, new File(undbt_filename));

            new SingleMediaScanner(context, new File(hrdbt_filename));

            return null;
        }

        @Override
        protected void onPreExecute() {
            srdcreated = false;
            pbLoading.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected void onPostExecute(String result) {
            pbLoading.setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // srdcreated is set once the write block ends, even if writing threw, so this shares
            // whatever the files hold at that point.
            if (srdcreated) {
                ArrayList<Uri> uris = new ArrayList<>();
                final ArrayList<Uri> contentUris = new ArrayList<>();
                uris.add(Uri.parse("file:///" + srdbt_filename));
                uris.add(Uri.parse("file:///" + mmdbt_filename));
                // This check must match the one used when writing, or a missing MRD path is shared
                // or a written one is left out.
                if (prefUtils.getMissingRemarks(context) != null)
                    uris.add(Uri.parse("file:///" + mrdbt_filename));
                uris.add(Uri.parse("file:///" + undbt_filename));
                uris.add(Uri.parse("file:///" + hrdbt_filename));
                Intent it = new Intent(Intent.ACTION_SEND_MULTIPLE);

                for (int i = 0; i < uris.size(); i++) {
                    String filePath = uris.get(i).getPath();
                    File file = new File(filePath);
                    Uri contentUri = FileProvider.getUriForFile(context, "com.solravia.iceadvance.provider", file);
                    contentUris.add(contentUri);
                    // Every activity that resolves the send intent gets read and write access to
                    // each content URI, so whichever one is picked can open the files.
                    List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                it.putParcelableArrayListExtra(Intent.EXTRA_STREAM, contentUris);
                it.setType("message/rfc822");
                // Restricting the package means the chooser only offers the system Bluetooth app.
                it.setPackage("com.android.bluetooth");
                startActivity(Intent.createChooser(it, "Share file"));
            }
        }
    }
}
