/*
 * Lists the tags that belong to alert categories: each tag holds a name string and its
 * AlertCategoryEnum, and one lookup collects the tags of a given category.
 */
package com.cyvira.nbenums.domain.enums;

import java.util.ArrayList;
import java.util.List;

public enum AlertTagsEnum {
    CATEGORY(AlertCategoryEnum.JOB, "JOB"),
    POLICY_TYPE(AlertCategoryEnum.JOB, "policyType"),
    SCHEDULE_TYPE(AlertCategoryEnum.JOB, "scheduleType"),
    STATUS(AlertCategoryEnum.JOB, "status");

    private String name;
    private AlertCategoryEnum category;


    AlertTagsEnum(AlertCategoryEnum category, String name) {
        this.category = category;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public AlertCategoryEnum getCategory() {
        return category;
    }

    /**
     * Returns a new mutable list and compares categories by id. UNKNOWN_TYPE returns an empty list
     * at once, and since every constant here is JOB, a category whose id equals JOB's gets all
     * four tags in declaration order.
     */
    public static List<AlertTagsEnum> getAllTagsForSpecificCategory(AlertCategoryEnum category) {
        if (category.getId() == AlertCategoryEnum.UNKNOWN_TYPE.getId()) {
            return new ArrayList<>();
        }
        List<AlertTagsEnum> alertTagsEnumList = new ArrayList<>();
        for (AlertTagsEnum alertTagsEnum : AlertTagsEnum.values()) {
            if (alertTagsEnum.getCategory().getId() == category.getId()) {
                alertTagsEnumList.add(alertTagsEnum);
            }
        }
        return alertTagsEnumList;
    }

}
