/*
 * Holds one policy schedule as Jackson reads it from JSON and writes it back, with no logic beyond
 * storing and returning values. Each field carries its JSON key through @JsonProperty, and the
 * getter and setter repeat that key, so field, getter and setter all bind to one property. Every
 * value is a boxed type or a list, so a key missing from the input leaves null rather than 0 or an
 * empty list. The nested UnusedWindow is bound the same way under the unused_window key.
 */
package com.cyvira.config.policies.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.config.retentionlevel.model.RetentionLevel;

import java.util.List;

/**
 * The suppression covers PMD's short-name rules for the whole class, including the nested
 * UnusedWindow.
 */
@SuppressWarnings({ "PMD:ShortVariable", "PMD:ShortMethodName"})
public class Schedule {
	// This key is the mixed-case "ScheduleTypeText", while every other key here is snake_case. The
	// field, getter and setter annotations must carry the same string, or reading and writing
	// would disagree on the key.
	@JsonProperty("ScheduleTypeText")
	private String scheduleTypeText;
	@JsonProperty("alt_read_host")
	private String altReadHost;
	// Calendar, frequency and the other numeric settings are boxed Integer, so callers that unbox
	// them must check for null first.
	@JsonProperty("calendar")
	private Integer calendar;
	// Setters store the list they are given without copying it, and getters return that same list
	// object, so a caller's changes to it change this schedule.
	@JsonProperty("days")
	private List<Day> days;
	// Like the other list fields, fail_on_error binds to a JSON array. A single bare number in the
	// input binds only if the mapper is configured to accept single values as arrays.
	@JsonProperty("fail_on_error")
	private List<Integer> failOnError;
	@JsonProperty("frequency")
	private Integer frequency;
	@JsonProperty("incremental_type")
	private Integer incrementalType;
	@JsonProperty("label")
	private String label;
	@JsonProperty("max_frag_size")
	private Integer maxFragSize;
	@JsonProperty("number_of_copies")
	private Integer numberOfCopies;
	@JsonProperty("pool")
	private List<String> pool;
	@JsonProperty("res_is_ss")
	private Integer resIsSs;
	@JsonProperty("residence")
	private List<String> residence;
	// retention_level carries plain integers, while retention_periods below carries RetentionLevel
	// objects. They are separate keys, and nothing here keeps them in step.
	@JsonProperty("retention_level")
	private List<Integer> retentionLevel;
	@JsonProperty("retention_periods")
	private List<RetentionLevel> retentionPeriods;
	// Without an explicit key, Jackson would derive the property name from getSChecksumValidation
	// rather than from the field. The annotations on the field and both accessors are what fix the
	// wire name to s_checksum_validation, and the same holds for the other s_-prefixed settings.
	@JsonProperty("s_checksum_validation")
	private Integer sChecksumValidation;
	@JsonProperty("s_fast_recovery")
	private Integer sFastRecovery;
	@JsonProperty("s_max_mpx")
	private Integer sMaxMpx;
	@JsonProperty("s_synthetic")
	private Integer sSynthetic;
	@JsonProperty("sched_indexing")
	private Integer schedIndexing;
	@JsonProperty("sched_rec_unused1")
	private Integer schedRecUnused1;
	@JsonProperty("sched_type")
	private Integer schedType;
	@JsonProperty("share_group")
	private List<String> shareGroup;
	@JsonProperty("stage_priority")
	private Integer stagePriority;
	// Bound to the static UnusedWindow class at the end of this file.
	@JsonProperty("unused_window")
	private UnusedWindow unusedWindow;
	// excluded_days and included_days are objects of their own types. This class does not check
	// them against each other or against days.
	@JsonProperty("excluded_days")
	private ExcludedDays excludedDays;
	@JsonProperty("included_days")
	private IncludedDays includedDays;

	@JsonProperty("ScheduleTypeText")
	public String getScheduleTypeText() {
		return scheduleTypeText;
	}

