/*
 * Sales-person summary with name, contact, today's sales, target and achieved amount, all set once
 * by the constructor.
 */
package com.galtavia.cguindia.salesperson.Model;

public class SPMySalesPersonModel {
    private String name;
    private String contact;
    private double todaySales;
    private double target;
    private double achieved;

    /**
     * The three doubles go in the order today's sales, target, achieved; swapping them compiles
     * without any error.
     */
    public SPMySalesPersonModel(String name, String contact, double todaySales, double target, double achieved) {
        this.name = name;
        this.contact = contact;
        this.todaySales = todaySales;
        this.target = target;
        this.achieved = achieved;
    }

    public String getName() { return name; }
    public String getContact() { return contact; }
    public double getTodaySales() { return todaySales; }
    public double getTarget() { return target; }
    public double getAchieved() { return achieved; }
}
