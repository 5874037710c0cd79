/*
 * Wraps a status flag, a message and a list of SPBeatPlanModel. Nothing here assigns the fields,
 * so any unset field reads false or null.
 */
package com.galtavia.cguindia.salesperson.Model;

import java.util.List;

public class BeatPlanResponse {
    private boolean status;
    private String msg;
    private List<SPBeatPlanModel> data;

    public boolean isStatus() { return status; }
    public String getMsg() { return msg; }
    public List<SPBeatPlanModel> getData() { return data; }
}
