/*
 * Holds a status and a message as strings plus a list of permission names, each behind a plain
 * getter and setter, with no checks or conversion applied to any value.
 */
package com.solravia.iceadvance.ui.activity.login;

import java.util.List;

public class PermissionResponseModel {

    private String Status;
    private String Message;
    private List<String> permissions;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }
}
