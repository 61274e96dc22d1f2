/*
 * Loads one page of catalog items and the catalog filter values through CatalogApiProvider and
 * publishes each result as LiveData. The provider's calls block, so these methods must run off the
 * main thread, and postValue hands the result to observers on the main thread.
 */
package com.solravia.iceadvance.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.solravia.iceadvance.holders.CatalogFilterHolder;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.RequestCatalogHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class QuotationCatalogViewModel extends ViewModel {

    // page-wise catalog data and filter values, each loaded only once
    public LiveData<ArrayList<CloudHolder>> liveData;
    public boolean dataloaded = false;
    MutableLiveData<ArrayList<CloudHolder>> mutableLiveData;

    public LiveData<CatalogFilterHolder> liveDataFilter;
    MutableLiveData<CatalogFilterHolder> mutableFilterValues;

    public QuotationCatalogViewModel() {
        liveData = mutableLiveData = new MutableLiveData<>();
        liveDataFilter = mutableFilterValues = new MutableLiveData<>();
    }

    private boolean filterloaded = false;

    /**
     * The flag is set before the request, so a null result (network error, page 0) is still posted
     * and the page is never fetched again by this instance; pageNumber only matters on the first
     * call.
     */
    public void getPageWiseData(String userName, HashMap<String, String> headerMap, RequestCatalogHolder requestCatalogHolder
            , int pageNumber, CatalogApiProvider apiProvider) {
        if (!dataloaded) {
            dataloaded = true;
            mutableLiveData.postValue(apiProvider.getPageWiseData(userName, headerMap, requestCatalogHolder, pageNumber));
        }
    }

    /**
     * The request holder's column map is passed to the provider as the header map.
     */
    public void getCatalogFilter(String userName, RequestCatalogHolder requestCatalogHolder
            , CatalogApiProvider apiProvider) {
        if (!filterloaded) {
            filterloaded = true;
            mutableFilterValues.postValue(apiProvider.getCatalogFilter(userName, requestCatalogHolder.getMapColumns()));
        }
    }
}
