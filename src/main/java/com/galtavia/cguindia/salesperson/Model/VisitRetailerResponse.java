/*
 * Carries the result of a retailer visit call: a success flag, a message and the visit's check-in
 * and check-out times as strings.
 */
package com.galtavia.cguindia.salesperson.Model;

public class VisitRetailerResponse {

    private boolean status;
    private String msg;
    private String visit_in_time;
    private String visit_out_time;

    public boolean isStatus() { return status; }
    public String getMsg() { return msg; }
    public String getVisit_in_time() { return visit_in_time; }
    public String getVisit_out_time() { return visit_out_time; }

}
