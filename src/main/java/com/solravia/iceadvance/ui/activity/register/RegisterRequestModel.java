package com.solravia.iceadvance.ui.activity.register;

/**
 * Request body of RegisterUser, filled from the sign-up form (client name, user name, password,
 * email, mobile number). Keyed like the user fields of LoginResponseModel and AddUserHolder.
 */
public class RegisterRequestModel {
    private String Client_Name;
    private String User_Name;
    private String Password;
    private String Email;
    private String Mobile_No;

    public void setClient_Name(String client_Name) {
        Client_Name = client_Name;
    }

    public void setUser_Name(String user_Name) {
        User_Name = user_Name;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setMobile_No(String mobile_No) {
        Mobile_No = mobile_No;
    }
}
