/*
 * Shows a checklist of stock-point locations for the user named by the activity intent's "USER"
 * extra, ticks the ones that user already has, and sends the ticked set back as a location
 * permission update. The connection type stored in preferences picks where the full location set
 * comes from: WINGOLD loads an id-to-name map, while SUNTECH and SUNTECH-TYPE load a list of names
 * and number it from 1. Both paths then fetch the user's assigned locations and build the rows on
 * a worker thread. The rows replace the shared row list on the UI thread. The adapter, the
 * select-all box and the save button all read and write that one list, so a save sends whatever
 * ticks it holds at click time. While a request runs, the progress bar shows and the window
 * ignores touches until the callback clears the flag.
 */
package com.solravia.iceadvance.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.ThirdChildHolder;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.ui.adapter.UserSmoothCheckboxAdapter;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.SmoothCheckBox;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserManagementLocationFragment extends BaseFragment {

    private View root;
    private UserSmoothCheckboxAdapter userSmoothCheckboxAdapter;
    /**
     * Rows behind the list view, one per location, whose enabled flag is the tick. Loads refill
     * this list in place with clear and addAll, so the adapter, the select-all listener and the
     * save all see the same object.
     */
    private ArrayList<ThirdChildHolder> thirdLocationChildHolderArrayList = new ArrayList<ThirdChildHolder>();
    private ListView usrmgtmodloc_listview;
    /**
     * Target user's name, read from the intent extras in onCreateView. It is used both to fetch
     * that user's assigned locations and as the user whose permissions are updated.
     */
    private String user = "";
    private SpotsDialog spotAlertDialogUpdate;
    private PrefUtils preferences = new PrefUtils();
    private SmoothCheckBox smoothCheckBox;
    private ProgressBar pbLoading;
    /**
     * Full set of locations, mapping key to location name. For WINGOLD the key comes from the
     * server map; for SUNTECH it is a 1-based index as a string. It must be filled before
     * getUserLocation runs, because the rows are built from it.
     */
    private HashMap<String, String> stockPointForWinGold = new HashMap<String, String>();
    /**
     * Locations already assigned to the target user. Only its values (names) are consulted,
     * through containsValue, so its keys need not match those in stockPointForWinGold.
     */
    private HashMap<String, String> stockPointTagitCounter = new HashMap<String, String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_user_management_location, container, false);
        // The hosting activity's intent is expected to carry extras holding "USER".
        Bundle b = getActivity().getIntent().getExtras();
        user = b.getString("USER");
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // context and apiCall are fields inherited from BaseFragment; they are set here before any
        // request or dialog uses them.
        context = getContext();
        spotAlertDialogUpdate = new SpotsDialog(context, getString(R.string.updating), R.style.SpotsDialogDefault);
        apiCall = RetrofitConfig.getClient(context).create(APICall.class);

        pbLoading = root.findViewById(R.id.frag_user_mgmt_loc_pb);
        Button loc_button = (Button) root.findViewById(R.id.location_save_btn);
        usrmgtmodloc_listview = (ListView) root.findViewById(R.id.usrmgtmodloc_listview);
        smoothCheckBox = (SmoothCheckBox) root.findViewById(R.id.loc_select_all);
        // The adapter starts over the empty row list; rows only appear once the location requests
        // finish.
        userSmoothCheckboxAdapter = new UserSmoothCheckboxAdapter(context, R.layout.usermgmt_checkbox_holder, thirdLocationChildHolderArrayList);
        usrmgtmodloc_listview.setAdapter(userSmoothCheckboxAdapter);

        // Copies the select-all state onto every row's enabled flag, then redraws. Unticking it
        // clears every row, including rows that came in already assigned.
        smoothCheckBox.setOnCheckedChangeListener((checkBox, isChecked) -> {
            if (isChecked) {
                for (int i = 0; i < thirdLocationChildHolderArrayList.size(); i++) {
                    ThirdChildHolder thirdLocation = thirdLocationChildHolderArrayList.get(i);
                    thirdLocation.setEnabled(true);
                }
            } else {
                for (int i = 0; i < thirdLocationChildHolderArrayList.size(); i++) {
                    ThirdChildHolder thirdLocation = thirdLocationChildHolderArrayList.get(i);
                    thirdLocation.setEnabled(false);
                }
            }
            userSmoothCheckboxAdapter.notifyDataSetChanged();
        });

        // The click handler reads the ticks only when it runs, so the save follows any changes the
        // user made after loading.
        loc_button.setOnClickListener(v -> passLocationData(user));

        Debug.e("gr",PrefUtils.getTestConnSpinner(context));
        // Only the three listed connection types start a load; for any other value no request is
        // made and the list stays empty.
        if (PrefUtils.getTestConnSpinner(context).equals("WINGOLD")) {
            GetLocation();
        }else if (PrefUtils.getTestConnSpinner(context).equals("SUNTECH")){
            getLocationsForSuntech();
        }else
            if (PrefUtils.getTestConnSpinner(context).equals("SUNTECH-TYPE")){
                getLocationsForSuntech();
        }
    }

    /**
     * Collects the ticked rows as id to name and sends them in one update. If nothing is ticked,
     * an empty map is still sent. Keys cannot collide, because the ids come from map keys or from
     * a running index.
     */
    private void passLocationData(final String user) {
        spotAlertDialogUpdate.show();
        final HashMap<String, String> updateLocations = new HashMap<>();
        for (ThirdChildHolder thirdLocation:thirdLocationChildHolderArrayList){
            if (thirdLocation.isEnabled()) {
                updateLocations.put(thirdLocation.getID(), thirdLocation.getName());
            }
        }
        // The user name stored in preferences goes first, then the target user, then the map.
        apiCall.updateLocationPermission(preferences.getUserName(context), user, updateLocations).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                spotAlertDialogUpdate.dismiss();
                // Success needs both a 2xx status and a non-null body; a 2xx reply with no body
                // shows the failure toast.
                if (response.isSuccessful() && response.body()!=null){
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE, true)
                            .setTitleText(getString(R.string.w_permission))
                            .setContentText(getString(R.string.s_updated_permission))
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                }else {
                    Toast.makeText(context,R.string.s_req_failed_try_again,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                spotAlertDialogUpdate.dismiss();
                Toast.makeText(context,R.string.s_req_failed_try_again,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * WINGOLD path: fetches the id-to-name location map from the stored connection string plus the
     * fixed path. On success it chains into getUserLocation, which blocks touches again for the
     * second request.
     */
    private void GetLocation() {
            pbLoading.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            apiCall.getLocationWithUrl(PrefUtils.getConnectionString(context) + "/api/TagitIce/GetLocation").enqueue(new Callback<HashMap<String,String>>() {
                @Override
                public void onResponse(Call<HashMap<String,String>> call, Response<HashMap<String,String>> response) {
                    pbLoading.setVisibility(View.GONE);
                    // If the fragment has been detached, the callback stops after hiding the
                    // progress bar, because there is no window left to unblock.
                    if (getActivity() == null) return;
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Debug.e("loc mod", gson.toJson(response.body()));
                    if (response.body()!=null && response.isSuccessful()) {
                        // The old map object is emptied and the field is then pointed at the
                        // response map, so the response replaces the previous set completely.
                        stockPointForWinGold.clear();
                        stockPointForWinGold = response.body();
                        getUserLocation();
                    }else{
                        showErrorDialog(getResources().getString(R.string.t_server_error),getResources().getString(R.string.s_server_problem));
                    }
                }

                @Override
                public void onFailure(Call<HashMap<String,String>> call, Throwable t) {
                    pbLoading.setVisibility(View.GONE);
                    if (getActivity() == null) return;
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    showErrorDialog(getResources().getString(R.string.t_server_error),getResources().getString(R.string.s_server_problem));
                }
            });
    }

    /**
     * Second step of both load paths, called only after stockPointForWinGold has been filled. It
     * fetches the target user's assigned locations and rebuilds the rows from the two maps.
     */
    private void getUserLocation() {
        pbLoading.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        apiCall.getLocationForErp(user).enqueue(new Callback<HashMap<String,String>>() {
            @Override
            public void onResponse(Call<HashMap<String,String>> call, Response<HashMap<String,String>> response) {
                pbLoading.setVisibility(View.GONE);
                if (getActivity() == null) return;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (response.body()!=null && response.isSuccessful()) {
                    stockPointTagitCounter.clear();
                    stockPointTagitCounter = response.body();
                    // Rows are built off the main thread. The list update and the adapter swap
                    // are posted back to the UI thread.
                    final FragmentActivity activity = getActivity();
                    // The activity is captured before the thread starts, so the worker can post
                    // its result back to the UI thread.
                    new Thread(){
                        @Override
                        public void run(){
                            final ArrayList<ThirdChildHolder> rows = new ArrayList<ThirdChildHolder>();
                            boolean allAssigned = true;
                            // Each known location becomes one row, ticked when its name appears
                            // among the assigned values. For example, known
                            // {"1":"North","2":"South"} with assigned {"x":"South"} gives North
                            // unticked and South ticked, so allAssigned ends false. Row order
                            // follows HashMap iteration, not the order the server sent. With no
                            // known locations the loop never runs, allAssigned stays true, and
                            // select-all is ticked.
                            for (Map.Entry<String,String> set: stockPointForWinGold.entrySet()){
                                ThirdChildHolder thirdLocation = new ThirdChildHolder();
                                thirdLocation.setName( set.getValue().toString());
                                thirdLocation.setID( set.getKey().toString());
                                thirdLocation.setEnabled( stockPointTagitCounter.containsValue(set.getValue()));
                                rows.add(thirdLocation);
                                allAssigned &= thirdLocation.isEnabled();
                            }
                            final boolean selectAll = allAssigned;
                            activity.runOnUiThread(() -> {
                                thirdLocationChildHolderArrayList.clear();
                                thirdLocationChildHolderArrayList.addAll(rows);
                                // Select-all is ticked only when every location is already
                                // assigned by name.
                                if (selectAll)
                                    smoothCheckBox.setChecked(true);
                                // A new adapter over the same refilled list, set on the list view
                                // and then notified so the rows redraw.
                                userSmoothCheckboxAdapter = new UserSmoothCheckboxAdapter(context, R.layout.usermgmt_checkbox_holder, thirdLocationChildHolderArrayList);
                                usrmgtmodloc_listview.setAdapter(userSmoothCheckboxAdapter);
                                userSmoothCheckboxAdapter.notifyDataSetChanged();
                            });
                        }
                    }.start();
                }else{
                    showErrorDialog(getResources().getString(R.string.t_server_error),getResources().getString(R.string.s_server_problem));
                }
            }

            @Override
            public void onFailure(Call<HashMap<String,String>> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                if (getActivity() == null) return;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                showErrorDialog(getResources().getString(R.string.t_server_error),getResources().getString(R.string.s_server_problem));
            }
        });
    }

    /**
     * SUNTECH path: fetches a plain list of location names and keys them by position before
     * chaining into getUserLocation. For example, ["A","B","A"] becomes {"1":"A","2":"B","3":"A"}.
     * A repeated name therefore gives two rows, and both are ticked when that name is assigned.
     */
    public void getLocationsForSuntech(){
        pbLoading.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // /api/TagitIce/GetLocation - START
        apiCall.getLocationSuntechSuperUser(PrefUtils.getConnectionString(context) + "/api/TagitIce/GetLocation").enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                pbLoading.setVisibility(View.GONE);
                // The activity may already be gone when the response arrives. A null from
                // getActivity() is caught here and the response is then ignored.
                try {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }catch (NullPointerException ne){
                    Debug.e("NullPE", ne.getMessage());
                    return;
                }
                if (response.body()!=null && response.isSuccessful()) {
                    stockPointForWinGold.clear();
                    // The counter starts at 1, so keys run "1", "2", and so on, in response order.
                    int i  = 1;
                    for (String string : response.body()){
                        stockPointForWinGold.put(String.valueOf(i), string);
                        i++;
                    }
                    getUserLocation();
                }else{
                    showErrorDialog(getResources().getString(R.string.t_server_error),getResources().getString(R.string.s_server_problem));
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                if (getActivity() == null) return;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                showErrorDialog(getResources().getString(R.string.t_server_error),getResources().getString(R.string.s_server_problem));
            }
        });
        // /api/TagitIce/GetLocation - END
    }

    /**
     * The warning appears only while the fragment is visible; otherwise the error is dropped
     * without any message.
     */
    private void showErrorDialog(String Title, String Description) {
        if (isVisible())
            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, true)
                    .setTitleText(Title)
                    .setContentText(Description)
                    .show();
    }
}
