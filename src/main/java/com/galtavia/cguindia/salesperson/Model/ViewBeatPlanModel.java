/*
 * Models a beat plan listing reply whose data is a list of BeatPlanData entries, each pairing a
 * user and area with a plan date, status and remarks. Entries arrive from JSON, after which
 * callers may change remarks or area_id and attach a local lookup map of area names to ids.
 */
package com.galtavia.cguindia.salesperson.Model;

import com.galtavia.cguindia.Model.UserData;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class ViewBeatPlanModel {

    private boolean status;
    private String msg;

    public class BeatPlanData {

        private int id;
        private int user_id;
        private int area_id;
        private String name;
        private String mobile;
        private String plan_date;
        @SerializedName("area")
        public UserData.Area area;
        /**
         * Marked transient, so Gson neither reads nor writes it; it only lives in memory for
         * whoever calls setAreaIdMap.
         */
        private transient Map<String, Integer> areaIdMap;
        public int getId() {
            return id;
        }

        public int getUser_id() {
            return user_id;
        }

        public int getArea_id() {
            return area_id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPlan_date() {
            return plan_date;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getStatus() {
            return status;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setArea_id(int area_id) {
            this.area_id = area_id;
        }

        public Map<String, Integer> getAreaIdMap() {
            return areaIdMap;
        }

        public void setAreaIdMap(Map<String, Integer> areaIdMap) {
            this.areaIdMap = areaIdMap;
        }

        private String remarks;
        public String getArea_name() {
            // Falls back to an empty string when the reply carried no area object, so callers can
            // show the name without a null check.
            return area != null ? area.name : "";
        }

        private String status;
        private String created_at;
        private String updated_at;
    }


    private List<com.galtavia.cguindia.salesperson.Model.ViewBeatPlanModel.BeatPlanData> data;

    public boolean isStatus() { return status; }

    public String getMsg() { return msg; }

    public List<com.galtavia.cguindia.salesperson.Model.ViewBeatPlanModel.BeatPlanData> getData() { return data; }


}
