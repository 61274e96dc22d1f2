package com.solravia.iceadvance.holders;

/**
 * Mail settings of one user as stored on the server. Type is "Email" (own SMTP server and port),
 * "Gmail" or "None". All fields start null until set.
 */
public class SaveEmailConfigHolder {
    private String User;
    private String Email;
    private String Password;
    private String Cc;
    private String To;
    private String Type;
    private String Smtp;
    private String Port;

    public String getUser() {
        return User;
    }

    public void setUser(String user) {
        User = user;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getCc() {
        return Cc;
    }

    public void setCc(String cc) {
        Cc = cc;
    }

    public String getTo() {
        return To;
    }

    public void setTo(String to) {
        To = to;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getSmtp() {
        return Smtp;
    }

    public void setSmtp(String smtp) {
        Smtp = smtp;
    }

    public String getPort() {
        return Port;
    }

    public void setPort(String port) {
        Port = port;
    }
}
