/*
 * Holds an in time and an out time as strings. Each has its own getter and setter, so both can be
 * read and replaced at any time.
 */
package com.galtavia.cguindia.salesperson.Model;

public class AttendanceUiModel {
    private String in_time;
    private String out_time;

    public String getIn_time() { return in_time; }
    public void setIn_time(String in_time) { this.in_time = in_time; }
    public String getOut_time() { return out_time; }
    public void setOut_time(String out_time) { this.out_time = out_time; }
}
