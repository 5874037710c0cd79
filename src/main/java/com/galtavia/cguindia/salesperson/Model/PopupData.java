/*
 * Popup image entry that exposes its image path and an int status; the id has no getter.
 */
package com.galtavia.cguindia.salesperson.Model;

public class PopupData {
    private int id;
    private String image_path;
    private int status;

    public String getImage_path() { return image_path; }
    public int getStatus() { return status; }
}
