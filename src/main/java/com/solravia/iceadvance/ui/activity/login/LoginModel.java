/*
 * Holds the login form state behind LoginViewModel: typed credentials, error text and its
 * visibility, loader visibility, device identifiers and the app version label. Visibility fields
 * hold View constants and start as GONE, and the credential getters return trimmed text.
 */
package com.solravia.iceadvance.ui.activity.login;

import android.view.View;

import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;

public class LoginModel {

    private String  userName;
    private String  userPassword;
    /**
     * Read by both isErrorVisibility and getErrorVisibility, which return the same value.
     */
    private int     errorVisibility;
    private int     loadingVisibility;
    private String  error;
    private String  macAddress;
    private String  uId;
    private String  appVersion;


    /**
     * The view model passes three empty strings, so the trimming getters have a non-null value
     * from the start.
     */
    LoginModel(String userName, String userPassword ,  String error){


        this.userName = userName;
        this.userPassword = userPassword;

        this.error = error;
        this.errorVisibility = View.GONE;
        this.loadingVisibility  = View.GONE;
    }

    int isErrorVisibility() {
        return errorVisibility;
    }

    void setErrorVisibility(int errorVisibility) {
        this.errorVisibility = errorVisibility;
    }
    int getLoadingVisibility() {
        return loadingVisibility;
    }

    void setLoadingVisibility(int loadingVisibility) {
        this.loadingVisibility = loadingVisibility;
    }

    /**
     * Trims only on read; the setter keeps the raw text, so "  bob " is stored as typed and read
     * back as "bob".
     */
    public String getUserName() {return userName.trim();}

    public void setUserName(String userName) {this.userName = userName;
    }

    String getUserPassword() {
        return userPassword.trim();
    }

    void setUserPassword(String userPassword) {

        this.userPassword = userPassword;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {this.error = error;
    }

    String getMacAddress() {
        return macAddress;
    }

    void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getErrorVisibility() {
        return errorVisibility;
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    /**
     * Returns the value given to setAppVersion when there is one, else the title_version string
     * resource followed by " 14.1.2".
     */
    public String getAppVersion() {

        if (appVersion != null) {
            return appVersion;
        }
        return IceAdvance.getInstance().getString(R.string.title_version)+" 14.1.2";
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
