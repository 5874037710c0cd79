/*
 * Monthly sales reply with a success flag, a message, total and achieved targets as whole numbers,
 * and a list of MonthlySalesData rows.
 */
package com.galtavia.cguindia.salesperson.Model;

import java.util.List;

public class MonthlySalesResponse {
    private boolean status;
    private String msg;
    private int total_target;
    private int achieved_target;
    private List<MonthlySalesData> data;

    public boolean isStatus() { return status; }
    public String getMsg() { return msg; }
    public int getTotal_target() { return total_target; }
    public int getAchieved_target() { return achieved_target; }
    public List<MonthlySalesData> getData() { return data; }
}
