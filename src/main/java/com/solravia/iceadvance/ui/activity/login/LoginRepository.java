/*
 * Runs the login checks for the login screen and stores the session when they pass.
 * callValidateClientNew looks the account up by user name, then checks, in order, the app name,
 * the password, the activation key, the device identifier and the subscription expiry. Each step
 * is chained as a Retrofit callback on the APICall proxy built in the constructor. The result
 * arrives later in the returned LiveData: null when the lookup gives no body or fails, the
 * server's LoginResponseModel flagged to show a dialog for a refusal, or the same model unflagged
 * once validateUser has fetched the client UID. callValidateClientNew also saves an AD URL, which
 * callADuserValidate reads later; that method answers through dialogs and a listener.
 */
package com.solravia.iceadvance.ui.activity.login;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.ADUserDataHolder;
import com.solravia.iceadvance.holders.ADUserLoginResponse;
import com.solravia.iceadvance.holders.RegisterDeviceModel;
import com.solravia.iceadvance.interfaces.StartActivityListenerInterface;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Package-private and built with one Context, which it keeps for resource strings, toasts, dialogs
 * and every PrefUtils call. Each entry method starts its own chain of enqueued requests, so two
 * calls in flight run independently and each writes its own result holder.
 */
class LoginRepository {
    /**
     * Not read anywhere in this class. callADuserValidate takes its endpoint from the AD URL kept
     * in preferences instead.
     */
    public static String AD_BASE_URL = "https://apiservices.example:924/common/authenticateuser";
    /**
     * Retrofit proxy for every request in this class, assigned once in the constructor.
     */
    private APICall apiCall;
    private Context context;

    /**
     * One PrefUtils instance is shared by all callbacks. Each of its calls is given the Context
     * explicitly instead of holding one.
     */
    private PrefUtils preferences = new PrefUtils();

    /**
     * Creates the APICall proxy once from RetrofitConfig's client, so every later request from
     * this repository goes through the same client.
     */
    LoginRepository(Context context){
        this.context = context;
        apiCall = RetrofitConfig.getClient(context).create(APICall.class);
    }

