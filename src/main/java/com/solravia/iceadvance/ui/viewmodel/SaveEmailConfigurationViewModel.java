/*
 * Keeps the email configuration, sub-user settings and save messages as LiveData and receives them
 * as the listener of its own EmailConfigurationApiProvider. Flags stop repeat fetches: the
 * configuration is not fetched again once a result has arrived, and settings are replayed from a
 * cached map until a save clears the cache flag. Each method only forwards the request; results
 * arrive later through the listener methods.
 */
package com.solravia.iceadvance.ui.viewmodel;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.solravia.iceadvance.holders.SaveEmailConfigHolder;
import com.solravia.iceadvance.interfaces.EmailConfigInterface;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import java.util.HashMap;

public class SaveEmailConfigurationViewModel extends ViewModel implements EmailConfigInterface {


    private MutableLiveData<SaveEmailConfigHolder> data = new MutableLiveData<>();
    private MutableLiveData<String> submitResponse = new MutableLiveData<>();

    private MutableLiveData<HashMap<String, String>> settingsData = new MutableLiveData<>();

    public MutableLiveData<HashMap<String, String>> getSettingsData() {
        return settingsData;
    }

    public MutableLiveData<String> getSubmittedResponse() {
        return submitResponse;
    }

    public MutableLiveData<SaveEmailConfigHolder> getData() {
        return data;
    }

    /**
     * Replaces the LiveData object itself, so observers attached to the previous object receive no
     * later values.
     */
    public void setData(MutableLiveData<SaveEmailConfigHolder> data) {
        this.data = data;
    }

    private boolean dataloaded = false;
    private boolean settingsLoaded = false;
    private HashMap<String, String> mapOfStatus = new HashMap<>();
    EmailConfigurationApiProvider apiProvider;

    public SaveEmailConfigurationViewModel() {
        apiProvider = new EmailConfigurationApiProvider(this);
    }


    public void getEmailConfig(APICall apiCall, SpotsDialog dialog, String userName) {
        // dataloaded is set only when a result arrives in setHolder, so calls made before then
        // start another request.
        if (!dataloaded) {
            apiProvider.getEmailConfig(apiCall, dialog, userName);
        }
    }


    public void saveHolderApiCall(Context context, SaveEmailConfigHolder data, PrefUtils prefUtils) {
        apiProvider.saveHolderApiCall(context, data, prefUtils);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Log.e("TAG", "onCleared: ");
    }

    @Override
    public void setHolder(SaveEmailConfigHolder holder) {
        dataloaded = true;
        // Null from a failed request becomes an empty holder, so observers always receive an
        // object.
        if (holder == null)
            data.setValue(new SaveEmailConfigHolder());
        else
            data.setValue(holder);

    }

    @Override
    public void setSubUserSettings(HashMap<String, String> body) {
        Log.e("TAG", "setSubUserSettings: ");
        settingsLoaded = true;
        // An empty or null map posts a new empty map but leaves mapOfStatus holding its earlier
        // contents, which later replays will post.
        if (body != null && body.size() != 0) {
            mapOfStatus = body;
            Log.e("TAG", "MAP is SAVED: ");
            settingsData.postValue(mapOfStatus);
        } else {

            settingsData.postValue(new HashMap<>());
        }
    }

    @Override
    public void saveSubUserSettings(String body) {
        submitResponse.postValue(body);
    }

    public void getsubUserSettings(APICall apiCall, String userName, String subUserName) {
        Log.e("TAG", "getsubUserSettings: " + settingsLoaded);
        // After the first result, the cached map is posted again instead of calling the server.
        if (!settingsLoaded) {
            apiProvider.getSubUserSettings(apiCall, userName, subUserName);
        } else {
            Log.e("TAG", "MAP: " + new Gson().toJson(mapOfStatus));
            settingsData.postValue(mapOfStatus);
        }
    }

    public void saveSetting(APICall apiCall, String userName, String subUserName, HashMap<String, String> data) {
        apiProvider.saveSetting(apiCall, userName, subUserName, data);
        // Cleared once the save request has been queued, so the next getsubUserSettings call
        // fetches fresh settings.
        settingsLoaded = false;
    }
}