	@JsonProperty("ScheduleTypeText")
	public void setScheduleTypeText(String scheduleTypeText) {
		this.scheduleTypeText = scheduleTypeText;
	}

	@JsonProperty("alt_read_host")
	public String getAltReadHost() {
		return altReadHost;
	}

	@JsonProperty("alt_read_host")
	public void setAltReadHost(String altReadHost) {
		this.altReadHost = altReadHost;
	}

	@JsonProperty("calendar")
	public Integer getCalendar() {
		return calendar;
	}

	@JsonProperty("calendar")
	public void setCalendar(Integer calendar) {
		this.calendar = calendar;
	}

	@JsonProperty("days")
	public List<Day> getDays() {
		return days;
	}

	@JsonProperty("days")
	public void setDays(List<Day> days) {
		this.days = days;
	}

	@JsonProperty("excluded_days")
	public ExcludedDays getExcludedDays() {
		return excludedDays;
	}

	@JsonProperty("excluded_days")
	public void setExcludedDays(ExcludedDays excludedDays) {
		this.excludedDays = excludedDays;
	}

	@JsonProperty("included_days")
	public IncludedDays getIncludedDays() {
		return includedDays;
	}

	@JsonProperty("included_days")
	public void setIncludedDays(IncludedDays includedDays) {
		this.includedDays = includedDays;
	}

	@JsonProperty("fail_on_error")
	public List<Integer> getFailOnError() {
		return failOnError;
	}

	@JsonProperty("fail_on_error")
	public void setFailOnError(List<Integer> failOnError) {
		this.failOnError = failOnError;
	}

	@JsonProperty("frequency")
	public Integer getFrequency() {
		return frequency;
	}

	@JsonProperty("frequency")
	public void setFrequency(Integer frequency) {
		this.frequency = frequency;
	}

	@JsonProperty("incremental_type")
	public Integer getIncrementalType() {
		return incrementalType;
	}

	@JsonProperty("incremental_type")
	public void setIncrementalType(Integer incrementalType) {
		this.incrementalType = incrementalType;
	}

	@JsonProperty("label")
	public String getLabel() {
		return label;
	}

	@JsonProperty("label")
	public void setLabel(String label) {
		this.label = label;
	}

	@JsonProperty("max_frag_size")
	public Integer getMaxFragSize() {
		return maxFragSize;
	}

	@JsonProperty("max_frag_size")
	public void setMaxFragSize(Integer maxFragSize) {
		this.maxFragSize = maxFragSize;
	}

	@JsonProperty("number_of_copies")
	public Integer getNumberOfCopies() {
		return numberOfCopies;
	}

	@JsonProperty("number_of_copies")
	public void setNumberOfCopies(Integer numberOfCopies) {
		this.numberOfCopies = numberOfCopies;
	}

	@JsonProperty("pool")
	public List<String> getPool() {
		return pool;
	}

	@JsonProperty("pool")
	public void setPool(List<String> pool) {
		this.pool = pool;
	}

	@JsonProperty("res_is_ss")
	public Integer getResIsSs() {
		return resIsSs;
	}

	@JsonProperty("res_is_ss")
	public void setResIsSs(Integer resIsSs) {
		this.resIsSs = resIsSs;
	}

	@JsonProperty("residence")
	public List<String> getResidence() {
		return residence;
	}

	@JsonProperty("residence")
	public void setResidence(List<String> residence) {
		this.residence = residence;
	}

	@JsonProperty("retention_level")
	public List<Integer> getRetentionLevel() {
		return retentionLevel;
	}

	// The retention_periods setter sits between the retention_level accessors. Jackson pairs
	// accessors by their annotation key, not by their position, so the order of these methods does
	// not affect binding.
	@JsonProperty("retention_periods")
	public void setRetentionPeriods(List<RetentionLevel> retentionPeriods) {
		this.retentionPeriods = retentionPeriods;
	}

