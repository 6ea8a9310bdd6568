/*
 * Holds four Jackson-bound day rules: two string lists, one integer and one integer list. The keys
 * are camelCase, unlike Client's snake_case keys. The fields and keys match IncludedDays exactly,
 * so the same JSON object binds to either class.
 */
package com.cyvira.config.policies.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ExcludedDays {

    @JsonProperty("recurringDaysOfWeek")
    private List<String> recurringDaysOfWeek;
    @JsonProperty("specificDates")
    private List<String> specificDates;
    /**
     * Integer rather than a primitive, so an absent key stays null and is not read as 0.
     */
    @JsonProperty("lastDayOfMonth")
    private Integer lastDayOfMonth;
    @JsonProperty("recurringDaysOfMonth")
    private List<Integer> recurringDaysOfMonth;

    @JsonProperty("recurringDaysOfWeek")
    public List<String> getRecurringDaysOfWeek() {
        return recurringDaysOfWeek;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through this
     * object.
     */
    @JsonProperty("recurringDaysOfWeek")
    public void setRecurringDaysOfWeek(List<String> recurringDaysOfWeek) {
        this.recurringDaysOfWeek = recurringDaysOfWeek;
    }

    @JsonProperty("specificDates")
    public List<String> getSpecificDates() {
        return specificDates;
    }

    @JsonProperty("specificDates")
    public void setSpecificDates(List<String> specificDates) {
        this.specificDates = specificDates;
    }

    @JsonProperty("lastDayOfMonth")
    public Integer getLastDayOfMonth() {
        return lastDayOfMonth;
    }

    @JsonProperty("lastDayOfMonth")
    public void setLastDayOfMonth(Integer lastDayOfMonth) {
        this.lastDayOfMonth = lastDayOfMonth;
    }

    /**
     * Returns the stored list directly, so changes made through the returned list alter this
     * object.
     */
    @JsonProperty("recurringDaysOfMonth")
    public List<Integer> getRecurringDaysOfMonth() {
        return recurringDaysOfMonth;
    }

    @JsonProperty("recurringDaysOfMonth")
    public void setRecurringDaysOfMonth(List<Integer> recurringDaysOfMonth) {
        this.recurringDaysOfMonth = recurringDaysOfMonth;
    }

}
