/*
 * Plain mutable record of the details for a user being added: name, password, email, mobile
 * number, creator, location, and two string-to-string maps of locations and stock points. Each
 * field is read and written only through its getter and setter, with no checks or defaults.
 */
package com.solravia.iceadvance.holders;

import java.util.HashMap;

public class AddUserHolder {

    /**
     * Fields start null until set, and nothing here requires any of them.
     */
    private String User_Name;

    private String Password;

    private String Email;

    private String Mobile_No;

    private String Created_By;

    private String Location;

    /**
     * The setters store the map passed in, not a copy, so changes the caller makes to it
     * afterwards show up here.
     */
    private HashMap<String,String> LocationList;

    private HashMap<String, String> StockpointList;

    public String getUser_Name ()
    {
        return User_Name;
    }

    public void setUser_Name (String User_Name)
    {
        this.User_Name = User_Name;
    }

    public String getPassword ()
    {
        return Password;
    }

    public void setPassword (String Password)
    {
        this.Password = Password;
    }

    public String getEmail ()
    {
        return Email;
    }

    public void setEmail (String Email)
    {
        this.Email = Email;
    }

    public String getMobile_No ()
    {
        return Mobile_No;
    }

    public void setMobile_No (String Mobile_No)
    {
        this.Mobile_No = Mobile_No;
    }

    public String getCreated_By ()
    {
        return Created_By;
    }

    public void setCreated_By (String Created_By)
    {
        this.Created_By = Created_By;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public HashMap<String, String> getLocationList() {
        return LocationList;
    }

    public void setLocationList(HashMap<String, String> locationList) {
        LocationList = locationList;
    }

    public HashMap<String, String> getStockpointList() {
        return StockpointList;
    }

    public void setStockpointList(HashMap<String, String> stockpointList) {
        StockpointList = stockpointList;
    }

}
