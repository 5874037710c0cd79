/*
 * One day of a beat plan: the day number and weekday are fixed at construction, while the chosen
 * area and the comment change through setters.
 */
package com.galtavia.cguindia.salesperson.Model;

public class CreateBeatPlanModel {
    private final int dayOfMonth;
    private final String dayOfWeek;
    private String selectedArea;
    private String comment;

    public CreateBeatPlanModel(int dayOfMonth, String dayOfWeek) {
        this.dayOfMonth = dayOfMonth;
        this.dayOfWeek = dayOfWeek;
        // Both start as empty strings rather than null, so readers can call string methods until a
        // setter stores null.
        this.selectedArea = "";
        this.comment = "";
    }

    public int getDayOfMonth() { return dayOfMonth; }
    public String getDayOfWeek() { return dayOfWeek; }
    public String getSelectedArea() { return selectedArea; }
    public void setSelectedArea(String selectedArea) { this.selectedArea = selectedArea; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
}
