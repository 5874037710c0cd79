/*
 * Attendance record with check-in and check-out coordinates, selfie image, time and address, plus
 * a status and timestamps. Coordinates and times are plain strings. With no constructor arguments
 * or setters, the fields can be filled only by reflection, and just four of them have getters.
 */
package com.galtavia.cguindia.salesperson.Model;

public class AttendanceData {

    private int id;
    private int user_id;
    private String name;
    private String mobile;
    private String in_latitude;
    private String in_longitude;
    private String in_selfie_image;
    private String in_time;
    private String in_address;
    private String out_latitude;
    private String out_longitude;
    private String out_selfie_image;
    private String out_time;
    private String out_address;
    private String status;
    private String created_at;
    private String updated_at;

    public String getOut_time() { return out_time; }
    public String getIn_time() { return in_time; }

    public String getStatus() { return status; }
    public String getCreated_at() { return created_at; }
}
