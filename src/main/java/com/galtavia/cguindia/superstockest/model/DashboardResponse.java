/*
 * Top-level dashboard reply. With no @SerializedName, Gson matches the field names status, msg and
 * data directly.
 */
package com.galtavia.cguindia.superstockest.model;

public class DashboardResponse {

    private boolean status;
    private String msg;
    private DashboardData data;

    // ===== Getters =====
    public boolean isStatus() {
        return status;
    }

    public DashboardData getData() {
        return data;
    }

}
