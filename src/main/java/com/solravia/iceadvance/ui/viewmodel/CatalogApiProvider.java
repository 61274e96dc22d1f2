/*
 * Wraps two catalog endpoints in blocking Retrofit calls: one fetches a page of stock items for a
 * request holder and header map, the other fetches the filter values for a header map. Each
 * returns the parsed body directly, or null when the call throws an IOException or the server
 * sends no body, so callers must handle null.
 */
package com.solravia.iceadvance.ui.viewmodel;

import android.util.Log;

import com.solravia.iceadvance.holders.CatalogFilterHolder;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.RequestCatalogHolder;
import com.solravia.iceadvance.network.APICall;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class CatalogApiProvider {
    APICall apiCall;

    public CatalogApiProvider(APICall apiCall) {
        this.apiCall = apiCall;
    }

    /**
     * Uses execute(), which blocks the calling thread until the server answers, so callers must
     * run it off the main thread. A page number of 0 returns null without sending any request, the
     * same result a caller gets from an IOException or a response with no body.
     */
    public ArrayList<CloudHolder> getPageWiseData(String userName, HashMap<String, String> headerMap,
                                                  RequestCatalogHolder requestCatalogHolder, int pageNumber) {
        if (pageNumber == 0) {
            return null;
        }
        try {
            Call<ArrayList<CloudHolder>> pageWiseStock = apiCall.getPageWiseStock(userName, headerMap, requestCatalogHolder);
            Log.e("TAG", "getPageWiseData: URL " + pageWiseStock.request().url());
            Response<ArrayList<CloudHolder>> response = pageWiseStock.execute();
            return response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public CatalogFilterHolder getCatalogFilter(String userName, HashMap<String, String> headerMap) {
        try {
            Call<CatalogFilterHolder> pageWiseStock = apiCall.getFilterValues(userName, headerMap);
            Response<CatalogFilterHolder> response = pageWiseStock.execute();
            return response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
