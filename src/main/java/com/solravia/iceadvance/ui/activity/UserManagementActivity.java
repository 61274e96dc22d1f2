/*
 * Lists the signed-in user's sub-level users, filters them by name, deletes them by swipe and adds
 * new ones through a full-screen dialog. onStart loads the user list and license counts from the
 * server and registers network location updates, which onStop removes; the provider callbacks at
 * the end flip a flag that decides whether a new user's city is looked up. A swipe opens a confirm
 * dialog whose Yes branch deletes through the API and, once the success dialog is confirmed,
 * reloads the list. The add dialog first fetches location and stock point maps according to the
 * stored connection type. It then validates the input (against the directory login when an AD URL
 * is stored), checks that the name is free and posts a registration carrying those maps. userList
 * holds every fetched user while shownList points at whatever list the adapter currently displays.
 */
package com.solravia.iceadvance.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.ADUserLoginResponse;
import com.solravia.iceadvance.holders.AddUserHolder;
import com.solravia.iceadvance.holders.UserDataHolder;
import com.solravia.iceadvance.holders.UserItemHolder;
import com.solravia.iceadvance.interfaces.SwipeControllerActions;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.ui.adapter.UserManagementAdapter;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.QustomDialogBuilder;
import com.solravia.iceadvance.util.SwipeToDeleteCallback;
import com.solravia.iceadvance.util.UnCaughtException;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own LocationListener, so the same instance that onStart registers with the
 * location manager is the one onStop removes.
 */
public class UserManagementActivity extends BaseActivity implements LocationListener {

    private RecyclerView rvUserList;
    /**
     * Every user from the last successful fetch. getUserList clears and refills this same object
     * rather than replacing it, so searchUser always filters the latest data.
     */
    private List<UserItemHolder> userList = new ArrayList<>();
    /**
     * Starts as the same object as userList. searchUser and getUserList repoint it whenever they
     * bind a new adapter, and deleteItem indexes it with the swiped position, so it must stay in
     * step with the adapter's list.
     */
    private List<UserItemHolder> shownList = userList;
    private UserManagementAdapter userManagementAdapter;
    FloatingActionButton floatingActionButton;
    TextInputEditText searchText;
    /**
     * The update dialog covers deletion; the create dialog covers the name check and the
     * registration that follows it.
     */
    private SpotsDialog spotAlertDialogUpdate, spotAlertDialogCreate;

    private ProgressBar pbLoading;
    private AddUserDialog addUserDialog;
    /**
     * Both counts start at 0, so until getUserList succeeds the check 0 < 0 fails and the add
     * button only shows the limit warning.
     */
    private int Max_License = 0;
    private int Used_License = 0;
    /**
     * Filled by getStockPoint and sent unchanged inside every registration request.
     */
    private HashMap<String, String> stockpointMap = new HashMap<>();
    /**
     * Filled by whichever location fetch the connection type selects. Keys come from the server
     * for map responses, or are "1", "2", ... for list responses.
     */
    private HashMap<String, String> locationMap = new HashMap<>();
    /**
     * Written by onProviderEnabled, onProviderDisabled and getLocation, and read by checkUsername
     * to decide whether to look up a city before registering.
     */
    private boolean isLocationEnabled = false;
    public String AD_BASE_URL = "https://auth.example:924/common/authenticateuser";

