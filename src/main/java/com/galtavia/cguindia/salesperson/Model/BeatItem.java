/*
 * One planned visit: an area id, a plan date kept as a string in whatever format the caller
 * passes, and remarks, all fixed at construction.
 */
package com.galtavia.cguindia.salesperson.Model;

public class BeatItem {
    private int areaId;
    private String planDate;
    private String remarks;

    public BeatItem(int areaId, String planDate, String remarks) {
        this.areaId = areaId;
        this.planDate = planDate;
        this.remarks = remarks;
    }

    public int getAreaId() { return areaId; }
    public String getPlanDate() { return planDate; }
    public String getRemarks() { return remarks; }
}