    /**
     * Starts the login chain and returns at once. The returned LiveData is filled later from a
     * callback. Null means the lookup gave no body or failed in transport. A model with showDialog
     * set means a refusal or error, and its title and message say which. A model without the flag
     * means the account passed and its details are stored. Each call makes a new holder, so the
     * caller must observe the instance it gets back.
     */
    LiveData<LoginResponseModel> callValidateClientNew(LoginModel loginModel) {
        // Written with setValue from the Retrofit callbacks. setValue must run on the main thread,
        // so these callbacks are expected to arrive there.
        MutableLiveData<LoginResponseModel> data = new MutableLiveData<>();

        // Step one looks the account up by user name only. The password and device identifier are
        // then compared on the device against the values that come back.
        apiCall.validateUser(loginModel.getUserName()).enqueue(new Callback<LoginResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponseModel> call, @NonNull Response<LoginResponseModel> response) {
                Debug.e("url1", call.request().url().toString());
                LoginResponseModel responseModel;
                // The AD URL is saved before any other check, so callADuserValidate can use it
                // even when this login is refused further down.
                if (response.body() != null) {
                    responseModel = response.body();
                    if(responseModel!=null && responseModel.getAD_URL()!=null)
                        preferences.putADUrl(context,responseModel.getAD_URL());

                } else {
                    // no body (e.g. an error status): answered like an unreachable server
                    data.setValue(null);
                    return;
                }

                // A lookup body without a user name means no account was found. That case ends in
                // the non-existent user dialog at the bottom, which is the only refusal here that
                // also sets a dialog type.
                if (responseModel.getUser_Name() != null) {
                    // A fixed US locale makes the three-letter English month in the expiry string
                    // parse the same whatever language the device uses. This one formatter is
                    // shared by every branch and inner callback below.
                    SimpleDateFormat newDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                    if (responseModel.getUser_Name() != null) {
                        Date expiryDate = null;
                        // An App_Name longer than two characters turns on the app-name check
                        // below. A shorter value, including an empty one, goes to the branch
                        // further down, which repeats the checks but skips the permission request.
                        if (responseModel.getApp_Name().length() > 2) {
                            // This is a substring test, so App_Name may hold other text around
                            // this app's app_name string and still pass.
                            if (responseModel.getApp_Name().contains(context.getString(R.string.app_name))) {
                                // The typed and stored user names must match exactly, including
                                // case and spaces. Any difference ends in the non-existent user
                                // dialog.
                                if (loginModel.getUserName().equals(responseModel.getUser_Name())) {
                                    // The password is compared here with the value returned by the
                                    // lookup.
                                    if (loginModel.getUserPassword().equals(responseModel.getPassword())) {
                                        // A client code of "NO_KEY" marks an account that is still
                                        // waiting for activation. It is refused before any device
                                        // or expiry check.
                                        if (responseModel.getClient_Code().equals("NO_KEY")) {
                                            responseModel.setShowDialog(true);
                                            responseModel.setDialogTitle(context.getResources().getString(R.string.t_acc_not_activated));
                                            responseModel.setDialogMessage(context.getResources().getString(R.string.s_wait_for_confirmation));
                                            data.setValue(responseModel);
                                        } else {
                                            // First device case: the identifier sent by LoginModel
                                            // equals the one on record, so only the expiry remains
                                            // to check.
                                            if (loginModel.getMacAddress().equals(responseModel.getMac_Address())) {
                                                // Now includes the time of day. The parsed expiry is
                                                // midnight at the start of its day in the default
                                                // time zone.
                                                Date todayDate = new Date();
                                                try {
                                                    expiryDate = newDateFormat.parse(responseModel.getExpiry_Date());
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                    expiryDate = new Date(0); // an unreadable expiry date is refused as expired
                                                }

                                                // Never null at this point: parse either returns a
                                                // date or the catch above sets Date(0). A refusal
                                                // for an unreadable date therefore comes from the
                                                // compare below.
                                                if (expiryDate != null) {
                                                    // The result is non-negative while the expiry moment
                                                    // is now or later. Date(0) from a failed parse
                                                    // always compares earlier and leads to the expired
                                                    // dialog.
                                                    int compResult = expiryDate.compareTo(todayDate);
                                                    if (compResult >= 0) {
                                                        try {
                                                            // Whole days left, truncated toward zero. For
                                                            // example, with the expiry 10 days ahead at midnight
                                                            // and the time now noon, 9.5 days of milliseconds
                                                            // divide down to 9. The divisor 1000*60*60*24 is
                                                            // 86,400,000, within int range, and the long
                                                            // difference is cast only after the division.
                                                            int days = (int) ((expiryDate.getTime() - todayDate.getTime()) / (1000 * 60 * 60 * 24));
                                                            // 0 means fewer than 24 hours remain before the
                                                            // expiry moment. 1 to 30 days gives a toast with the
                                                            // count. More than 30 gives no warning.
                                                            if (days == 0) {
                                                                Toast.makeText(context, context.getResources().getString(R.string.wr_license_expire_today), Toast.LENGTH_LONG).show();
                                                            } else if (days >= 1 && days <= 30) {
                                                                Toast.makeText(context, String.format(
                                                                        context.getResources().getString(R.string.wr_license_expire_days), days+""), Toast.LENGTH_LONG).show();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                         // Step two fetches this user's permissions. The
                                                         // second argument is this app's app_name string with
                                                         // a fixed version suffix appended.
                                                         apiCall.callPermissionApi(loginModel.getUserName(), context.getResources().getString(R.string.app_name) + " (14.1.2)")
                                                      .enqueue(new Callback<PermissionResponseModel>() {
                                                             @Override
                                                             public void onResponse(@NonNull Call<PermissionResponseModel> call, @NonNull Response<PermissionResponseModel> response) {
                                                                 Debug.e("url2", call.request().url().toString());
                                                                 // A missing body counts as a failure and gets the
                                                                 // same generic error dialog as a transport failure.
                                                                 if (response.body() != null) {
                                                                     List<String> permissionArray = response.body().getPermissions();
                                                                     Debug.e("permissions",new Gson().toJson(permissionArray));
                                                                     // The whole permission list is saved as a JSON
                                                                     // array. The FILTERSCAN entry also gets its own
                                                                     // boolean preference just below.
                                                                     preferences.savePermission(
                                                                             context, new JSONArray(permissionArray));

                                                                     // Exact string match, so a permission spelled any
                                                                     // other way leaves filtering while scanning switched
                                                                     // off.
                                                                     boolean isFilterScanEnable = permissionArray.contains("FILTERSCAN");
                                                                     preferences.putFilterWhileScanning(context, isFilterScanEnable);
                                                                     // Session details are written only after the
                                                                     // permissions arrive. A failed permission request
                                                                     // therefore leaves the previously stored values in
                                                                     // place.
                                                                     preferences.putClientKey(context, responseModel.getClient_Code());
                                                                     // Spaces are removed only from the stored copy; for
                                                                     // example "store one" is saved as "storeone". The
                                                                     // comparison above used the name as typed.
                                                                     preferences.putUserName(context, loginModel.getUserName().replaceAll(" ", ""));
                                                                     preferences.putPassword(context, loginModel.getUserPassword());
                                                                     preferences.putLoginMobileNo(context, responseModel.getMobile_No());
                                                                     preferences.putLoginClientName(context, responseModel.getClient_Name());
                                                                     preferences.putLoginEmail(context, responseModel.getEmail());
                                                                     // The stock and category location choices are reset
                                                                     // to 0 on each login that reaches this point.
                                                                     preferences.saveLocationFromStock(context, 0);
                                                                     preferences.saveCategoryLocation(context, 0);
                                                                     preferences.putExpiryDate(context, responseModel.getExpiry_Date());
                                                                     preferences.putMaxLicense(context, responseModel.getMax_License());
                                                                     preferences.putUsedLicense(context, responseModel.getUsed_License());
                                                                     preferences.putCreatedBy(context, responseModel.getCreated_By());
                                                                     // The LiveData is not set here. validateUser posts
                                                                     // responseModel once its own request ends, whether
                                                                     // it succeeds or fails.
                                                                     validateUser(data, loginModel, responseModel);
                                                                 } else {
                                                                     // No body from the permission request: a generic
                                                                     // error dialog, and nothing is saved.
                                                                     responseModel.setShowDialog(true);
                                                                     responseModel.setDialogTitle("Tagit Ice Advance");
                                                                     responseModel.setDialogMessage(context.getResources().getString(R.string.s_something_went_wrong));
                                                                     data.setValue(responseModel);
                                                                 }
                                                             }

                                                             @Override
                                                             public void onFailure(@NonNull Call<PermissionResponseModel> call, @NonNull Throwable t) {
                                                                 // A transport failure of the permission request ends
                                                                 // the login the same way as an empty body.
                                                                 responseModel.setShowDialog(true);
                                                                 responseModel.setDialogTitle("Tagit Ice Advance");
                                                                 responseModel.setDialogMessage(context.getResources().getString(R.string.s_something_went_wrong));
                                                                 data.setValue(responseModel);
                                                             }
                                                         });
                                                    } else {
                                                        // Expiry earlier than now: the subscription-expired
                                                        // dialog is posted and nothing is saved.
                                                        responseModel.setShowDialog(true);
                                                        responseModel.setDialogTitle(context.getResources().getString(R.string.t_subs_expired));
                                                        responseModel.setDialogMessage(context.getResources().getString(R.string.s_contract_tagit));
                                                        data.setValue(responseModel);
                                                    }
                                                }
                                            } else {
                                                // The identifiers differ. Three cases are handled:
                                                // no device on record ("NO_MAC"), a record equal to
                                                // "OS10" plus this LoginModel's uId, or a login
                                                // reporting "unknown" while the record is not yet in
                                                // the OS10 form.
                                                if (responseModel.getMac_Address().equals("NO_MAC")) {
                                                    // First login with no device on record: this device
                                                    // is registered and the user is asked to log in
                                                    // again, instead of the login going on.
                                                    registerMacAndDevice(loginModel, data, responseModel);
                                                } else {
                                                    // Matches the form that registerMacAndDevice and
                                                    // updateMacAddress store. For example, a uId of
                                                    // "abc" matches a record of "OS10abc". From here the
                                                    // expiry, warning and permission steps follow as in
                                                    // the first device case.
                                                    if (responseModel.getMac_Address().startsWith("OS10")
                                                            && responseModel.getMac_Address().equals("OS10" + loginModel.getuId())) {
                                                        // Same expiry handling as the first device case: an
                                                        // unreadable date becomes Date(0) and is refused as
                                                        // expired.
                                                        Date todayDate = new Date();
                                                        try {
                                                            expiryDate = newDateFormat.parse(responseModel.getExpiry_Date());
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                            expiryDate = new Date(0); // an unreadable expiry date is refused as expired
                                                        }

                                                        if (expiryDate != null) {
                                                            int compResult = expiryDate.compareTo(todayDate);
                                                            if (compResult >= 0) {
                                                                try {
                                                                    // Same whole-day count as above. For example, 31
                                                                    // days left shows no toast and 30 shows one.
                                                                    int days = (int) ((expiryDate.getTime() - todayDate.getTime()) / (1000 * 60 * 60 * 24));
                                                                    if (days == 0) {
                                                                        Toast.makeText(context, context.getResources().getString(R.string.wr_license_expire_today), Toast.LENGTH_LONG).show();
                                                                    } else if (days >= 1 && days <= 30) {
                                                                        Toast.makeText(context, String.format(
                                                                                context.getResources().getString(R.string.wr_license_expire_days), days+""), Toast.LENGTH_LONG).show();
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                                 // Same permission request and saved details as the
                                                                 // first device case, reached through the OS10
                                                                 // identifier match.
                                                                 apiCall.callPermissionApi(loginModel.getUserName(), context.getResources().getString(R.string.app_name) + " (14.1.2)")
                                                                .enqueue(new Callback<PermissionResponseModel>() {
                                                                     @Override
                                                                     public void onResponse(@NonNull Call<PermissionResponseModel> call, @NonNull Response<PermissionResponseModel> response) {
                                                                         Debug.e("url2", call.request().url().toString());
                                                                         if (response.body() != null) {
                                                                             List<String> permissionArray = response.body().getPermissions();
                                                                             Debug.e("permissions",new Gson().toJson(permissionArray));

                                                                             preferences.savePermission(
                                                                                     context, new JSONArray(permissionArray));

                                                                             boolean isFilterScanEnable = permissionArray.contains("FILTERSCAN");
                                                                             preferences.putFilterWhileScanning(context, isFilterScanEnable);
                                                                             preferences.putClientKey(context, responseModel.getClient_Code());
                                                                             preferences.putUserName(context, loginModel.getUserName().replaceAll(" ", ""));
                                                                             preferences.putPassword(context, loginModel.getUserPassword());
                                                                             preferences.putLoginMobileNo(context, responseModel.getMobile_No());
                                                                             preferences.putLoginClientName(context, responseModel.getClient_Name());
                                                                             preferences.putLoginEmail(context, responseModel.getEmail());
                                                                             preferences.saveLocationFromStock(context, 0);
                                                                             preferences.saveCategoryLocation(context, 0);
                                                                             preferences.putExpiryDate(context, responseModel.getExpiry_Date());
                                                                             preferences.putMaxLicense(context, responseModel.getMax_License());
                                                                             preferences.putUsedLicense(context, responseModel.getUsed_License());
                                                                             preferences.putCreatedBy(context, responseModel.getCreated_By());
                                                                             // Posting waits for validateUser here as well, so
                                                                             // the observer hears nothing until three requests
                                                                             // have finished.
                                                                             validateUser(data, loginModel, responseModel);
                                                                         } else {
                                                                             responseModel.setShowDialog(true);
                                                                             responseModel.setDialogTitle("Tagit Ice Advance");
                                                                             responseModel.setDialogMessage(context.getResources().getString(R.string.s_something_went_wrong));
                                                                             data.setValue(responseModel);
                                                                         }
                                                                     }

                                                                     @Override
                                                                     public void onFailure(@NonNull Call<PermissionResponseModel> call, @NonNull Throwable t) {
                                                                         responseModel.setShowDialog(true);
                                                                         responseModel.setDialogTitle("Tagit Ice Advance");
                                                                         responseModel.setDialogMessage(context.getResources().getString(R.string.s_something_went_wrong));
                                                                         data.setValue(responseModel);
                                                                     }
                                                                 });
                                                            } else {
                                                                // Expired subscription on the OS10 path: the refusal
                                                                // is posted and no details are stored.
                                                                responseModel.setShowDialog(true);
                                                                responseModel.setDialogTitle(context.getResources().getString(R.string.t_subs_expired));
                                                                responseModel.setDialogMessage(context.getResources().getString(R.string.s_contract_tagit));
                                                                data.setValue(responseModel);
                                                            }
                                                        }
                                                    } else {
                                                        // When LoginModel reports "unknown" and the record
                                                        // is not in OS10 form, the record may be replaced
                                                        // with OS10 plus this uId. Every other mismatch is
                                                        // refused as an unregistered device.
                                                        if (loginModel.getMacAddress().equals("unknown")
                                                                && !responseModel.getMac_Address().startsWith("OS10")) {

                                                            // The stored identifier is rewritten before any
                                                            // expiry check, so the record changes even if the
                                                            // subscription then turns out to be expired.
                                                            apiCall.updateMacAddress(
                                                                    loginModel.getUserName(), "OS10" + loginModel.getuId()).enqueue(new Callback<String>() {
                                                                @Override
                                                                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                                                                    // Only a successful status with a body goes on to
                                                                    // the expiry check. Anything else gets the generic
                                                                    // error dialog.
                                                                    if (response.isSuccessful() && response.body() != null) {
                                                                        Date todayDate = new Date();
                                                                        // A local variable is needed because the outer
                                                                        // expiryDate is assigned more than once, so it is
                                                                        // not effectively final and cannot be captured by
                                                                        // this callback.
                                                                        Date expiryDate = null;
                                                                        try {
                                                                            expiryDate = newDateFormat.parse(responseModel.getExpiry_Date());
                                                                        } catch (ParseException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        if (expiryDate != null) {
                                                                            int compResult = expiryDate.compareTo(todayDate);
                                                                            if (compResult >= 0) {
                                                                                try {
                                                                                    int days = (int) ((expiryDate.getTime() - todayDate.getTime()) / (1000 * 60 * 60 * 24));
                                                                                    if (days == 0) {
                                                                                        Toast.makeText(context, context.getResources().getString(R.string.wr_license_expire_today), Toast.LENGTH_LONG).show();
                                                                                    } else if (days >= 1 && days <= 30) {
                                                                                        Toast.makeText(context, String.format(
                                                                                                context.getResources().getString(R.string.wr_license_expire_days), days+""), Toast.LENGTH_LONG).show();
                                                                                    }
                                                                                } catch (Exception e) {
                                                                                    e.printStackTrace();

                                                                                }

                                                                                 // The permission request and session save run only
                                                                                 // after the identifier update has succeeded and the
                                                                                 // expiry has passed.
                                                                                 apiCall.callPermissionApi(loginModel.getUserName(), context.getResources().getString(R.string.app_name) + " (14.1.2)")
                                                                                        .enqueue(new Callback<PermissionResponseModel>() {
                                                                                            @Override
                                                                                            public void onResponse(@NonNull Call<PermissionResponseModel> call, @NonNull Response<PermissionResponseModel> response) {
                                                                                                Debug.e("url2", call.request().url().toString());
                                                                                                if (response.body() != null) {
                                                                                                    List<String> permissionArray = response.body().getPermissions();
                                                                                                    Debug.e("permissions",new Gson().toJson(permissionArray));

                                                                                                    preferences.savePermission(
                                                                                                            context, new JSONArray(permissionArray));

                                                                                                    boolean isFilterScanEnable = permissionArray.contains("FILTERSCAN");
                                                                                                    preferences.putFilterWhileScanning(context, isFilterScanEnable);
                                                                                                    preferences.putClientKey(context, responseModel.getClient_Code());
                                                                                                    preferences.putUserName(context, loginModel.getUserName().replaceAll(" ", ""));
                                                                                                    preferences.putPassword(context, loginModel.getUserPassword());
                                                                                                    preferences.putLoginMobileNo(context, responseModel.getMobile_No());
                                                                                                    preferences.putLoginClientName(context, responseModel.getClient_Name());
                                                                                                    preferences.putLoginEmail(context, responseModel.getEmail());
                                                                                                    preferences.saveLocationFromStock(context, 0);
                                                                                                    preferences.saveCategoryLocation(context, 0);
                                                                                                    preferences.putExpiryDate(context, responseModel.getExpiry_Date());
                                                                                                    preferences.putMaxLicense(context, responseModel.getMax_License());
                                                                                                    preferences.putUsedLicense(context, responseModel.getUsed_License());
                                                                                                    preferences.putCreatedBy(context, responseModel.getCreated_By());
                                                                                                    validateUser(data, loginModel, responseModel);
                                                                                                } else {
                                                                                                    responseModel.setShowDialog(true);
                                                                                                    responseModel.setDialogTitle("Tagit Ice Advance");
                                                                                                    responseModel.setDialogMessage(context.getResources().getString(R.string.s_something_went_wrong));
                                                                                                    data.setValue(responseModel);
                                                                                                }
                                                                                            }

                                                                                            @Override
                                                                                            public void onFailure(@NonNull Call<PermissionResponseModel> call, @NonNull Throwable t) {
                                                                                                responseModel.setShowDialog(true);
                                                                                                responseModel.setDialogTitle("Tagit Ice Advance");
                                                                                                responseModel.setDialogMessage(context.getResources().getString(R.string.s_something_went_wrong));
                                                                                                data.setValue(responseModel);
                                                                                            }
                                                                                        });
                                                                            }
                                                                        }
                                                                    } else {
                                                                        // An unsuccessful status or empty body from the
                                                                        // identifier update: generic error dialog, and the
                                                                        // login stops here.
                                                                        responseModel.setShowDialog(true);
                                                                        responseModel.setDialogTitle("Tagit Ice Advance");
                                                                        responseModel.setDialogMessage(context.getResources().getString(R.string.s_something_went_wrong));
                                                                        data.setValue(responseModel);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                                                                    // A transport failure of the identifier update gets
                                                                    // the same generic dialog.
                                                                    responseModel.setShowDialog(true);
                                                                    responseModel.setDialogTitle("Tagit Ice Advance");
                                                                    responseModel.setDialogMessage(context.getResources().getString(R.string.s_something_went_wrong));
                                                                    data.setValue(responseModel);
                                                                }
                                                            });
                                                        } else {
                                                            // The identifier differs and cannot be adopted: the
                                                            // device-not-registered dialog is posted.
                                                            responseModel.setShowDialog(true);
                                                            responseModel.setDialogTitle(context.getResources().getString(R.string.t_device_not_registered));
                                                            responseModel.setDialogMessage(context.getResources().getString(R.string.s_login_with_registered_device));
                                                            data.setValue(responseModel);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // The user name matched but the password did not: the
                                        // incorrect password dialog.
                                        responseModel.setShowDialog(true);
                                        responseModel.setDialogTitle(context.getResources().getString(R.string.t_incorrect_password));
                                        responseModel.setDialogMessage(context.getResources().getString(R.string.s_username_password_mismatch));
                                        data.setValue(responseModel);
                                    }
                                } else {
                                    // The user name differs from the one on record: the
                                    // non-existent user dialog with a sign-up prompt.
                                    responseModel.setShowDialog(true);
                                    responseModel.setDialogTitle(context.getResources().getString(R.string.t_non_exist_user));
                                    responseModel.setDialogMessage(context.getResources().getString(R.string.s_please_sign_up));
                                    data.setValue(responseModel);
                                }
                            } else {
                                // App_Name does not contain this app's name, so the account is
                                // reported as not found for this app.
                                responseModel.setShowDialog(true);
                                responseModel.setDialogTitle(context.getResources().getString(R.string.t_user_not_found));
                                responseModel.setDialogMessage(context.getResources().getString(R.string.s_please_sign_up));
                                data.setValue(responseModel);
                            }
                        } else {
                            // Short App_Name branch. The order of checks matches the branch above,
                            // but a pass skips the permission request, saves fewer details, and
                            // then calls validateUser.
                            if (loginModel.getUserName().equals(responseModel.getUser_Name())) {
                                if (loginModel.getUserPassword().equals(responseModel.getPassword())) {
                                    if (responseModel.getClient_Code().equals("NO_KEY")) {
                                        responseModel.setShowDialog(true);
                                        responseModel.setDialogTitle(context.getResources().getString(R.string.t_acc_not_activated));
                                        responseModel.setDialogMessage(context.getResources().getString(R.string.s_wait_for_confirmation));
                                        data.setValue(responseModel);
                                    } else {
                                        // The identifier sent at login equals the record, so only
                                        // the expiry is checked before the session is saved.
                                        if (loginModel.getMacAddress().equals(responseModel.getMac_Address())) {
                                            Date todayDate = new Date();
                                            try {
                                                // Parse failure falls back to Date(0), as in the
                                                // other branches, so the compare below refuses it.
                                                expiryDate = newDateFormat.parse(responseModel.getExpiry_Date());
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                                expiryDate = new Date(0); // an unreadable expiry date is refused as expired
                                            }

                                            if (expiryDate != null) {
                                                int compResult = expiryDate.compareTo(todayDate);
                                                if (compResult >= 0) {
                                                    try {
                                                        // Same truncated day count. For example, expiry 2
                                                        // days ahead at midnight with the time now 6 pm
                                                        // gives 1.25 days, which becomes 1.
                                                        int days = (int) ((expiryDate.getTime() - todayDate.getTime()) / (1000 * 60 * 60 * 24));
                                                        if (days == 0) {
                                                            Toast.makeText(context, context.getResources().getString(R.string.wr_license_expire_today), Toast.LENGTH_LONG).show();
                                                        } else if (days >= 1 && days <= 30) {
                                                            Toast.makeText(context, String.format(
                                                                    context.getResources().getString(R.string.wr_license_expire_days), days+""), Toast.LENGTH_LONG).show();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    // This path writes no permission list, contact
                                                    // details or FILTERSCAN flag. Whatever earlier
                                                    // logins stored under those keys stays as it was.
                                                    preferences.putClientKey(context, responseModel.getClient_Code());
                                                    preferences.putUserName(context, loginModel.getUserName().replaceAll(" ", ""));
                                                    preferences.putPassword(context, loginModel.getUserPassword());
                                                    preferences.saveLocationFromStock(context, 0);
                                                    preferences.saveCategoryLocation(context, 0);
                                                    preferences.putClientKey(context, responseModel.getClient_Code());
                                                    preferences.putUserName(context, loginModel.getUserName().replaceAll(" ", ""));
                                                    preferences.putPassword(context, loginModel.getUserPassword());
                                                    preferences.putExpiryDate(context, responseModel.getExpiry_Date());
                                                    preferences.putMaxLicense(context, responseModel.getMax_License());
                                                    preferences.putUsedLicense(context, responseModel.getUsed_License());
                                                    preferences.putCreatedBy(context, responseModel.getCreated_By());
                                                    // validateUser posts the result here, as on the
                                                    // permission path.
                                                    validateUser(data, loginModel, responseModel);
                                                } else {
                                                    // Expired subscription in the short branch: refusal
                                                    // posted, nothing stored.
                                                    responseModel.setShowDialog(true);
                                                    responseModel.setDialogTitle(context.getResources().getString(R.string.t_subs_expired));
                                                    responseModel.setDialogMessage(context.getResources().getString(R.string.s_contract_tagit));
                                                    data.setValue(responseModel);
                                                }
                                            }
                                        } else {
                                            // No device on record: register this one and ask for a
                                            // fresh login.
                                            if (responseModel.getMac_Address().equals("NO_MAC")) {
                                                registerMacAndDevice(loginModel, data, responseModel);
                                            } else {
                                                // The record equals "OS10" plus this uId, so the
                                                // device is recognised without a matching identifier
                                                // from LoginModel.
                                                if (responseModel.getMac_Address().startsWith("OS10")
                                                        && responseModel.getMac_Address().equals("OS10" + loginModel.getuId())) {
                                                    Date todayDate = new Date();
                                                    try {
                                                        // Unreadable expiry text is again turned into
                                                        // Date(0) and refused as expired.
                                                        expiryDate = newDateFormat.parse(responseModel.getExpiry_Date());
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                        expiryDate = new Date(0); // an unreadable expiry date is refused as expired
                                                    }

                                                    if (expiryDate != null) {
                                                        int compResult = expiryDate.compareTo(todayDate);
                                                        if (compResult >= 0) {
                                                            try {
                                                                int days = (int) ((expiryDate.getTime() - todayDate.getTime()) / (1000 * 60 * 60 * 24));
                                                                if (days == 0) {
                                                                    Toast.makeText(context, context.getResources().getString(R.string.wr_license_expire_today), Toast.LENGTH_LONG).show();
                                                                } else if (days >= 1 && days <= 30) {
                                                                    Toast.makeText(context, String.format(
                                                                            context.getResources().getString(R.string.wr_license_expire_days), days+""), Toast.LENGTH_LONG).show();
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                            // The smaller set of details is stored, as in the
                                                            // identifier-match case of this branch, with no
                                                            // permission request.
                                                            preferences.putClientKey(context, responseModel.getClient_Code());
                                                            preferences.putUserName(context, loginModel.getUserName().replaceAll(" ", ""));
                                                            preferences.putPassword(context, loginModel.getUserPassword());
                                                            preferences.saveLocationFromStock(context, 0);
                                                            preferences.saveCategoryLocation(context, 0);
                                                            preferences.putClientKey(context, responseModel.getClient_Code());
                                                            preferences.putUserName(context, loginModel.getUserName().replaceAll(" ", ""));
                                                            preferences.putPassword(context, loginModel.getUserPassword());
                                                            preferences.putExpiryDate(context, responseModel.getExpiry_Date());
                                                            preferences.putMaxLicense(context, responseModel.getMax_License());
                                                            preferences.putUsedLicense(context, responseModel.getUsed_License());
                                                            preferences.putCreatedBy(context, responseModel.getCreated_By());
                                                            validateUser(data, loginModel, responseModel);
                                                        } else {
                                                            responseModel.setShowDialog(true);
                                                            responseModel.setDialogTitle(context.getResources().getString(R.string.t_subs_expired));
                                                            responseModel.setDialogMessage(context.getResources().getString(R.string.s_contract_tagit));
                                                            data.setValue(responseModel);
                                                        }
                                                    }
                                                } else {
                                                    // An "unknown" identifier with an old-form record
                                                    // lets this device take over the record, as in the
                                                    // long branch.
                                                    if (loginModel.getMacAddress().equals("unknown")
                                                            && !responseModel.getMac_Address().startsWith("OS10")) {
                                                        // Rewrites the stored identifier to OS10 plus uId
                                                        // before the expiry is looked at.
                                                        apiCall.updateMacAddress(
                                                                loginModel.getUserName(),
                                                                "OS10" + loginModel.getuId()).enqueue(new Callback<String>() {
                                                            @Override
                                                            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                                                                if (response.isSuccessful() && response.body() != null) {
                                                                    Date todayDate = new Date();
                                                                    // A local copy for the same capture reason as in the
                                                                    // long branch's update callback.
                                                                    Date expiryDate = null;
                                                                    try {
                                                                        expiryDate = newDateFormat.parse(responseModel.getExpiry_Date());
                                                                    } catch (ParseException e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                    if (expiryDate != null) {
                                                                        int compResult = expiryDate.compareTo(todayDate);
                                                                        if (compResult >= 0) {
                                                                            try {
                                                                                int days = (int) ((expiryDate.getTime() - todayDate.getTime()) / (1000 * 60 * 60 * 24));
                                                                                if (days == 0) {
                                                                                    Toast.makeText(context, context.getResources().getString(R.string.wr_license_expire_today), Toast.LENGTH_LONG).show();
                                                                                } else if (days >= 1 && days <= 30) {
                                                                                    Toast.makeText(context, String.format(
                                                                                            context.getResources().getString(R.string.wr_license_expire_days), days+""), Toast.LENGTH_LONG).show();
                                                                                }
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }

                                                                            // After a successful update and a valid expiry, the
                                                                            // smaller detail set is saved, then validateUser
                                                                            // posts the result.
                                                                            preferences.putClientKey(context, responseModel.getClient_Code());
                                                                            preferences.putUserName(context, loginModel.getUserName().replaceAll(" ", ""));
                                                                            preferences.putPassword(context, loginModel.getUserPassword());
                                                                            preferences.saveLocationFromStock(context, 0);
                                                                            preferences.saveCategoryLocation(context, 0);
                                                                            preferences.putClientKey(context, responseModel.getClient_Code());
                                                                            preferences.putUserName(context, loginModel.getUserName().replaceAll(" ", ""));
                                                                            preferences.putPassword(context, loginModel.getUserPassword());
                                                                            preferences.putExpiryDate(context, responseModel.getExpiry_Date());
                                                                            preferences.putMaxLicense(context, responseModel.getMax_License());
                                                                            preferences.putUsedLicense(context, responseModel.getUsed_License());
                                                                            preferences.putCreatedBy(context, responseModel.getCreated_By());
                                                                            validateUser(data, loginModel, responseModel);
                                                                        } else {
                                                                            // Expired after the identifier update: refusal
                                                                            // posted, though the record has already been
                                                                            // rewritten.
                                                                            responseModel.setShowDialog(true);
                                                                            responseModel.setDialogTitle(context.getResources().getString(R.string.t_subs_expired));
                                                                            responseModel.setDialogMessage(context.getResources().getString(R.string.s_contract_tagit));
                                                                            data.setValue(responseModel);
                                                                        }
                                                                    }
                                                                } else {
                                                                    // The update came back unsuccessful or without a
                                                                    // body: generic error dialog.
                                                                    responseModel.setShowDialog(true);
                                                                    responseModel.setDialogTitle("Tagit Ice Advance");
                                                                    responseModel.setDialogMessage(context.getResources().getString(R.string.s_something_went_wrong));
                                                                    data.setValue(responseModel);
                                                                }
                                                            }

                                                            @Override
                                                            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                                                                // Transport failure of the update: generic error
                                                                // dialog.
                                                                responseModel.setShowDialog(true);
                                                                responseModel.setDialogTitle("Tagit Ice Advance");
                                                                responseModel.setDialogMessage(context.getResources().getString(R.string.s_something_went_wrong));
                                                                data.setValue(responseModel);
                                                            }
                                                        });
                                                    } else {
                                                        // Identifier mismatch that cannot be adopted:
                                                        // device-not-registered dialog.
                                                        responseModel.setShowDialog(true);
                                                        responseModel.setDialogTitle(context.getResources().getString(R.string.t_device_not_registered));
                                                        responseModel.setDialogMessage(context.getResources().getString(R.string.s_login_with_registered_device));
                                                        data.setValue(responseModel);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Wrong password in the short branch.
                                    responseModel.setShowDialog(true);
                                    responseModel.setDialogTitle(context.getResources().getString(R.string.t_incorrect_password));
                                    responseModel.setDialogMessage(context.getResources().getString(R.string.s_username_password_mismatch));
                                    data.setValue(responseModel);
                                }
                            } else {
                                // The user name differs in the short branch.
                                responseModel.setShowDialog(true);
                                responseModel.setDialogTitle(context.getResources().getString(R.string.t_non_exist_user));
                                responseModel.setDialogMessage(context.getResources().getString(R.string.s_please_sign_up));
                                data.setValue(responseModel);
                            }
                        }
                    } else {
                        responseModel.setShowDialog(true);
                        responseModel.setDialogTitle(context.getResources().getString(R.string.t_user_not_found));
                        responseModel.setDialogMessage(context.getResources().getString(R.string.s_please_sign_up));
                        data.setValue(responseModel);
                    }
                } else {
                    // No user name in the lookup body. Dialog type 1 sets this refusal apart from
                    // all the others, which leave the type as the server sent it.
                    responseModel.setShowDialog(true);
                    responseModel.setDialogTitle(context.getResources().getString(R.string.t_non_exist_user));
                    responseModel.setDialogMessage(context.getResources().getString(R.string.s_please_sign_up));
                    responseModel.setDialogType(1);
                    data.setValue(responseModel);
                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginResponseModel> call, @NonNull Throwable t) {
                // Posting null here matches the bodiless case above, so observers can handle both
                // with a single null check.
                data.setValue(null);
            }
        });
        // Returned before any callback has run, so the holder starts with no value.
        return data;
    }

    ADUserDataHolder adUserDataHolder;
    /**
     * Holds the last AD login reply. It is overwritten on each response, including with null when
     * the body is missing.
     */
    ADUserLoginResponse adUserLoginResponse;
    /**
     * Checks the typed credentials against the AD URL that callValidateClientNew stored, so a
     * lookup with an AD_URL must have happened first for that value to be there. Success hands
     * control to listner.callStartActivity. Every failure shows an error dialog on the stored
     * context instead of returning a value.
     */
    public void callADuserValidate(StartActivityListenerInterface listner, LoginModel loginModel) {
        // Read when the call starts, so the URL from the most recent lookup is the one used.
        String ADURL= preferences.getADUrl(context);
        apiCall.loginUser(ADURL,loginModel.getUserName(), loginModel.getUserPassword()).enqueue(new Callback<ADUserLoginResponse>() {
            @Override
            public void onResponse(@NonNull Call<ADUserLoginResponse> call, @NonNull Response<ADUserLoginResponse> response) {

                Debug.e("callADuserValidate_URL ", call.request().url().toString());
                adUserLoginResponse = response.body();
                Debug.e(new Gson().toJson(adUserLoginResponse));
                // A missing body, for example on an error status, shows the server error dialog
                // and returns before getData is read.
                if (adUserLoginResponse == null) {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE,true)
                            .setTitleText(context.getString(R.string.t_server_error))
                            .setContentText(context.getString(R.string.s_server_problem))
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                    return;
                }
                adUserLoginResponse.setData(adUserLoginResponse.getData());
                // Success is the literal message "true", compared case-sensitively, so "TRUE" or
                // any other text is reported as invalid AD credentials.
                if (adUserLoginResponse.getData().getMessage().equals("true")) {
                    // Navigation is left to the listener. Nothing is saved to preferences on this
                    // path.
                    listner.callStartActivity();
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE,true)
                            .setTitleText(context.getString(R.string.aduser))
                            .setContentText(context.getString(R.string.invalidaduser))
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ADUserLoginResponse> call, @NonNull Throwable t) {
                // A transport failure gets the same server error dialog as a missing body.
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE,true)
                        .setTitleText(context.getString(R.string.t_server_error))
                        .setContentText(context.getString(R.string.s_server_problem))
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            }
        });
    }

    /**
     * Last step of a passed login. It fetches the client UID for this user name, stores it when
     * present, and then posts responseModel to data whether the request succeeds or fails. A UID
     * problem therefore never stops an account that has already passed.
     */
    private void validateUser(MutableLiveData<LoginResponseModel> data, LoginModel loginModel, LoginResponseModel responseModel) {
        apiCall.validateClientUid(loginModel.getUserName()).enqueue(new Callback<ClientUIDResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<ClientUIDResponseModel> call, @NonNull Response<ClientUIDResponseModel> response) {
                Debug.e("url3", call.request().url().toString());
                // A body and a non-empty UID are both needed before anything is saved. An empty
                // UID leaves the previously stored one untouched.
                if (response.body() != null && !response.body().getClientUID().isEmpty()) {
                    Debug.e("data", new Gson().toJson(response.body()));
                    preferences.putClinetUid(context, response.body().getClientUID());
                    // A UID containing HEXSCAN switches the zone tag setting off. Other UIDs leave
                    // that setting as it was.
                    if (response.body().getClientUID().contains("HEXSCAN")) {
                        preferences.setzoneTagSwitchStatus(context, false);
                    }
                }
                // Posted after the UID handling, so the observer sees the result only once the UID
                // is stored.
                data.setValue(responseModel);
            }

            @Override
            public void onFailure(@NonNull Call<ClientUIDResponseModel> call, @NonNull Throwable t) {
                // A failure still posts the already validated model, so login completes without a
                // UID update.
                data.setValue(responseModel);
            }
        });
    }

    /**
     * Registers this device for an account with no device on record, then posts a dialog that asks
     * the user to log in again. The login is not continued here, so the next lookup must return
     * the new record for the identifier checks to pass.
     */
    private void registerMacAndDevice(LoginModel loginModel, MutableLiveData<LoginResponseModel> data, LoginResponseModel responseModel) {
        RegisterDeviceModel deviceModel = new RegisterDeviceModel();
        deviceModel.setUser_Name(loginModel.getUserName());
        // Uses the same "OS10" plus uId form that the login checks compare against, so a later
        // login from this install can be matched.
        deviceModel.setMac_Address("OS10" + loginModel.getuId());
        // A readable model, manufacturer and OS description goes with the identifier.
        deviceModel.setAndroid_Device(getDeviceName());
        // The location is sent empty.
        deviceModel.setLocation("");

        apiCall.validateSubLevelUser(deviceModel).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // A successful status with a body keeps the reply text in msg and shows the
                // device-registered dialog. Any other status gets the server error dialog.
                if (response.isSuccessful() && response.body() != null) {
                    responseModel.setShowDialog(true);
                    responseModel.setMsg(response.body());
                    responseModel.setDialogTitle(context.getResources().getString(R.string.s_device_registered));
                    responseModel.setDialogMessage(context.getResources().getString(R.string.s_login_again));
                    data.setValue(responseModel);
                } else {
                    // An unsuccessful status or empty body is reported as a server problem, and
                    // the device is not treated as registered.
                    responseModel.setShowDialog(true);
                    responseModel.setDialogTitle(context.getResources().getString(R.string.t_server_error));
                    responseModel.setDialogMessage(context.getResources().getString(R.string.s_server_problem));
                    data.setValue(responseModel);
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // A transport failure of the registration gets the same server error dialog.
                responseModel.setShowDialog(true);
                responseModel.setDialogTitle(context.getResources().getString(R.string.t_server_error));
                responseModel.setDialogMessage(context.getResources().getString(R.string.s_server_problem));
                data.setValue(responseModel);
            }
        });
    }

    /**
     * Builds "model(manufacturer) - sdk(release)" from Build. For example, model "M1",
     * manufacturer "Maker", SDK 33 and release "13" give "M1(Maker) - 33(13)".
     */
    private String getDeviceName() {
        return Build.MODEL + "(" + Build.MANUFACTURER + ")" + " - " + Build.VERSION.SDK_INT + "(" + Build.VERSION.RELEASE + ")";
    }
}
