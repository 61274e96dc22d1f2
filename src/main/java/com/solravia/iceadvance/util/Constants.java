/*
 * Holds the app's request codes, folder and ERP names, CSV separators, an API path and JSON key
 * names. It also builds endpoint URLs by appending a path to the counter connection string read
 * from preferences.
 */
package com.solravia.iceadvance.util;

import android.content.Context;
import android.net.Uri;

import com.solravia.iceadvance.R;

public class Constants {
    /**
     * The four request codes are distinct values, so results can be told apart by code.
     */
    public static final int REQUEST_CODE_OPEN_DIRECTORY = 999;
    public static final int SELECT_FILE = 3;
    public static final int REQUEST_STOCK_FILE_LOC = 191;
    public static final int REQUEST_CODE_LOAD_DRIVE = 18;
    public static final String FOLDER_NAME = "Tagit Ice Advance";
    public static final String MALABAR_ERP = "Malabar";
    public static final String COMMA_DELIMITER = ",";
    public static final String NEW_LINE_SEPARATOR = "\n";
    public static final String GET_TYPE = "/api/TagitIce/GetTypes";

    /**
     * The base URL is read from preferences on every call, so a changed connection string shows up
     * in the next URL built.
     */
    public static String getBaseUrl(Context context) {
        return PrefUtils.getTagitCounterConnectionString(context);
    }

    /**
     * Example: user "a b" produces "...?User_Name=a%20b", because Uri.encode encodes a space as
     * %20.
     */
    public static String checkPermission(String user, Context context) {
        // The app name gets a fixed " (14.1.2)" suffix. User and app name are URL-encoded into
        // the query.
        return getBaseUrl(context) + "/GetModulesPermission" + "?User_Name=" + Uri.encode(user) + "&AppName=" + Uri.encode(context.getString(R.string.app_name) + " (14.1.2)");
    }

    /**
     * Same base URL plus a path, with no query parameters.
     */
    public static String getSaveThsSerial(Context context) {
        return getBaseUrl(context) + "/SaveThsSerialNumber";
    }

    /**
     * Holds only constants, so its fields are read as Constants.Catalog.X even though the class is
     * not static. Note that LOC and LOCATION differ only in case and are separate keys.
     */
    public class Catalog {
        public static final String ITEM_CODE = "itemcode";
        public static final String ITEM_DESCRIPTION = "Description";
        public static final String QUANTITY = "qty";
        public static final String SAMPLE_QTY_DXB = "SampleQtyDXB";
        public static final String SAMPLE_NUMBER = "sample";
        public static final String LOCATION_ARRAY = "locqty";
        public static final String LOC = "location";
        public static final String LOCATION = "Location";
        public static final String ITEM_DETAILS = "Detail";
    }
}