    /**
     * Non-null only after a directory login returned a body. registerUser then takes email and
     * mobile from it instead of the typed fields.
     */
    ADUserLoginResponse adUserLoginResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.t_user_mgmt));
        setContentView(R.layout.activity_user_management);
        pbLoading = findViewById(R.id.act_usermgmt_pb);
        spotAlertDialogUpdate = new SpotsDialog(this,getString(R.string.updating), R.style.SpotsDialogDefault);
        spotAlertDialogCreate = new SpotsDialog(this,getString(R.string.s_creating_user), R.style.SpotsDialogDefault);
        rvUserList = findViewById(R.id.act_usermgmt_rv);
        floatingActionButton=findViewById(R.id.add_user);
        searchText=findViewById(R.id.search);
        rvUserList.setLayoutManager(new LinearLayoutManager(this));
        // Bound to userList, which is still empty here; the first filled list arrives in
        // getUserList's callback.
        userManagementAdapter = new UserManagementAdapter(this, userList);
        rvUserList.setAdapter(userManagementAdapter);
        // The swipe callback reports an adapter position, and deleteItem turns it into a user name
        // through shownList.
        final SwipeToDeleteCallback swipeController = new SwipeToDeleteCallback(userManagementAdapter,this,
                new SwipeControllerActions() {
            @Override
            public void onRightClicked(int position) {
                deleteItem(position);
            }
        });

        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
        itemTouchhelper.attachToRecyclerView(rvUserList);

        // An item decoration's onDraw runs on each redraw of the list, which gives the swipe
        // controller a canvas to paint its action under the swiped row.
        rvUserList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                swipeController.onDraw(c);
            }
        });

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every keystroke. Clearing the field passes an empty keyword, which
                // matches every user and restores the full list.
                searchUser(String.valueOf(charSequence));
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        floatingActionButton.setOnClickListener(view -> {
            // Example: with Max_License 5 and Used_License 5 the warning appears; with
            // Used_License 4 a fresh dialog opens, so its fields start empty and its location
            // fetch runs again.
            if (Used_License < Max_License) {
                addUserDialog = new AddUserDialog(this);
                addUserDialog.show();
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText(getString(R.string.t_max_license_limit))
                        .setContentText(getString(R.string.s_you_have_reached_max_limit))
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Loading here rather than in onCreate means returning from UserManagementTabActivity
            // after creating a user shows the refreshed list.
            getUserList();

            locationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);

            // Permission is requested only when neither fine nor coarse location is granted;
            // either one is enough to go on to the updates.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionUtil.requestLocationPermission();
            } else{
                // Registers this activity for network-provider updates at most every 100 ms and
                // every 2 metres; onStop undoes this.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 2,this);
                if (locationManager != null) {
                    // Seeds the shared location with the last network fix, which can be null on a
                    // device that has none yet.
                    userLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                {
                    if(userLocation!=null){

                    }
                }

            }
        } catch (Exception e) {
            // Any exception from loading or location setup is passed to UnCaughtException instead
            // of propagating out of onStart.
            new UnCaughtException(this).uncaughtException(null, e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The manager is null when onStart threw before getSystemService, so there is nothing to
        // remove.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Delete an items from the list.
     * @param position position of item in list.
     */
    private void deleteItem(final int position){
        // Nothing is deleted until Yes is tapped; No, or cancelling the dialog, only dismisses it
        // and the row stays in the list.
        final QustomDialogBuilder qustomDialogBuilder = new QustomDialogBuilder(this);
        qustomDialogBuilder.setTitle(getString(R.string.t_are_you_sure_want_to_delete));
        qustomDialogBuilder.setMessage(getString(R.string.s_all_the_details_for_this_user_deleted));
        qustomDialogBuilder.setTitleColor(getResources().getColor(R.color.colorPrimary));
        qustomDialogBuilder.setDividerColor(getResources().getColor(R.color.colorPrimary));
        qustomDialogBuilder.setCancelable(true);
        qustomDialogBuilder.setNegativeButton(getResources().getString(R.string.w_no),
                (dialog, id) -> dialog.dismiss());
        qustomDialogBuilder.setPositiveButton(getResources().getString(R.string.w_yes),
                (dialog, id) -> {
            dialog.dismiss();
            // The user name is read from the shown list only when Yes is tapped.
            String user_name=shownList.get(position).getUser();
            deleteUserViaAPI(user_name);
        });
        qustomDialogBuilder.show();

    }

    /**
     * Delete user through api call.
     * @param user_name Name of user whose data needs to be deleted.
     */
    private void deleteUserViaAPI(String user_name) {
        // The progress dialog is shown before the request and dismissed first thing in both
        // callbacks, so it never outlives the call.
        spotAlertDialogUpdate.show();
        // Sends the signed-in user name as the owner together with the name of the sub-level user
        // to remove.
        apiCall.deleteSubLevelUser(prefUtils.getUserName(this), user_name).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("TAG",call.request().url()+"onResponse: "+response.body());
                spotAlertDialogUpdate.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    // Success is recognised only by the text "Deleted" inside the response body;
                    // any other successful body shows the failure dialog.
                    if(response.body().contains("Deleted")) {
                        new SweetAlertDialog(UserManagementActivity.this, SweetAlertDialog.SUCCESS_TYPE, true)
                                .setTitleText(getString(R.string.s_successfully_deleted))
                                .setContentText(user_name + getString(R.string.w_deleted))
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismissWithAnimation();
                                    // The list reloads only when the success dialog is confirmed,
                                    // so the deleted row stays visible until then.
                                    getUserList();
                                })
                                .show();
                    }else{
                        new SweetAlertDialog(UserManagementActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                                .setTitleText(getString(R.string.t_user_deletion_failed))
                                .setContentText(getString(R.string.s_try_again))
                                .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                                .show();
                    }
                } else {
                    // An HTTP error or an empty body gets the same failure dialog as an
                    // unrecognised body.
                    new SweetAlertDialog(UserManagementActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                            .setTitleText(getString(R.string.t_user_deletion_failed))
                            .setContentText(getString(R.string.s_try_again))
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                spotAlertDialogUpdate.dismiss();
                new SweetAlertDialog(UserManagementActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText(getString(R.string.t_server_encountered_a_problem))
                        .setContentText(getString(R.string.s_try_again))
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            }
        });
    }

    /**
     * Updates the list view with all the fetched users.
     */
    private void getUserList() {
        // Touches on the whole window are blocked while loading, so no swipe or add can act on
        // stale data. Both callbacks clear the flag; a path that skipped it would leave the screen
        // untouchable.
        pbLoading.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        apiCall.callGetUsersWithLastLoginDate(prefUtils.getUserName(this))
                .enqueue(new Callback<UserDataHolder>() {
                    @Override
                    public void onResponse(Call<UserDataHolder> call, Response<UserDataHolder> response) {
                        pbLoading.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        Debug.e("user", gson.toJson(response.body()));
                        Debug.e("url", call.request().url().toString());
                        if (response.isSuccessful() && response.body() != null) {
                            // Clearing and refilling keeps the same object that searchUser filters
                            // and the first adapter holds.
                            userList.clear();
                            UserDataHolder holder = response.body();
                            userList.addAll(holder.getUsers());
                            // These counts gate the add button, so a new user can only be added
                            // after a successful load.
                            Max_License = holder.getMax_License();
                            Used_License = holder.getUsed_License();
                            // A new adapter over the full list and a reset shownList mean any
                            // filtered view is replaced by all users, and swipe positions index
                            // userList again.
                            userManagementAdapter = new UserManagementAdapter(UserManagementActivity.this, userList);
                            shownList = userList;
                            rvUserList.setAdapter(userManagementAdapter);
                        } else {
                            // Failure leaves userList and the license counts as they were.
                            showErrorDialog(getResources().getString(R.string.t_server_error),
                                    getResources().getString(R.string.s_server_problem));
                        }
                    }

                    @Override
                    public void onFailure(Call<UserDataHolder> call, Throwable t) {
                        pbLoading.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        showErrorDialog(getResources().getString(R.string.t_server_error),
                                getResources().getString(R.string.s_server_problem));
                    }
                });
    }

    /**
     * Search a user based on keyword.
     * @param keyword specific name of user to search.
     */
    private void searchUser(String keyword){
        // Case-insensitive substring match. Example: "an" keeps "Jane" and "ANDY" but not "Bob";
        // an empty keyword keeps a copy of every user.
        ArrayList<UserItemHolder> userItemHolderList = new ArrayList<>();
        for (UserItemHolder u : userList) {
            if (u.getUser().toLowerCase().contains(keyword.toLowerCase())) {
                userItemHolderList.add(u);
            }
        }
        // A fresh adapter is bound instead of mutating the old one, and shownList is updated with
        // it so delete positions refer to the filtered rows.
        userManagementAdapter = new UserManagementAdapter(UserManagementActivity.this, userItemHolderList);
        shownList = userItemHolderList;
        rvUserList.setAdapter(userManagementAdapter);
    }

    /**
     * Get the locations through api call, then the stock points.
     */
    private void getLocations() {
        // First of a two-step chain: on success it calls getStockPoint, leaving the progress bar
        // visible until that second request finishes.
        pbLoading.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        apiCall.getLocationWithUrl(PrefUtils.getConnectionString(this)
                + "/api/TagitIce/GetLocation").enqueue(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                // The touch block is lifted as soon as locations answer, even though the stock
                // point request may still be running.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (response.isSuccessful() && response.body() != null) {
                    locationMap.clear();
                    // The response map replaces the previous map object, so later registrations
                    // send the server's map directly.
                    locationMap = response.body();
                    getStockPoint();
                } else {
                    // An unsuccessful response hides the bar without a message, skips the stock
                    // point request and leaves both maps as they were.
                    pbLoading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * Get the locations of a super user of suntech through api call
     */
    private void getLocationsForSuntech() {
        // Turns a plain list of location names into the numbered map that registration sends.
        pbLoading.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        apiCall.getLocationSuntechSuperUser(PrefUtils.getConnectionString(this)
                + "/api/TagitIce/GetLocation").enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Errors are silent here: the bar is hidden and locationMap keeps its previous
                // contents.
                if (response.isSuccessful() && response.body() != null) {
                    locationMap.clear();
                    // Numbering starts at 1 in response order: ["North", "South"] becomes {"1":
                    // "North", "2": "South"}.
                    int i=1;
                    for (String loc : response.body()) {
                        locationMap.put(""+i, loc);
                        i++;
                    }
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * Get the locations for suntech_type through api call
     */
    private void getLocationSuntechType() {
        // Uses the same endpoint, request and numbering as getLocationsForSuntech, but shows the
        // server error dialog on an unsuccessful response or a failed call.
        pbLoading.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        apiCall.getLocationSuntechSuperUser(PrefUtils.getConnectionString(this)
                + "/api/TagitIce/GetLocation").enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (response.isSuccessful() && response.body() != null) {
                    locationMap.clear();
                    int i=1;
                    for (String loc : response.body()) {
                        locationMap.put(""+i, loc);
                        i++;
                    }
                } else {
                    // Shown for an HTTP error or an empty body; locationMap keeps its previous
                    // contents.
                    showErrorDialog(getResources().getString(R.string.t_server_error),
                            getResources().getString(R.string.s_server_problem));
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                showErrorDialog(getResources().getString(R.string.t_server_error),
                        getResources().getString(R.string.s_server_problem));
            }
        });
    }

    /**
     * Sends a get request to get all the stock points by calling an API.
     */
    private void getStockPoint() {
        // Called only after getLocations succeeds, so it is the step that hides the progress bar
        // left visible by that method.
        Debug.e("stock point","RR");
        apiCall.GetStockPoint(PrefUtils.getConnectionString(this)
                + "/api/TagitIce/GetStockPoint").enqueue(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                Debug.e("stock point",gson.toJson(response.body()));
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (response.isSuccessful() && response.body() != null) {
                    stockpointMap.clear();
                    // An unsuccessful response skips this, so stockpointMap keeps whatever an
                    // earlier fetch stored (empty at first).
                    stockpointMap = response.body();
                }
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * Dialog that opens up on the click of floating action button. Takes user details to add a new user.
     */
    private class AddUserDialog extends Dialog {
        private EditText etUserName, password, confirmPassword, email, mobile;
        private TextView usernameComment;
        private Button addUser;
        private ImageView showHidePassword, showHideConfirmPassword;
        /**
         * Stays "" unless getLocation finds a locality for the last known position.
         */
        private String json_String = "", city = "";
        private String registerResponse = "";
        private HashMap<String, String> registerValues = new HashMap<>();
        /**
         * The show/hide toggles compare the input type to this value: when equal they switch to
         * plain text, otherwise they set this value. If the layout starts with another type, the
         * first tap hides the text.
         */
        private static final int INPUT_TYPE_PASSWORD = 129;
        String passwordstr = "";
        protected boolean loading = false;
        protected View footerView;
        private Context context;
        /**
         * True when an AD URL is stored; selects the shorter validation branch that checks the
         * password against the directory.
         */
        private boolean ADUserField = false;
        PrefUtils prefUtils=new PrefUtils();


        protected AddUserDialog(Context context){
            super(context);
            this.context = context;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.usermanagement_adduser);
            // Stretches the dialog to the full window instead of the default wrapped size.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            etUserName = findViewById(R.id.username);
            password = findViewById(R.id.password);
            confirmPassword = findViewById(R.id.confirm_password);
            email = findViewById(R.id.email);
            mobile = findViewById(R.id.mobile);
            addUser = findViewById(R.id.add_user);
            usernameComment = findViewById(R.id.username_comment);
            showHidePassword = findViewById(R.id.show_hide_password);
            showHideConfirmPassword = findViewById(R.id.show_hide_confirmpassword);

            // With an AD URL stored, email and mobile are hidden because registerUser takes them
            // from the directory login response.
            if(!prefUtils.getADUrl(UserManagementActivity.this).isEmpty()) {
                email.setVisibility(View.GONE);
                mobile.setVisibility(View.GONE);
                ADUserField=true;
            }

            showHidePassword.setOnClickListener(view -> {
                if (password.getInputType() == INPUT_TYPE_PASSWORD) {
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    showHidePassword.setImageResource(R.drawable.ic_visibility_off_black_24dp);
                } else {
                    password.setInputType(INPUT_TYPE_PASSWORD);
                    showHidePassword.setImageResource(R.drawable.ic_visibility_on_black_24dp);
                }
            });

            showHideConfirmPassword.setOnClickListener(view -> {
                if (confirmPassword.getInputType() == INPUT_TYPE_PASSWORD) {
                    confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    showHideConfirmPassword.setImageResource(R.drawable.ic_visibility_off_black_24dp);
                } else {
                    confirmPassword.setInputType(INPUT_TYPE_PASSWORD);
                    showHideConfirmPassword.setImageResource(R.drawable.ic_visibility_on_black_24dp);
                }
            });

            // Each tap reruns the full validation and, when it passes, the server requests that
            // follow it.
            addUser.setOnClickListener(view -> getValidation());

            // The location fetch depends on the stored connection type; for any other type, or a
            // null string or type, nothing is fetched and registration sends whatever the maps
            // already hold.
            if (PrefUtils.getConnectionString(context) != null && PrefUtils.getTestConnSpinner(context) != null) {

                switch (PrefUtils.getTestConnSpinner(context)) {
                    case "SUNTECH":
                        getLocationsForSuntech();
                        break;
                    case "SUNTECH-TYPE":
                        getLocationSuntechType();
                        break;
                    case "WINGOLD":
                        getLocations();
                        break;
                    default:
                }
            }
        }

        /**
         * Validate the user entries.
         */
        private void getValidation() {

            if(ADUserField){
                // Only spaces are removed before the length test, so "  " counts as empty;
                // passwords are tested raw, so a single space counts as filled.
                if (etUserName.getText().toString().replaceAll(" ","").length() == 0 ||
                        password.getText().toString().length() == 0 ||
                        confirmPassword.getText().toString().length() == 0)
                    usernameComment.setText(getString(R.string.e_empty_fields));
                else {
                    if ((password.getText().toString()).equals(confirmPassword.getText().toString())) {
                        // The typed password is checked against the directory before the name
                        // availability check runs.
                        callADUserValidation(etUserName.getText().toString(),password.getText().toString());
                    } else {
                        password.setError(getString(R.string.e_password_mismatch));
                        confirmPassword.setError(getString(R.string.e_password_mismatch));
                    }
                }
            }else {

                // The local branch also requires email and mobile, each with spaces removed.
                if (etUserName.getText().toString().replaceAll(" ","").length() == 0 ||
                        password.getText().toString().length() == 0 ||
                        confirmPassword.getText().toString().length() == 0 ||
                        email.getText().toString().replaceAll(" ","").length() == 0 ||
                        mobile.getText().toString().replaceAll(" ","").length() == 0)
                    usernameComment.setText(getString(R.string.e_empty_fields));
                else {
                    if ((password.getText().toString()).equals(confirmPassword.getText().toString())) {
                        if (!email.getText().toString().contains("@") || !email.getText().toString().contains("."))
                            email.setError(getString(R.string.e_valid_email));
                        else {
                            // Counts raw characters, spaces included: "1234567" is rejected, while
                            // "1234 567" is 8 characters and passes.
                            if (mobile.getText().toString().length() > 7)
                                checkUsername();
                            else
                                mobile.setError(getString(R.string.e_mobile_no));
                        }
                    } else {
                        password.setError(getString(R.string.e_password_mismatch));
                        confirmPassword.setError(getString(R.string.e_password_mismatch));
                    }
                }
            }
        }

        private void callADUserValidation(String userName,String password){

            // The stored AD URL is passed as the request URL, with the typed name and password.
            String BASE_URL=prefUtils.getADUrl(UserManagementActivity.this);

            apiCall.loginUser(BASE_URL, userName, password)
                    .enqueue(new Callback<ADUserLoginResponse>() {
                        @Override
                        public void onResponse(Call<ADUserLoginResponse> call, Response<ADUserLoginResponse> response) {
                            Debug.e("UserMngmt_callADuser ",call.request().url().toString());
                            Debug.e(new Gson().toJson(adUserLoginResponse));
                            // An HTTP error or an empty body ends here with the server error
                            // dialog, and adUserLoginResponse keeps its previous value.
                            if (!response.isSuccessful() || response.body() == null) {
                                new SweetAlertDialog(UserManagementActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                                        .setTitleText(getString(R.string.t_server_error))
                                        .setContentText(getString(R.string.s_server_problem))
                                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
                                return;
                            }
                            adUserLoginResponse = response.body();
                            adUserLoginResponse.setData(adUserLoginResponse.getData());
                            // Only the exact message "true" counts as a valid directory account;
                            // any other message shows the invalid user dialog and stops.
                            if (adUserLoginResponse.getData().getMessage().equals("true")) {
                                checkUsername();
                            } else {
                                new SweetAlertDialog(UserManagementActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                                        .setTitleText(getString(R.string.aduser))
                                        .setContentText(getString(R.string.invalidaduser))
                                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ADUserLoginResponse> call, Throwable t) {
                            // A network failure only shows a toast; the add dialog stays open with
                            // its input.
                            Toast.makeText(getContext(), getString(R.string.s_internet_error), Toast.LENGTH_SHORT).show();
                        }
                    });
        }

        /**
         * Validate username
         */
        void checkUsername() {
            // When the provider is enabled, the city is looked up from the last network fix before
            // the name check, so it is set by the time registerUser builds the request.
            // getLocation runs the geocoder lookup synchronously inside this call.
            if(isLocationEnabled) {

                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissionUtil.requestLocationPermission();
                }

                // Read even when neither permission is granted, since the request above does not
                // stop the method.
                userLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                getLocation(userLocation);
            }
            spotAlertDialogCreate.show();
            // The server answers true when the name is already taken and false when it is free.
            apiCall.checkUserName(etUserName.getText().toString()).enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    Debug.e("body", gson.toJson(response.body()));
                    Debug.e("url", call.request().url().toString());
                    if (response.isSuccessful() && response.body() != null) {
                        // A free name goes straight to registration, and the create dialog keeps
                        // showing until the registration responds.
                        if (!response.body()) {
                            usernameComment.setText(getString(R.string.s_uname_available));
                            {
                                spotAlertDialogCreate.show();
                                registerUser();
                            }
                        } else {
                            // A taken name dismisses progress and shows a warning; the add dialog
                            // stays open so another name can be tried.
                            spotAlertDialogCreate.dismiss();
                            usernameComment.setText(getString(R.string.e_user_exists));
                            {
                                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, true)
                                        .setTitleText(getString(R.string.e_user_exists))
                                        .setContentText(getString(R.string.e_diff_username)).show();
                            }
                        }
                    } else {
                        // An HTTP error or an empty body is reported the same way as a lost
                        // connection.
                        spotAlertDialogCreate.dismiss();
                        Toast.makeText(getContext(),getString(R.string.s_internet_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    Debug.e("**********", t.getMessage());
                    spotAlertDialogCreate.dismiss();
                    Toast.makeText(getContext(), getString(R.string.s_internet_error), Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Registers a user
         * Displays the success message on creating a new user.
         */
        private void registerUser() {
            // Registration sends the typed password even in AD mode, where it has already been
            // checked against the directory.
            passwordstr = ""+password.getText().toString();

            AddUserHolder addUserHolder = new AddUserHolder();
            addUserHolder.setUser_Name(etUserName.getText().toString());
            addUserHolder.setPassword(passwordstr);
            // adUserLoginResponse lives on the activity, so once any directory login has returned
            // a body, its email and mobile are used for every later registration made by this
            // activity instance.
            if(adUserLoginResponse!=null) {
                addUserHolder.setEmail(adUserLoginResponse.getData().getEmail());
                addUserHolder.setMobile_No(adUserLoginResponse.getData().getMobile());
            } else{
                addUserHolder.setEmail(email.getText().toString().replaceAll(" ",""));
                addUserHolder.setMobile_No(mobile.getText().toString().replaceAll(" ",""));
            }
            addUserHolder.setCreated_By(prefUtils.getUserName(context));
            // city holds a geocoded locality, which can be null; null is sent as "".
            if(city!=null)
                addUserHolder.setLocation(city);
            else
                addUserHolder.setLocation("");
            // Both maps are whatever the last location and stock point fetches stored; if the
            // fetch selected by the connection type has not finished, earlier contents or empty
            // maps are sent.
            addUserHolder.setLocationList(locationMap);
            addUserHolder.setStockpointList(stockpointMap);

            apiCall.postRegisterUserFromSuperuser(addUserHolder).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    spotAlertDialogCreate.dismiss();
                    Debug.e("body1", gson.toJson(response.body()));
                    Debug.e("url1", call.request().url().toString());
                    if (response.isSuccessful() && response.body() != null) {
                        // Success is recognised only by the text "Registration successful" in the
                        // body; any other successful body just ends with progress dismissed and
                        // the dialog left open.
                        if (response.body().contains("Registration successful")) {
                            runOnUiThread(() ->
                                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE, true)
                                            .setTitleText(getString(R.string.t_user_mgmt))
                                            .setContentText(getString(R.string.s_user_created_successfully))
                                            .setConfirmClickListener(sweetAlertDialog -> {
                                                sweetAlertDialog.dismissWithAnimation();
                                                // Confirming closes the add dialog, reloads the
                                                // list, then opens UserManagementTabActivity with
                                                // the new user name under the "USER" extra.
                                                addUserDialog.dismiss();
                                                getUserList();
                                                Intent intent = new Intent(UserManagementActivity.this, UserManagementTabActivity.class);
                                                intent.putExtra("USER", addUserHolder.getUser_Name());
                                                context.startActivity(intent);
                                            }).show());
                        }
                    } else {
                        // An HTTP error or an empty body shows the server error dialog, and the
                        // add dialog stays open.
                        runOnUiThread(() ->
                                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE, true)
                                        .setTitleText(getResources().getString(R.string.t_server_error))
                                        .setContentText(getResources().getString(R.string.s_server_problem)).show());
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    spotAlertDialogCreate.dismiss();
                    // Network failure shows the same server error dialog as an HTTP error.
                    runOnUiThread(() ->
                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE, true)
                                    .setTitleText(getResources().getString(R.string.t_server_error))
                                    .setContentText(getResources().getString(R.string.s_server_problem)).show());
                }
            });
        }

        private void getLocation(Location userLocation){
            // Sets the shared flag, so once a lookup has run, later name checks keep looking up
            // the city while no provider callback reports the provider as disabled.
            isLocationEnabled = true;
            // No last known position yet, so there is no city to look up
            if (userLocation == null) {
                return;
            }
            double latitude = userLocation.getLatitude();
            double longitude = userLocation.getLongitude();
            final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            try {
                // Asks for a single reverse-geocoded result and uses only its locality.
                List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
                // A null or empty result leaves city as it was; a found address can still have a
                // null locality, which registerUser sends as "".
                if (addressList != null && !addressList.isEmpty()) {
                    city = (addressList.get(0).getLocality());
                }
            } catch (IOException e) {
                // A failed lookup is only printed, and registration goes on with the previous
                // city.
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-enabling the provider makes the next name check look up the city again.
     */
    @Override
    public void onProviderEnabled(String provider) {
        isLocationEnabled = true;
    }

    /**
     * With the provider off, checkUsername skips the lookup and registration sends the current
     * city, "" by default.
     */
    @Override
    public void onProviderDisabled(String provider) {
        isLocationEnabled = false;
    }
}
