/*
 * Holds a status flag, a message and a list of complaint rows. Each ComplaintData row carries an
 * id, name, type, subject, message, status and creation time.
 */
package com.galtavia.cguindia.salesperson.Model;

import java.util.List;

/**
 * The complaints raised in the sales person's area.
 */
public class MyComplaintResponse {
    private boolean status;
    private String msg;
    /**
     * Null when nothing assigned it, so readers check it before iterating.
     */
    private List<ComplaintData> data;

    public boolean isStatus() { return status; }
    public String getMsg() { return msg; }
    public List<ComplaintData> getData() { return data; }

    public static class ComplaintData {
        private int id;
        private String name;
        private String complain_type;
        private String subject;
        private String user_message;
        private String status;
        private String created_at;

        public int getId() { return id; }
        public String getName() { return name; }
        public String getComplain_type() { return complain_type; }
        public String getSubject() { return subject; }
        public String getUser_message() { return user_message; }
        public String getStatus() { return status; }
        /**
         * This is the only setter in the row, so status can change locally while every other field
         * keeps its received value.
         */
        public void setStatus(String status) { this.status = status; }
        public String getCreated_at() { return created_at; }
    }
}
