/*
 * Describes one scheme: an int banner resource id, a name, start and end dates as unparsed
 * strings, and its AchievementDataModel entries. Every value is set once in the constructor and
 * only read afterwards.
 */
package com.galtavia.cguindia.retailer.model;

import java.util.List;

public class SchemeDataModel {
    private int bannerImageResId;
    private String schemeName;
    private String startDate;
    private String endDate;
    private List<AchievementDataModel> achievementList;

    public SchemeDataModel(int bannerImageResId, String schemeName, String startDate, String endDate, List<AchievementDataModel> achievementList) {
        this.bannerImageResId = bannerImageResId;
        this.schemeName = schemeName;
        this.startDate = startDate;
        this.endDate = endDate;
        // The list is stored by reference, so later changes the caller makes to it show through
        // getAchievementList.
        this.achievementList = achievementList;
    }

    public int getBannerImageResId() {
        return bannerImageResId;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public List<AchievementDataModel> getAchievementList() {
        return achievementList;
    }
}
