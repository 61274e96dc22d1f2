/*
 * Shared base for fragments that keeps common helpers in public fields for subclasses:
 * preferences, Gson, a Retrofit API interface, a permission helper and location state. The context
 * field is reassigned in onCreateView, onStart and onResume, so it is set whichever hooks a
 * subclass passes through super. apiCall and permissionUtil are built in onStart, and the scan
 * filter flag is refreshed from preferences on each resume.
 */
package com.solravia.iceadvance.ui;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.util.PermissionUtil;
import com.solravia.iceadvance.util.PrefUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class BaseFragment extends Fragment implements LocationListener {
    private final static String TAG = "BaseFragment";
    public PrefUtils prefUtils = new PrefUtils();
    public PermissionUtil permissionUtil;
    public Context context;
    public Gson gson = new Gson();
    /**
     * Null until onStart builds it from the Retrofit client, so subclasses cannot use it in
     * onCreate or onCreateView.
     */
    public APICall apiCall = null;
    public Location userLocation;
    public LocationManager locationManager;
    public boolean filterWhileScanning = false;
    public ArrayList<String> permissionList = new ArrayList<>();
    private IceAdvance mApp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //context : getContext() in case of base fragment
        context = getContext();
        mApp = IceAdvance.getInstance();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        // Pages that do not call super.onCreateView get their context here.
        context = getContext();
        // setup retrofit2
        apiCall = RetrofitConfig.getClient(context).create(APICall.class);
        // permission Util
        permissionUtil = new PermissionUtil(context);

        super.onStart();
    }

    @Override
    public void onResume() {
        context = getContext();
        // is filter in scan and upload activity active
        filterWhileScanning = prefUtils.isFilterWhileScanning(context);

        super.onResume();
    }

    /**
     * Rebuilds permissionList from the stored JSON array on every call and tests for an exact
     * string match. If parsing throws, the exception is only printed and the check uses the
     * entries added before the throw, which is none when the array text itself cannot be read.
     */
    protected boolean containsPermission(String permission) {
        try {
            permissionList.clear();
            JSONArray array = new JSONArray(PrefUtils.getPermission(context));
            for (int i = 0; i < array.length(); i++) {
                permissionList.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return permissionList.contains(permission);
    }

    /**
     * The location callbacks do nothing here; subclasses override the ones they need.
     */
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
