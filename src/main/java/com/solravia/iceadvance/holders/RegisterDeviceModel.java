/*
 * Carries User_Name, Mac_Address, Android_Device and Location strings through getters and setters
 * that store each value unchanged.
 */
package com.solravia.iceadvance.holders;

public class RegisterDeviceModel {
    /**
     * These fields have package-private access, so classes in the same package can read and write
     * them without going through the accessors.
     */
    String User_Name;
    String Mac_Address;
    String Android_Device;
    String Location;


    public String getUser_Name() {
        return User_Name;
    }

    public void setUser_Name(String user_Name) {
        this.User_Name = user_Name;
    }

    public String getMac_Address() {
        return Mac_Address;
    }

    public void setMac_Address(String mac_Address) {
        this.Mac_Address = mac_Address;
    }

    public String getAndroid_Device() {
        return Android_Device;
    }

    public void setAndroid_Device(String android_Device) {
        this.Android_Device = android_Device;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
       this.Location = location;
    }


}
