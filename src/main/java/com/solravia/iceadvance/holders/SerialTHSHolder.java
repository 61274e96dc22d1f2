package com.solravia.iceadvance.holders;

/**
 * Request body of SaveThsSerialNumber: the reader's serial number and the user it is registered
 * for.
 */
public class SerialTHSHolder {
    private String ThsSerialNumber;
    private String User_Name;

    public SerialTHSHolder(String number, String userName) {
        ThsSerialNumber = number;
        User_Name = userName;
    }
}
