/*
 * Wraps a status flag, a message and a list of SalesReportModel. Nothing here assigns the fields,
 * so any unset field reads false or null.
 */
package com.galtavia.cguindia.salesperson.Model;

import java.util.List;

public class SalesReportResponse {
    private boolean status;
    private String msg;
    private List<SalesReportModel> data;

    public boolean isStatus() { return status; }
    public String getMsg() { return msg; }
    public List<SalesReportModel> getData() { return data; }
}
