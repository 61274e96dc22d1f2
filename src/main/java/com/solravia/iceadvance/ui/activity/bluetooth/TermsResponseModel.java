/*
 * Server reply to the terms request: the terms text plus a Success flag. BluetoothRepository uses
 * the flag to decide whether to save the terms and what value to post.
 */
package com.solravia.iceadvance.ui.activity.bluetooth;

public class TermsResponseModel {
    private String Terms;
    private Boolean Success;

    public String getTerms() {
        return Terms;
    }

    public void setTerms(String terms) {
        Terms = terms;
    }

    public Boolean getSuccess() {
        return Success;
    }

    public void setSuccess(Boolean success) {
        Success = success;
    }
}
