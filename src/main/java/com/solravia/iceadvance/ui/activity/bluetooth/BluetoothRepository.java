/*
 * Makes the server calls the Bluetooth screen needs through Retrofit, using the saved user name
 * and client id. Each public call creates its own LiveData, returns it at once and sets it later
 * from the async callback. callGetStockCheckCount stores the counts, then chains into getTerms.
 * Its Boolean is therefore set only after the terms reply has a body; if either call fails,
 * nothing is posted. callTHSNumber posts the server message, "Error" on a network failure, or
 * nothing when the body is empty.
 */
package com.solravia.iceadvance.ui.activity.bluetooth;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.solravia.iceadvance.holders.SerialTHSHolder;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class BluetoothRepository {

    private APICall apiCall;
    private Context context;
    private PrefUtils prefUtils = new PrefUtils();

    BluetoothRepository(Context context) {
        this.context = context;
        apiCall = RetrofitConfig.getClient(context).create(APICall.class);
    }

    /**
     * Callers must observe the returned instance, since every call makes a new one.
     */
    LiveData<String> callTHSNumber(String number) {
        MutableLiveData<String> data = new MutableLiveData<>();
        SerialTHSHolder serialTHSHolder = new SerialTHSHolder(number, prefUtils.getUserName(context));
        // Logs the request body as JSON before sending.
        Debug.e(new Gson().toJson(serialTHSHolder));
        Call<MessageSuccessResponseModel> call=apiCall.setTHSNumber(serialTHSHolder);
        call.enqueue(new Callback<MessageSuccessResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<MessageSuccessResponseModel> call, @NonNull Response<MessageSuccessResponseModel> response) {
                if (response.body() != null) {
                    data.setValue(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<MessageSuccessResponseModel> call, @NonNull Throwable t) {
                Debug.e(t.getMessage()+"```");
                data.setValue("Error");
            }
        });
        return data;
    }

    LiveData<Boolean> callGetStockCheckCount() {
        MutableLiveData<Boolean> data = new MutableLiveData<>();
        Call<StockCountResponseModel> call = apiCall.getStockCount(prefUtils.getUserName(context));
        call.enqueue(new Callback<StockCountResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<StockCountResponseModel> call, @NonNull Response<StockCountResponseModel> response) {
                if (response.body() != null) {
                    prefUtils.putStockCheckCount(context, response.body().getCount());
                    // A maximum below 1 is treated as no real limit. For example, a server
                    // maxcount of 0 stores 100000, while 50 stores 50.
                    if (response.body().getMaxcount() < 1) {
                        prefUtils.putMaxStockCheckCount(context, 100000);
                    } else {
                        prefUtils.putMaxStockCheckCount(context, response.body().getMaxcount());
                    }
                }
                // Terms are requested even when the count reply has no body, so the Boolean can
                // still arrive.
                getTerms(data);
            }

            @Override
            public void onFailure(@NonNull Call<StockCountResponseModel> call, @NonNull Throwable t) {

            }
        });
        return data;
    }

    private void getTerms(MutableLiveData<Boolean> data) {
        Call<TermsResponseModel> call = apiCall.getTerms(prefUtils.getClientUid(context));
        call.enqueue(new Callback<TermsResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<TermsResponseModel> call, @NonNull Response<TermsResponseModel> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess()) {
                        prefUtils.saveTermsAndConditions(context, response.body().getTerms());
                    }
                    // Posts the Success flag itself, so false tells the observer that the terms
                    // were not saved.
                    data.setValue(response.body().getSuccess());
                }
            }

            @Override
            public void onFailure(@NonNull Call<TermsResponseModel> call, @NonNull Throwable t) {

            }
        });
    }
}
