/*
 * Result of an attendance action: a success flag, a message, and in and out times. The fields are
 * package-private with public getters only.
 */
package com.galtavia.cguindia.salesperson.Model;

public class AttendanceResponse {

    boolean status;
    String msg;
    String in_time;
    String out_time;

    public boolean isStatus() { return status; }
    public String getMsg() { return msg; }
    public String getIn_time() { return in_time; }
    public String getOut_time() { return out_time; }
}