	@JsonProperty("retention_periods")
	public List<RetentionLevel> getRetentionPeriods() {
		return retentionPeriods;
	}

	@JsonProperty("retention_level")
	public void setRetentionLevel(List<Integer> retentionLevel) {
		this.retentionLevel = retentionLevel;
	}

	@JsonProperty("s_checksum_validation")
	public Integer getSChecksumValidation() {
		return sChecksumValidation;
	}

	@JsonProperty("s_checksum_validation")
	public void setSChecksumValidation(Integer sChecksumValidation) {
		this.sChecksumValidation = sChecksumValidation;
	}

	@JsonProperty("s_fast_recovery")
	public Integer getSFastRecovery() {
		return sFastRecovery;
	}

	@JsonProperty("s_fast_recovery")
	public void setSFastRecovery(Integer sFastRecovery) {
		this.sFastRecovery = sFastRecovery;
	}

	@JsonProperty("s_max_mpx")
	public Integer getSMaxMpx() {
		return sMaxMpx;
	}

	@JsonProperty("s_max_mpx")
	public void setSMaxMpx(Integer sMaxMpx) {
		this.sMaxMpx = sMaxMpx;
	}

	@JsonProperty("s_synthetic")
	public Integer getSSynthetic() {
		return sSynthetic;
	}

	@JsonProperty("s_synthetic")
	public void setSSynthetic(Integer sSynthetic) {
		this.sSynthetic = sSynthetic;
	}

	@JsonProperty("sched_indexing")
	public Integer getSchedIndexing() {
		return schedIndexing;
	}

	@JsonProperty("sched_indexing")
	public void setSchedIndexing(Integer schedIndexing) {
		this.schedIndexing = schedIndexing;
	}

	@JsonProperty("sched_rec_unused1")
	public Integer getSchedRecUnused1() {
		return schedRecUnused1;
	}

	@JsonProperty("sched_rec_unused1")
	public void setSchedRecUnused1(Integer schedRecUnused1) {
		this.schedRecUnused1 = schedRecUnused1;
	}

	@JsonProperty("sched_type")
	public Integer getSchedType() {
		return schedType;
	}

	@JsonProperty("sched_type")
	public void setSchedType(Integer schedType) {
		this.schedType = schedType;
	}

	@JsonProperty("share_group")
	public List<String> getShareGroup() {
		return shareGroup;
	}

	@JsonProperty("share_group")
	public void setShareGroup(List<String> shareGroup) {
		this.shareGroup = shareGroup;
	}

	@JsonProperty("stage_priority")
	public Integer getStagePriority() {
		return stagePriority;
	}

	@JsonProperty("stage_priority")
	public void setStagePriority(Integer stagePriority) {
		this.stagePriority = stagePriority;
	}

	@JsonProperty("unused_window")
	public UnusedWindow getUnusedWindow() {
		return unusedWindow;
	}

	@JsonProperty("unused_window")
	public void setUnusedWindow(UnusedWindow unusedWindow) {
		this.unusedWindow = unusedWindow;
	}

	// Declared static so Jackson can build it with its no-argument constructor. A non-static inner
	// class would need an enclosing Schedule, and Jackson cannot deserialize it that way.
	public static class UnusedWindow {
		/**
		 * Both values are boxed, so an unused_window object that lacks either key leaves that
		 * value null.
		 */
		@JsonProperty("duration")
		private Integer duration;
		@JsonProperty("open")
		private Integer open;

		@JsonProperty("duration")
		public Integer getDuration() {
			return duration;
		}

		@JsonProperty("duration")
		public void setDuration(Integer duration) {
			this.duration = duration;
		}

		@JsonProperty("open")
		public Integer getOpen() {
			return open;
		}

		@JsonProperty("open")
		public void setOpen(Integer open) {
			this.open = open;
		}
	}
	
}
