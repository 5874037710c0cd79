package com.galtavia.cguindia.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of "login" and "my-profile". token is null when the reply carries none.
 */
public class LoginResponse {

    @SerializedName("status")
    private boolean status;

    @SerializedName("msg")
    private String msg;

    @SerializedName("token")
    private String token;

    @SerializedName("data")
    private UserData data;

    public boolean isStatus() { return status; }
    public String getMsg() { return msg; }
    public String getToken() { return token; }
    public UserData getData() { return data; }
}
