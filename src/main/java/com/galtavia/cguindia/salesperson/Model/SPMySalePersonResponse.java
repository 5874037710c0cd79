/*
 * Public-field envelope with a success flag, a message and a list of MySalesPersonData records.
 */
package com.galtavia.cguindia.salesperson.Model;

import java.util.List;

public class SPMySalePersonResponse {

    public boolean status;
    public String msg;
    public List<MySalesPersonData> data;



}
