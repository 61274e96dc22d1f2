package com.solravia.iceadvance.holders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "data" part of the AD login answer. message is "true" when the user and password were
 * accepted.
 */
public class ADUserDataHolder {

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("mobile")
    @Expose
    private String mobile;

    public String getMessage() {
        return message;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }
}
