/*
 * Carries one complaint as Gson reads it: each field is filled by reflection from the snake_case
 * key named in its SerializedName, and only getters expose it.
 */
package com.galtavia.cguindia.superstockest.model;

import com.google.gson.annotations.SerializedName;

/**
 * One complaint of the signed-in user from my-complains. status is "pending", "in_progress" or
 * "resolved".
 */
public class MyComplaintModel {

    @SerializedName("complain_id")
    private String complainId;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("complain_type")
    private String complainType;

    @SerializedName("user_message")
    private String userMessage;

    /**
     * Kept as the raw server text, so a value outside the three listed passes through unchanged.
     */
    @SerializedName("status")
    private String status;

    public String getComplainId() { return complainId; }
    public String getCreatedAt() { return createdAt; }
    public String getComplainType() { return complainType; }
    public String getUserMessage() { return userMessage; }
    public String getStatus() { return status; }
}
