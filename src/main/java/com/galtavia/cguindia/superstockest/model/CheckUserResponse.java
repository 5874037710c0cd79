/*
 * Holds the reply of a user-check request as Gson fills it: a status flag, a message and a nested
 * CheckUserData with the user's id, role, user type and mobile number. The fields are private and
 * read only through getters. A key missing from the JSON leaves the matching field at false, null
 * or 0.
 */
package com.galtavia.cguindia.superstockest.model;

import com.google.gson.annotations.SerializedName;

public class CheckUserResponse {

    @SerializedName("status")
    private boolean status;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private CheckUserData data;

    public boolean isStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public CheckUserData getData() {
        return data;
    }

    public static class CheckUserData {

        @SerializedName("id")
        private int id;

        @SerializedName("role")
        private String role;

        @SerializedName("user_type")
        private String user_type;

        @SerializedName("mobile")
        private String mobile;

        public int getId() {
            return id;
        }

        public String getRole() {
            return role;
        }

        public String getUser_type() {
            return user_type;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
