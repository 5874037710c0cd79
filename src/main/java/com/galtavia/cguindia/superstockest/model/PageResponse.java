/*
 * Gson target for a page reply: a status flag, a message and a Data block holding an id and
 * description text. All fields are public and read directly.
 */
package com.galtavia.cguindia.superstockest.model;

import com.google.gson.annotations.SerializedName;

public class PageResponse {

    @SerializedName("status")
    public boolean status;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public Data data;

    public static class Data {

        @SerializedName("id")
        public int id;

        @SerializedName("description")
        public String description;
    }

}
