/*
 * Carries one login result: the server's account fields plus UI fields that tell LoginActivity to
 * show a dialog instead of logging in. LoginActivity saves the whole object as JSON with Gson and
 * reads it back for offline login. Gson uses the field names as JSON keys, so renaming a field
 * stops it from being read from JSON cached earlier.
 */
package com.solravia.iceadvance.ui.activity.login;

public class LoginResponseModel {

    private String AD_URL;

    private String Client_Name;

    /**
     * Compared exactly, with no trimming on this side, against the trimmed typed user name during
     * offline login.
     */
    private String User_Name;

    private String Email;

    /**
     * Parsed by LoginActivity with pattern "dd MMM yyyy" in US locale; a date before now means the
     * subscription has expired.
     */
    private String Expiry_Date;

    private int Max_License;

    private String App_Name;

    private String Mac_Address;

    private String Mobile_No;

    private String Client_Code;

    private int Used_License;

    private String Created_By;

    private String Android_Device;

    /**
     * Kept in the cached JSON and compared with the typed password for offline login.
     */
    private String Password;

    private boolean FilterWhileScanning;

    private String dialogTitle;
    private String dialogMessage;
    private int dialogType;
    /**
     * When true, LoginActivity shows a dialog from dialogTitle and dialogMessage and does not log
     * in; because the class has a no-arg constructor, Gson keeps this false default when the key
     * is absent.
     */
    private boolean showDialog = false;
    /**
     * Starts as "" so LoginActivity can call contains on it when no message was set; text
     * containing "Registration successful" selects the success dialog.
     */
    private String msg = "";


    public String getAD_URL() {
        return AD_URL;
    }

    public void setAD_URL(String AD_URL) {
        this.AD_URL = AD_URL;
    }

    public String getClient_Name() {
        return Client_Name;
    }

    public void setClient_Name(String Client_Name) {
        this.Client_Name = Client_Name;
    }

    public String getUser_Name() {
        return User_Name;
    }

    public void setUser_Name(String User_Name) {
        this.User_Name = User_Name;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getExpiry_Date() {
        return Expiry_Date;
    }

    public void setExpiry_Date(String Expiry_Date) {
        this.Expiry_Date = Expiry_Date;
    }

    public int getMax_License() {
        return Max_License;
    }

    public void setMax_License(int Max_License) {
        this.Max_License = Max_License;
    }

    public String getApp_Name() {
        return App_Name;
    }

    public void setApp_Name(String App_Name) {
        this.App_Name = App_Name;
    }

    public String getMac_Address() {
        return Mac_Address;
    }

    public void setMac_Address(String Mac_Address) {
        this.Mac_Address = Mac_Address;
    }

    public String getMobile_No() {
        return Mobile_No;
    }

    public void setMobile_No(String Mobile_No) {
        this.Mobile_No = Mobile_No;
    }

    public String getClient_Code() {
        return Client_Code;
    }

    public void setClient_Code(String Client_Code) {
        this.Client_Code = Client_Code;
    }

    public int getUsed_License() {
        return Used_License;
    }

    public void setUsed_License(int Used_License) {
        this.Used_License = Used_License;
    }

    public String getCreated_By() {
        return Created_By;
    }

    public void setCreated_By(String Created_By) {
        this.Created_By = Created_By;
    }

    public String getAndroid_Device() {
        return Android_Device;
    }

    public void setAndroid_Device(String Android_Device) {
        this.Android_Device = Android_Device;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public boolean isFilterWhileScanning() {
        return FilterWhileScanning;
    }

    public void setFilterWhileScanning(boolean filterWhileScanning) {
        FilterWhileScanning = filterWhileScanning;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Lists the server fields except AD_URL and FilterWhileScanning, and leaves out the dialog
        // fields and msg.
        return "ClassPojo [Client_Name = " + Client_Name + ", User_Name = " + User_Name + ", Email = " + Email + ", Expiry_Date = " + Expiry_Date + ", Max_License = " + Max_License + ", App_Name = " + App_Name + ", Mac_Address = " + Mac_Address + ", Mobile_No = " + Mobile_No + ", Client_Code = " + Client_Code + ", Used_License = " + Used_License + ", Created_By = " + Created_By + ", Android_Device = " + Android_Device + ", Password = " + Password + "]";
    }
}
