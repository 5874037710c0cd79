/*
 * Holds one attendance record: check-in time, check-out time and status as strings. The
 * constructor sets them and only getters read them afterwards.
 */
package com.galtavia.cguindia.salesperson.Model;

public class AttendanceModel {
    private String checkInTime;
    private String checkOutTime;
    private String status;

    public AttendanceModel(String checkInTime, String checkOutTime, String status) {
        this.checkInTime = checkInTime;
        this.checkOutTime = checkOutTime;
        this.status = status;
    }

    public String getCheckInTime() { return checkInTime; }
    public String getCheckOutTime() { return checkOutTime; }
    public String getStatus() { return status; }
}
