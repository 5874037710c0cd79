/*
 * Holds only a status flag and a message, with no data list.
 */
package com.galtavia.cguindia.salesperson.Model;

public class MySPBeatPlanModel {
    private boolean status;
    private String msg;

    public boolean isStatus() { return status; }
    public String getMsg() { return msg; }
}
