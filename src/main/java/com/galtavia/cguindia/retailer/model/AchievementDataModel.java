/*
 * Holds one achievement entry for display: an int image resource id, a name, and the price and
 * purchased values as strings. There are no setters, so every value is fixed at construction;
 * SchemeDataModel keeps a list of these.
 */
package com.galtavia.cguindia.retailer.model;

public class AchievementDataModel {
    private int itemImageResId;
    private String itemName;
    private String achievementPrice;
    private String purchased;

    public AchievementDataModel(int itemImageResId, String itemName, String achievementPrice, String purchased) {
        this.itemImageResId = itemImageResId;
        this.itemName = itemName;
        this.achievementPrice = achievementPrice;
        this.purchased = purchased;
    }

    public int getItemImageResId() {
        return itemImageResId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getAchievementPrice() {
        return achievementPrice;
    }

    public String getPurchased() {
        return purchased;
    }
}
