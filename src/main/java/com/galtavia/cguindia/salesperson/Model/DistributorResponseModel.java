/*
 * Success flag and message returned for a distributor request, exposed only through getters.
 */
package com.galtavia.cguindia.salesperson.Model;

public class DistributorResponseModel {

    private boolean status;
    private String msg;

    public boolean isStatus() { return status; }
    public String getMsg() { return msg; }
}
