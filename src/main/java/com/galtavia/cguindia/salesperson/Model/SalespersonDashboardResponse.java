package com.galtavia.cguindia.salesperson.Model;

import com.google.gson.annotations.SerializedName;

/**
 * The sales person's reply from dashboard-data: this month's target and the count of pending
 * complaints of the area.
 */
public class SalespersonDashboardResponse {
    private boolean status;
    private String msg;
    private Data data;

    public boolean isStatus() { return status; }
    public String getMsg() { return msg; }
    public Data getData() { return data; }

    public static class Data {

        @SerializedName("total_target")
        private String totalTarget;

        @SerializedName("pending_complain")
        private String pending_complain;

        public String getTotalTarget() { return totalTarget; }
        public String getPending_complain() { return pending_complain; }
    }
}
