/*
 * Wraps a status flag, a message and a list of AttendanceData. Nothing here assigns the fields, so
 * any unset field reads false or null.
 */
package com.galtavia.cguindia.salesperson.Model;

import java.util.List;

public class AttendanceResponseModel {
    private boolean status;
    private String msg;
    private List<AttendanceData> data;

    public boolean isStatus() { return status; }
    public String getMsg() { return msg; }
    public List<AttendanceData> getData() { return data; }
}
