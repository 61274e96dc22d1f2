package com.solravia.iceadvance.ui;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.LocationQtyHolder;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.ui.fragment.StockCheckFragmentNew;
import com.solravia.iceadvance.util.Constants;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PermissionUtil;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base for the app's screens. It sets up the Retrofit API, the progress dialogs, the permission
 * helper and the folder of the stock file, and loads the ERP stock into the local tables. The
 * location callbacks are no-ops.
 */
public class BaseActivity extends AppCompatActivity implements LocationListener {
    /**
     * Set here rather than in onCreate: MainActivity uses it before super.onCreate.
     */
    public PrefUtils prefUtils = new PrefUtils();
    public APICall apiCall;
    public Gson gson = new Gson();
    public SpotsDialog spotAlertDialogDataFromCloud;
    public SpotsDialog spotAlertDialogsyncsrdBT;
    public boolean filterWhileScanning = false;
    public PermissionUtil permissionUtil;
    public LocationManager locationManager;
    public Location userLocation;
    /**
     * Shared by every screen: posts true each time a stock load has filled the local tables.
     */
    public static final MutableLiveData<Boolean> stockLoaded = new MutableLiveData<>();
    /**
     * Stream of Stock_File.txt while the downloaded stock is written (BaseActivity$63).
     */
    FileOutputStream fileOut;
    ObjectOutputStream objectOut;
    /**
     * Folder of Stock_File.txt.
     */
    File sdcard;
    /**
     * The stock tab, set by the tab itself in onStart.
     */
    public StockCheckFragmentNew stockCheckFragmentNew;
    public boolean stockCheckFragmentNewVisibility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setup retrofit2
        apiCall = RetrofitConfig.getClient(this).create(APICall.class);
        // permission Util
        permissionUtil = new PermissionUtil(this);
        spotAlertDialogDataFromCloud = new SpotsDialog(this, getResources().getString(R.string.w_loading_stock), R.style.SpotsDialogDefault);
        spotAlertDialogsyncsrdBT = new SpotsDialog(this, getResources().getString(R.string.w_loading), R.style.SpotsDialogDefault);
        sdcard = getExternalFilesDir(Constants.FOLDER_NAME);
    }

    @Override
    protected void onResume() {
        // is filter in scan and upload activity active
        filterWhileScanning = prefUtils.isFilterWhileScanning(this);
        super.onResume();
    }

    /**
     * Same contract as BaseFragment.containsPermission: the permissions are the stored JSON array
     * of strings.
     */
    protected boolean containsPermission(String permission) {
        ArrayList<String> permissionList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(PrefUtils.getPermission(this));
            for (int i = 0; i < array.length(); i++) {
                permissionList.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return permissionList.contains(permission);
    }

    public void showErrorDialog(String title, String message) {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE, true)
                .setTitleText(title)
                .setContentText(message)
                .show();
    }

    /**
     * Called for each newly recorded tag: the session's last activity moves to now.
     */
    public void resetDisconnectTimer() {
        IceAdvance.getInstance().SESSION_OUT_TIMESTAMP = new Date();
    }

    /**
     * Daily clear and load: downloads the stock from the ERP; BaseActivity$63 writes it to
     * Stock_File.txt and loads it through initialStock.
     */
    public void callAutoClearLoadImpl() {
        spotAlertDialogDataFromCloud.show();
        apiCall.loadStock(PrefUtils.getConnectionString(this) + "/api/TagitIce/GetStock").enqueue(new BaseActivity$63(this));
    }

    /**
     * Reads the stock list from Stock_File.txt into the stock tables (stock rows, item code to
     * quantity map, locations, stock and quotation categories), records when it was loaded and
     * lets the stock tab and the observers of stockLoaded reload.
     */
    @SuppressWarnings("unchecked")
    public static void initialStock(BaseActivity activity) throws Exception {
        List<CloudHolder> stockList;
        try (ObjectInputStream objectIn = new ObjectInputStream(new FileInputStream(activity.sdcard + File.separator + "Stock_File.txt"))) {
            stockList = (List<CloudHolder>) objectIn.readObject();
        }

        LinkedHashMap<String, LocationQtyHolder> qtyMap = new LinkedHashMap<>();
        ArrayList<String> locations = new ArrayList<>();
        ArrayList<String> categories = new ArrayList<>();
        for (CloudHolder holder : stockList) {
            LocationQtyHolder qtyHolder = new LocationQtyHolder(holder.getLocation_Name(), holder.getQty());
            qtyHolder.setItem_Description(holder.getItem_Description());
            qtyHolder.setGross_Weight(holder.getGross_Wt());
            qtyHolder.setCategory(holder.getCategory());
            qtyHolder.setTag_Price(holder.getTag_Price());
            qtyHolder.setImg_url(holder.getImg_url());
            qtyMap.put(holder.getItem_Code(), qtyHolder);
            if (!UserUtils.isEmpty(holder.getLocation_Name()) && !locations.contains(holder.getLocation_Name())) {
                locations.add(holder.getLocation_Name());
            }
            if (!UserUtils.isEmpty(holder.getCategory()) && !holder.getCategory().equalsIgnoreCase("All")
                    && !categories.contains(holder.getCategory())) {
                categories.add(holder.getCategory());
            }
        }

        // Each insert replaces its whole table.
        ValueDAO.getInstance().insertCloudList(stockList);
        ValueDAO.getInstance().insertCloudQtyMapList(qtyMap);
        ValueDAO.getInstance().insertLocationList(locations);
        ValueDAO.getInstance().insertCategoryList(categories);
        ValueDAO.getInstance().insertQuotationCategoryList(categories);
        Debug.e("stock rows " + stockList.size());

        activity.prefUtils.putStockFileLoadedAt(activity, new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.US).format(new Date()));
        // The stock came from the ERP: the report's stock load location, and what the ERP backup checks.
        activity.prefUtils.putStockLoadLocation(activity, "ERP");
        // The stock tab reloads its lists when it is shown next, or now when it is on screen.
        activity.prefUtils.setStockUpdated(activity, true);
        IceAdvance.enableClearLoad = false;
        if (activity.stockCheckFragmentNew != null && activity.stockCheckFragmentNew.isVisible()) {
            activity.runOnUiThread(activity.stockCheckFragmentNew::reloadData);
        }
        stockLoaded.postValue(true);
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
