/*
 * Shows a checkbox list of stock points for the user named by the host activity's "USER" extra,
 * and saves which of them that user may use. After the view is created it loads the full stock
 * point map, then the map of points the user already has, builds rows on a worker thread and hands
 * them to the list on the UI thread. The select-all box, the list rows and the save button all
 * read and write the enabled flag of the holders in one shared list. The two loads must run in
 * that order, because the second response is merged against the first.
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserManagementStockPointFragment extends BaseFragment {
    //View
    View root;
    private ProgressBar pbLoading;
    private ListView usrmgtmodloc_listview;
    private Button button;
    //lists
    private ArrayList<ThirdChildHolder> thirdLocationChildHolderArrayList = new ArrayList<>();
    //adapters
    private UserSmoothCheckboxAdapter userSmoothCheckboxAdapter;
    private SmoothCheckBox smoothCheckBox;
    private SpotsDialog spotAlertDialogUpdate;

    private String user = new String();
    private PrefUtils preferences = new PrefUtils();
    //maps
    private HashMap<String, String> stockPointForWinGold = new HashMap<>();
    /**
     * Both maps are replaced by the response body rather than filled in; the first keys every
     * stock point by id, the second keys the points already granted to the edited user.
     */
    private HashMap<String, String> stockPointTagitCounter = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_user_management_stock_point, container, false);
        // This is the user whose permissions are edited, which is separate from the user name read
        // from preferences when saving.
        user = getActivity().getIntent().getExtras().getString("USER");
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        pbLoading = root.findViewById(R.id.frag_user_mgmt_sp_pb);
        spotAlertDialogUpdate = new SpotsDialog(context, getString(R.string.updating), R.style.SpotsDialogDefault);
        apiCall = RetrofitConfig.getClient(context).create(APICall.class);
        button = root.findViewById(R.id.sp_save_btn);
        usrmgtmodloc_listview = root.findViewById(R.id.usrmgtmod_sp_listview);
        smoothCheckBox = root.findViewById(R.id.sp_select_all);

        // The adapter is built over the shared list, so flag changes appear after
        // notifyDataSetChanged; it is built again once both loads have finished.
        userSmoothCheckboxAdapter = new UserSmoothCheckboxAdapter(context, R.layout.usermgmt_checkbox_holder, thirdLocationChildHolderArrayList);
        usrmgtmodloc_listview.setAdapter(userSmoothCheckboxAdapter);

        // Ticking or unticking select-all forces every row to the same state, so unticking also
        // clears rows that were ticked one by one.
        smoothCheckBox.setOnCheckedChangeListener((checkBox, isChecked) -> {
            if (isChecked) {
                for (int i = 0; i < thirdLocationChildHolderArrayList.size(); i++) {
                    thirdLocationChildHolderArrayList.get(i).setEnabled(true);
                }
            } else {
                for (int i = 0; i < thirdLocationChildHolderArrayList.size(); i++) {
                    thirdLocationChildHolderArrayList.get(i).setEnabled(false);
                }
            }
            userSmoothCheckboxAdapter.notifyDataSetChanged();
        });

        button.setOnClickListener(view1 -> passStockpointUpdate(user));

        // Starts the load chain; the user's own stock points are requested only from this call's
        // success branch.
        getStockPoint();
    }

    /**
     * Sends only the ticked rows as an id-to-name map, along with the preference user name and the
     * edited user. For example, rows A on, B off and C on send {A: nameA, C: nameC}, and with
     * nothing ticked the map is empty. The updating dialog is dismissed in both callbacks, and
     * success needs a non-null body as well as a successful code.
     */
    private void passStockpointUpdate(String user) {
        spotAlertDialogUpdate.show();
        HashMap<String, String> allowedSpoints = new HashMap<>();
        for (ThirdChildHolder thirdChildHolder : thirdLocationChildHolderArrayList) {
            if (thirdChildHolder.isEnabled()) {
                allowedSpoints.put(thirdChildHolder.getID(), thirdChildHolder.getName());
            }
        }

        apiCall.updateStockPointPermission(preferences.getUserName(context), user, allowedSpoints).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                spotAlertDialogUpdate.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    new SweetAlertDialog(UserManagementStockPointFragment.this.context, SweetAlertDialog.SUCCESS_TYPE, true)
                            .setTitleText(getString(R.string.w_permission))
                            .setContentText(getString(R.string.s_updated_permission))
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
                } else {
                    Toast.makeText(UserManagementStockPointFragment.this.context, R.string.s_req_failed_try_again, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                spotAlertDialogUpdate.dismiss();
                Toast.makeText(UserManagementStockPointFragment.this.context, R.string.s_req_failed_try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getStockPoint() {
        pbLoading.setVisibility(View.VISIBLE);
        // Blocks touches on the whole window while loading; each callback clears the flag again,
        // but only while the fragment is still attached to an activity.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        apiCall.getLocationWithUrl(PrefUtils.getConnectionString(context) + "/api/TagitIce/GetStockPoint").enqueue(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                pbLoading.setVisibility(View.GONE);
                // The progress bar is hidden before this check, and the early return avoids
                // touching a null activity once the fragment is detached.
                if (getActivity() == null) return;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (response.body() != null && response.isSuccessful()) {
                    stockPointForWinGold.clear();
                    stockPointForWinGold = response.body();
                    // Chaining here means the merge in the next request never runs before the full
                    // list has arrived.
                    getStockPointTagitCounter();
                } else {
                    showErrorDialog(getResources().getString(R.string.t_server_error),
                            getResources().getString(R.string.s_server_problem));
                }
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                if (getActivity() == null) return;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Debug.e("err sp", gson.toJson(t.getMessage()));
                showErrorDialog(getResources().getString(R.string.t_server_error),
                        getResources().getString(R.string.s_server_problem));
            }
        });
    }

    private void getStockPointTagitCounter() {
        pbLoading.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        apiCall.getStockPoint(user).enqueue(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                pbLoading.setVisibility(View.GONE);
                if (getActivity() == null) return;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (response.body() != null && response.isSuccessful()) {
                    stockPointTagitCounter.clear();
                    stockPointTagitCounter = response.body();

                    // The activity is captured before the thread starts, so the rows can be built
                    // off the main thread and then posted back to the UI thread through a fixed
                    // reference.
                    final FragmentActivity activity = getActivity();
                    Thread th = new Thread() {
                        @Override
                        public void run() {
                            ArrayList<ThirdChildHolder> rows = new ArrayList<>();
                            ThirdChildHolder thirdChildHolder;
                            // Builds one row per id in the full list. A granted id is ticked and
                            // takes its name from the user's map; any other id is unticked and
                            // takes the full list's name. Ids found only in the user's map get no
                            // row. For example, full {1,2,3} and user {2} give rows 1 off, 2 on
                            // and 3 off.
                            for (String id : stockPointForWinGold.keySet()) {
                                //checked when the user already has this stock point
                                if (stockPointTagitCounter.containsKey(id)) {
                                    thirdChildHolder = new ThirdChildHolder();
                                    thirdChildHolder.setName(stockPointTagitCounter.get(id));
                                    thirdChildHolder.setID(id);
                                    thirdChildHolder.setEnabled(true);
                                    rows.add(thirdChildHolder);
                                } else {
                                    thirdChildHolder = new ThirdChildHolder();
                                    thirdChildHolder.setName(stockPointForWinGold.get(id));
                                    thirdChildHolder.setID(id);
                                    thirdChildHolder.setEnabled(false);
                                    rows.add(thirdChildHolder);
                                }
                            }

                            activity.runOnUiThread(() -> {
                                // The shared list is changed only on the UI thread, where the
                                // adapter and the select-all listener also read it.
                                thirdLocationChildHolderArrayList.clear();
                                thirdLocationChildHolderArrayList.addAll(rows);
                                // Select-all is ticked only when the user has every id of the
                                // full list; otherwise it is left as it was.
                                if (stockPointTagitCounter.keySet().containsAll(stockPointForWinGold.keySet())) {
                                    smoothCheckBox.setChecked(true);
                                }
                                // to refresh data source of lv
                                userSmoothCheckboxAdapter = new UserSmoothCheckboxAdapter(context, R.layout.usermgmt_checkbox_holder, thirdLocationChildHolderArrayList);
                                usrmgtmodloc_listview.setAdapter(userSmoothCheckboxAdapter);
                                userSmoothCheckboxAdapter.notifyDataSetChanged();
                            });
                        }
                    };
                    th.start();
                } else {
                    showErrorDialog(getResources().getString(R.string.t_server_error),
                            getResources().getString(R.string.s_server_problem));
                }
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                if (getActivity() == null) return;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Debug.e("err sp2", gson.toJson(t.getMessage()));
                showErrorDialog(getResources().getString(R.string.t_server_error),
                        getResources().getString(R.string.s_server_problem));
            }
        });
    }

    /**
     * The warning appears only while the fragment is visible, so errors that arrive after it is
     * hidden or removed are dropped without a message.
     */
    private void showErrorDialog(String title, String content) {
        if (isVisible()) {
            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, true)
                    .setTitleText(title)
                    .setContentText(content).show();
        }
    }
}
