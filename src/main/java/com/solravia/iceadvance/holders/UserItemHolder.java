package com.solravia.iceadvance.holders;

/**
 * One sub-user in GetUsersWithLastLoginDate: name, email and last sign-in date, kept as sent.
 */
public class UserItemHolder {
    private String User;
    private String Email;
    private String LastLoginDate;

    public String getUser() {
        return User;
    }

    public String getEmail() {
        return Email;
    }

    public String getLastLoginDate() {
        return LastLoginDate;
    }
}
