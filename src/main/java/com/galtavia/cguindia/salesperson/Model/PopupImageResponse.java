/*
 * Wraps a success flag and a single PopupData entry; the message field has no getter.
 */
package com.galtavia.cguindia.salesperson.Model;

public class PopupImageResponse {
    private boolean status;
    private String msg;
    private PopupData data;

    public boolean isStatus() { return status; }
    public PopupData getData() { return data; }
}
