/*
 * Fixed record for one salesperson: name, contact, today's sales, target and achieved amount, all
 * set in the constructor and exposed through getters.
 */
package com.galtavia.cguindia.Distributor.model;

public class DisMySalesPersonModel {
    private String name;
    private String contact;
    private double todaySales;
    private double target;
    private double achieved;

    /**
     * Nothing here checks the amounts, so negative values or an achieved amount above target are
     * stored as given.
     */
    public DisMySalesPersonModel(String name, String contact, double todaySales, double target, double achieved) {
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
