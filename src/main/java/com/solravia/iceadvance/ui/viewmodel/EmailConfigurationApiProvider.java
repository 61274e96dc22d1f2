/*
 * Runs the email-configuration and sub-user-settings requests asynchronously and reports every
 * result back through a single listener. getEmailConfig and getLoadedSettings store the API client
 * and progress dialog in fields, and saveHolderApiCall reuses both, so one of those two must run
 * before a save. getLoadedSettings chains a settings fetch after the configuration fetch, on
 * success and on failure alike. Save results for the configuration are shown to the user as alert
 * dialogs, while settings results go to the listener as strings or maps.
 */
package com.solravia.iceadvance.ui.viewmodel;

import android.content.Context;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.solravia.iceadvance.holders.SaveEmailConfigHolder;
import com.solravia.iceadvance.holders.SuccessReponseModel;
import com.solravia.iceadvance.interfaces.EmailConfigInterface;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailConfigurationApiProvider {
    /**
     * Filled only by getEmailConfig and getLoadedSettings; until one of them runs, this field and
     * spotsDialog are null.
     */
    private APICall apiCall;
    private SpotsDialog spotsDialog;
    private final EmailConfigInterface listener;

    public EmailConfigurationApiProvider(EmailConfigInterface listener) {
        this.listener = listener;
    }

    /**
     * The dialog stays on screen until either callback fires. A successful response with a body
     * goes to the listener; a network failure sends null instead. A non-successful HTTP status or
     * an empty body reaches neither branch, so the listener is not called at all.
     */
    public void getEmailConfig(APICall apiCall, SpotsDialog spotsDialog, String userName) {
        this.apiCall = apiCall;
        this.spotsDialog = spotsDialog;
        spotsDialog.show();
        apiCall.getEmailConfig(userName).enqueue(new Callback<SaveEmailConfigHolder>() {
            @Override
            public void onResponse(@NotNull Call<SaveEmailConfigHolder> call, @NotNull Response<SaveEmailConfigHolder> response) {
                spotsDialog.dismiss();
                try {
                    Debug.e("response " + call.request().url().toString());
                    if (response.isSuccessful() && response.body() != null) {
                        Debug.e("response " + new Gson().toJson(response.body()));
                        listener.setHolder(response.body());
                    }
                } catch (Exception e) {
                    Debug.e(e.getMessage());
                }
            }

            @Override
            public void onFailure(@NotNull Call<SaveEmailConfigHolder> call, @NotNull Throwable t) {
                spotsDialog.dismiss();
                listener.setHolder(null);
            }
        });
    }

    /**
     * Uses the API client and dialog stored by an earlier getEmailConfig or getLoadedSettings
     * call; the user name comes from prefUtils for the given context.
     */
    public void saveHolderApiCall(Context context, SaveEmailConfigHolder data, PrefUtils prefUtils) {
        spotsDialog.show();
        apiCall.saveEmailConfig(prefUtils.getUserName(context), data).enqueue(new Callback<SuccessReponseModel>() {
            @Override
            public void onResponse(@NotNull Call<SuccessReponseModel> call, @NotNull Response<SuccessReponseModel> response) {
                spotsDialog.dismiss();
                Debug.e(call.request().url().toString());
                // An unsuccessful status or an empty body only dismisses the dialog, with no alert
                // shown.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().status) {
                        // A saved type of "none" (any letter case) gets the "Reset!" title, and
                        // any other type gets "Saved!"; both show the server's message. getType()
                        // must not return null here.
                        if (data.getType().equalsIgnoreCase("none")) {
                            new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE, true)
                                    .setTitleText("Reset!")
                                    .setContentText(response.body().message)
                                    .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                                    .show();
                        } else
                            new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE, true)
                                    .setTitleText("Saved!")
                                    .setContentText(response.body().message)
                                    .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                                    .show();
                    } else {
                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE, true)
                                .setTitleText("Error!")
                                .setContentText(response.body().message)
                                .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                                .show();
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<SuccessReponseModel> call, @NotNull Throwable t) {
                spotsDialog.dismiss();
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE, true)
                        .setTitleText("Error!")
                        .setContentText(t.getMessage())
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            }
        });
    }

    /**
     * Unlike the other calls this one shows no dialog. The listener always receives a map: the
     * server's map when it has at least one entry, otherwise a new empty map, including on network
     * failure.
     */
    public void getSubUserSettings(APICall apiCall, String userName, String subUserName) {
        apiCall.getSubUserSettings(userName, subUserName).enqueue(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(@NotNull Call<HashMap<String, String>> call, @NotNull Response<HashMap<String, String>> response) {
                Log.e("TAG", "getSubUserSettings onResponse: " + new Gson().toJson(response.body()));
                if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {

                    listener.setSubUserSettings(response.body());
                } else
                    listener.setSubUserSettings(new HashMap<>());
            }

            @Override
            public void onFailure(@NotNull Call<HashMap<String, String>> call, @NotNull Throwable t) {
                Log.e("TAG", "onFailure: " + call.request().url());
                listener.setSubUserSettings(new HashMap<>());
            }
        });
    }

    /**
     * The listener gets the server's message when there is a body, or the literal "failed" when
     * the body is missing or the request fails, whatever the HTTP status.
     */
    public void saveSetting(APICall apiCall, String userName, String subUserName, HashMap<String, String> data) {
        apiCall.saveSubUserSettings(userName, subUserName, data).enqueue(new Callback<SuccessReponseModel>() {
            @Override
            public void onResponse(@NotNull Call<SuccessReponseModel> call, @NotNull Response<SuccessReponseModel> response) {
                Log.e("TAG", "onResponse: " + call.request().url());
                Log.e("TAG", "onResponse: " + response.body());
                if (response.body() == null) {
                    listener.saveSubUserSettings("failed");
                    return;
                }
                listener.saveSubUserSettings(response.body().message);
            }

            @Override
            public void onFailure(@NotNull Call<SuccessReponseModel> call, @NotNull Throwable t) {
                Log.e("TAG", "onFailure: " + call.request().url());
                listener.saveSubUserSettings("failed");
            }
        });
    }

    /**
     * Same configuration fetch as getEmailConfig, but it then loads sub-user settings with
     * selected_user passed as both the user and the sub-user.
     */
    public void getLoadedSettings(APICall apiCall, SpotsDialog spotsDialog, final String selected_user) {
        this.apiCall = apiCall;
        this.spotsDialog = spotsDialog;
        spotsDialog.show();
        apiCall.getEmailConfig(selected_user).enqueue(new Callback<SaveEmailConfigHolder>() {
            @Override
            public void onResponse(@NotNull Call<SaveEmailConfigHolder> call, @NotNull Response<SaveEmailConfigHolder> response) {
                spotsDialog.dismiss();
                try {
                    Debug.e("response " + call.request().url().toString());
                    if (response.isSuccessful() && response.body() != null) {
                        Debug.e("response " + new Gson().toJson(response.body()));
                        listener.setHolder(response.body());
                    }
                    // Placed after the listener call and inside the try block, so an exception
                    // thrown by the listener skips the settings fetch.
                    getSubUserSettings(apiCall, selected_user, selected_user);
                } catch (Exception e) {
                    Debug.e(e.getMessage());
                }
            }

            @Override
            public void onFailure(@NotNull Call<SaveEmailConfigHolder> call, @NotNull Throwable t) {
                // Settings are still requested after a failed configuration fetch, so the screen
                // gets a settings map either way.
                getSubUserSettings(apiCall, selected_user, selected_user);
                spotsDialog.dismiss();
                listener.setHolder(null);
            }
        });
    }
}
