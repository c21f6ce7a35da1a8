/*
 * Event carrying a login flag and a code string. Both are passed to the constructor and can be
 * changed afterwards through setters, and nothing checks the code for null.
 */
package com.garrilix.wifi.bean;

public class LoginEvent {
    private boolean login;
    private String code;

    public LoginEvent(boolean login, String code) {
        this.login = login;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public boolean isLogin() {
        return login;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}
