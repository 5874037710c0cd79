/*
 * Maps one beat plan record by its serialized keys. It holds the sales person's id, name and
 * mobile, the month in three forms, a title, a summary and a status.
 */
package com.galtavia.cguindia.salesperson.Model;

import com.google.gson.annotations.SerializedName;

/**
 * One month's beat plan of one sales person; month is "yyyy-MM".
 */
public class SPBeatPlanModel {

    @SerializedName("user_id")
    private int userId;

    @SerializedName("name")
    private String name;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("month")
    private String month;

    /**
     * month_name and year arrive as separate strings beside month; nothing here derives one from
     * another.
     */
    @SerializedName("month_name")
    private String monthName;

    @SerializedName("year")
    private String year;

    @SerializedName("title")
    private String title;

    @SerializedName("summary")
    private String summary;

    @SerializedName("status")
    private String status;

    public int getUserId() { return userId; }
    public String getName() { return name; }
    public String getMobile() { return mobile; }
    public String getMonth() { return month; }
    public String getMonthName() { return monthName; }
    public String getYear() { return year; }
    public String getTitle() { return title; }
    public String getSummary() { return summary; }
    public String getStatus() { return status; }
    /**
     * This is the only setter, so status can change in place while every other field keeps what
     * was parsed.
     */
    public void setStatus(String status) { this.status = status; }
}
