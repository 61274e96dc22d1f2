/*
 * Holds the Message field of a server reply; BluetoothRepository reads it after sending the THS
 * number.
 */
package com.solravia.iceadvance.ui.activity.bluetooth;

public class MessageSuccessResponseModel {
    private String Message;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
