/*
 * Lists the modules held by the logged-in user as a checklist, ticks those the target user (the
 * intent's "USER" extra) has enabled, and sends the ticked module names as a module permission
 * update. Loading is a chain of two requests. The first fetches the stored login user's modules
 * into loginuserlist; the second fetches the target user's modules and builds one row per
 * login-user module. Rows are built on worker threads and then swapped into the shared row list on
 * the UI thread, and the save button reads ticks from that same list. While a request runs, the
 * progress bar shows and the window ignores touches.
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
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserManagementModuleFragment extends BaseFragment {
    private Button saveModules;
    private View root;
    private UserSmoothCheckboxAdapter userSmoothCheckboxAdapter;
    /**
     * Rows shown and saved, one per login-user module except FILTERSCAN; each enabled flag is the
     * tick.
     */
    private ArrayList<ThirdChildHolder> thirdLocationChildHolderArrayList = new ArrayList<ThirdChildHolder>();
    /**
     * Modules of the logged-in user. They decide which rows exist, so this list must be filled
     * before getModules builds the rows.
     */
    private ArrayList<ThirdChildHolder> loginuserlist = new ArrayList<ThirdChildHolder>();
    /**
     * Target user's modules, mapping name to enabled flag. Entries are added and never removed, so
     * a later reply overwrites names it repeats and leaves earlier names in place.
     */
    private HashMap<String ,Boolean > selecteduserlist = new HashMap<String, Boolean>();
    private ListView usrmgtmodloc_listview;
    private String user = "";
    private SpotsDialog spotAlertDialogUpdate;
    private PrefUtils preferences = new PrefUtils();
    private ProgressBar pbLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is set here, before the view is inflated, so onViewCreated can use it for the
        // dialog, the Retrofit client and the adapter.
        context = getContext();
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_user_management_moule, container, false);
        // The hosting activity's intent is expected to carry extras holding "USER".
        Bundle b = getActivity().getIntent().getExtras();
        user = b.getString("USER");
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        pbLoading = root.findViewById(R.id.frag_user_mgmt_module_pb);
        spotAlertDialogUpdate = new SpotsDialog(context, getString(R.string.updating), R.style.SpotsDialogDefault);
        apiCall = RetrofitConfig.getClient(context).create(APICall.class);
        usrmgtmodloc_listview = (ListView) root.findViewById(R.id.usrmgtmodloc_listview);
        saveModules = (Button) root.findViewById(R.id.modules_save_btn);
        // The adapter starts empty; getModules later installs a new one over the filled list.
        userSmoothCheckboxAdapter = new UserSmoothCheckboxAdapter(context, R.layout.usermgmt_checkbox_holder, thirdLocationChildHolderArrayList);
        usrmgtmodloc_listview.setAdapter(userSmoothCheckboxAdapter);

        saveModules.setOnClickListener(v -> passModuleUpdate(user));
        getModulesLoginUser();
    }

    /**
     * Sends the names of the ticked rows as a list; an empty list is sent when nothing is ticked.
     * Here any 2xx status counts as success, even with a null body.
     */
    public void passModuleUpdate(final String user){

        Debug.e("user Management", "Inside reInsertAssignments");
        spotAlertDialogUpdate.show();
        final List<String> updateModules = new ArrayList<>();
        for (ThirdChildHolder thirdLocation:thirdLocationChildHolderArrayList){
            if (thirdLocation.isEnabled()) {
                updateModules.add(thirdLocation.getName());
            }
        }
        // prefUtils is an inherited field from BaseFragment, while the load uses this class's own
        // preferences field; both supply the stored user name.
        apiCall.updateModulePermission(prefUtils.getUserName(context), user, updateModules).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Debug.e("res", gson.toJson(response.body()));
                spotAlertDialogUpdate.dismiss();
                if (response.isSuccessful()){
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
                Debug.e("res fail", t.getMessage());
                Toast.makeText(context,R.string.s_req_failed_try_again,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * First step of the load, started from onViewCreated. It fetches the modules of the stored
     * login user, then hands off to getModules, which depends on loginuserlist being filled.
     */
    private void getModulesLoginUser(){
        pbLoading.setVisibility(View.VISIBLE);
        requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        apiCall.callGetModules(preferences.getUserName(context)).enqueue(new Callback<List<ThirdChildHolder>>() {
            @Override
            public void onResponse(Call<List<ThirdChildHolder>> call, Response<List<ThirdChildHolder>> response) {
                pbLoading.setVisibility(View.GONE);
                if (getActivity() == null) return;
                requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Debug.e("res1", gson.toJson(response.body()));
                if (response.isSuccessful() && response.body()!=null) {
                    final FragmentActivity activity = getActivity();
                    // The worker copies the reply into loginuserlist and only then posts
                    // getModules to the UI thread, so getModules always reads the filled list.
                    new Thread(){
                        @Override
                        public void run(){
                            loginuserlist.clear();
                            loginuserlist.addAll(response.body());
                            activity.runOnUiThread(() -> {
                                // The fragment may have been detached while the worker ran, so
                                // getModules is skipped in that case.
                                if (getActivity() != null)
                                    getModules();
                            });
                        }
                    }.start();
                }else{
                    showErrorDialog(getResources().getString(R.string.t_server_error),getResources().getString(R.string.s_server_problem));
                }
            }
            @Override
            public void onFailure(Call<List<ThirdChildHolder>> call, Throwable t) {
                // When detached, the callback returns before hiding the progress bar or showing
                // the dialog.
                if (getActivity() == null) return;
                try {
                    pbLoading.setVisibility(View.GONE);
                    Objects.requireNonNull(requireActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }catch (NullPointerException npe){
                    Debug.e(npe.getMessage());
                }
                showErrorDialog(getResources().getString(R.string.t_server_error),getResources().getString(R.string.s_server_problem));
            }
        });
    }

    /**
     * Second step: fetches the target user's modules and merges them with loginuserlist into fresh
     * rows. If the reply fails or has no body, the rows stay as they were and only a log line is
     * written.
     */
    private void getModules(){
        pbLoading.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        apiCall.callGetModules(user).enqueue(new Callback<List<ThirdChildHolder>>() {
            @Override
            public void onResponse(Call<List<ThirdChildHolder>> call, Response<List<ThirdChildHolder>> response) {
                Debug.e("res m1", gson.toJson(response.body()));
                pbLoading.setVisibility(View.GONE);
                if (getActivity() == null) return;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (response.body()!=null && response.isSuccessful()) {
                    final FragmentActivity activity = getActivity();
                    new Thread(){
                        @Override
                        public void run(){
                            ArrayList<ThirdChildHolder> rows = new ArrayList<>();
                            for (ThirdChildHolder thirdLocationChild : response.body()){
                                // Records each of the target user's modules with its enabled flag.
                                // Below, only a module returned enabled shows as ticked.
                                selecteduserlist.put(thirdLocationChild.getName(),thirdLocationChild.isEnabled());
                            }
                            // Each login-user module becomes an unticked row unless the target's
                            // reply marked it enabled. For example, login modules [Sales, Stock,
                            // FILTERSCAN] with a target reply of Sales=true and Stock=false give
                            // Sales ticked and Stock unticked. A name missing from the reply maps
                            // to null, which Boolean.TRUE.equals treats as unticked.
                            for (ThirdChildHolder thirdLocationChild : loginuserlist){
                                ThirdChildHolder t;
                                if (Boolean.TRUE.equals(selecteduserlist.get(thirdLocationChild.getName()))){
                                    t = new ThirdChildHolder();
                                    t.setName(thirdLocationChild.getName());
                                    t.setEnabled(true);
                                }else {
                                    t = new ThirdChildHolder();
                                    t.setName(thirdLocationChild.getName());
                                    t.setEnabled(false);
                                }
                                // FILTERSCAN is matched regardless of case and never becomes a
                                // row, so it is never shown and never included in a save.
                                if(!(thirdLocationChild.getName().equalsIgnoreCase("FILTERSCAN")))
                                    rows.add(t);
                            }
                            // The refilled list gets a new adapter set on the list view. Setting
                            // an adapter redraws the list, so no separate notify is needed.
                            activity.runOnUiThread(() -> {
                                thirdLocationChildHolderArrayList.clear();
                                thirdLocationChildHolderArrayList.addAll(rows);
                                userSmoothCheckboxAdapter = new UserSmoothCheckboxAdapter(context, R.layout.usermgmt_checkbox_holder, thirdLocationChildHolderArrayList);
                                usrmgtmodloc_listview.setAdapter(userSmoothCheckboxAdapter);
                            });
                        }
                    }.start();

                }
            }

            @Override
            public void onFailure(Call<List<ThirdChildHolder>> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                if (getActivity() == null) return;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // A failed request only logs the message; no dialog is shown and the rows stay
                // unchanged.
                Debug.e("err", t.getMessage());
            }
        });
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
