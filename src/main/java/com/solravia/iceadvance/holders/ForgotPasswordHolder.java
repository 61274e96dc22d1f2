/*
 * Pairs a User_Name with an Email, both null until set, through getters and setters that store
 * values unchanged.
 */
package com.solravia.iceadvance.holders;

public class ForgotPasswordHolder {
    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getUser_Name() {
        return User_Name;
    }

    public void setUser_Name(String user_Name) {
        User_Name = user_Name;
    }

    private String User_Name,Email;
}
