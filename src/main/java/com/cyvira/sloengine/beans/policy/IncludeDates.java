package com.cyvira.sloengine.beans.policy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

/**
 * ALWAYS keeps null fields in the output. The comparator reads these lists without null checks, so
 * it needs non-null lists.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({ "lastDayOfMonth", "recurringDaysOfMonth", "recurringDaysOfWeek", "specificDates" })
public class IncludeDates {

	/**
	 * Flag reflecting if last day of the month is selected.
	 * 
	 */
	@JsonProperty("lastDayOfMonth")
	@JsonPropertyDescription("Flag reflecting if the last day of the month is included.")
	private Boolean lastDayOfMonth;
	/**
	 * Recurring days of the month.
	 * 
	 */
	@JsonProperty("recurringDaysOfMonth")
	@JsonPropertyDescription("Recurring days of the month.")
	private List<Integer> recurringDaysOfMonth;
	/**
	 * Recurring days of a week.
	 * 
	 */
	@JsonProperty("recurringDaysOfWeek")
	@JsonPropertyDescription("Recurring days of a week.")
	private List<String> recurringDaysOfWeek;
	/**
	 * A list of specific dates.
	 * 
	 */
	@JsonProperty("specificDates")
	@JsonPropertyDescription("A list of specific dates.")
	private List<String> specificDates;
	/**
	 * Flag reflecting if last day of the month is selected.
	 * 
	 */
	@JsonProperty("lastDayOfMonth")
	public Boolean getLastDayOfMonth() {
		return lastDayOfMonth;
	}
	
	/**
	 * Flag reflecting if last day of the month is selected.
	 * 
	 */
	@JsonProperty("lastDayOfMonth")
	public void setLastDayOfMonth(Boolean lastDayOfMonth) {
		this.lastDayOfMonth = lastDayOfMonth;
	}
	
	/**
	 * Recurring days of the month.
	 * 
	 */
	@JsonProperty("recurringDaysOfMonth")
	public List<Integer> getRecurringDaysOfMonth() {
		// Returns the stored list itself, with no copy made.
		return recurringDaysOfMonth;
	}
	
	/**
	 * Recurring days of the month.
	 * 
	 */
	@JsonProperty("recurringDaysOfMonth")
	public void setRecurringDaysOfMonth(List<Integer> recurringDaysOfMonth) {
		// Keeps the caller's list reference as given.
		this.recurringDaysOfMonth = recurringDaysOfMonth;
	}
	
	/**
	 * Recurring days of a week.
	 * 
	 */
	@JsonProperty("recurringDaysOfWeek")
	public List<String> getRecurringDaysOfWeek() {
		return recurringDaysOfWeek;
	}
	
	/**
	 * Recurring days of a week.
	 * 
	 */
	@JsonProperty("recurringDaysOfWeek")
	public void setRecurringDaysOfWeek(List<String> recurringDaysOfWeek) {
		this.recurringDaysOfWeek = recurringDaysOfWeek;
	}
	
	/**
	 * A list of specific dates.
	 * 
	 */
	@JsonProperty("specificDates")
	public List<String> getSpecificDates() {
		return specificDates;
	}
	
	/**
	 * A list of specific dates.
	 * 
	 */
	@JsonProperty("specificDates")
	public void setSpecificDates(List<String> specificDates) {
		this.specificDates = specificDates;
	}
}
