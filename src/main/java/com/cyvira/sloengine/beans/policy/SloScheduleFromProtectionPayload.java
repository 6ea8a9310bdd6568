/*
 * Collects the schedule values taken from a protection payload for one SLO: the SLO and schedule
 * IDs, three storage strings (backupStu, dupStu, repStu), a backup frequency, a retention for each
 * of the backup, dup and rep copies, and seven start/duration pairs, bw1 through bw7. Each number
 * is kept separate from its TimePeriodUnit, so a value only has meaning once both are set. Every
 * field is a reference type with plain accessors and no checks, so unset values stay null and
 * callers must test for that. The class has no Jackson annotations; any JSON binding relies on
 * accessor names alone.
 */
package com.cyvira.sloengine.beans.policy;

import com.cyvira.sloengine.dto.TimePeriodUnit;

public class SloScheduleFromProtectionPayload {

	private String sloId;
	
	private String scheduleId;

	/**
	 * The three storage strings line up with the three retention pairs below, one for each of the
	 * backup, dup and rep copies.
	 */
	private String backupStu;
	
	private String dupStu;
	
	private String repStu;
	
	/**
	 * This count and its unit are read as a pair; for example frequency 4 says nothing until
	 * frequencyUnit is also set.
	 */
	private Integer frequency;
	
	private TimePeriodUnit frequencyUnit;
	
	/**
	 * Each retention value has its own unit, so backup, dup and rep copies may use different
	 * units, and none of them is converted or compared here.
	 */
	private Integer backupRetention;

	private TimePeriodUnit backupRetentionUnit;

	private Integer dupRetention;
	
	private TimePeriodUnit dupRetentionUnit;
	
	private Integer repRetention;
	
	private TimePeriodUnit repRetentionUnit;
	
	/**
	 * Seven numbered start/duration pairs, each stored as its own boxed Integer with no list or
	 * array behind them; the unit of these numbers is not stated here.
	 */
	private Integer bw1Start;
	
	private Integer bw1Duration;
	
	private Integer bw2Start;
	
	private Integer bw2Duration;
	
	private Integer bw3Start;
	
	private Integer bw3Duration;
	
	private Integer bw4Start;
	
	private Integer bw4Duration;
	
	private Integer bw5Start;
	
	private Integer bw5Duration;
	
	private Integer bw6Start;
	
	private Integer bw6Duration;
	
	private Integer bw7Start;
	
	private Integer bw7Duration;
	
	public String getSloId() {
		return sloId;
	}
	
	public void setSloId(String sloId) {
		this.sloId = sloId;
	}
	
	public String getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getBackupStu() {
		return backupStu;
	}
	
	public void setBackupStu(String backupStu) {
		this.backupStu = backupStu;
	}
	
	public String getDupStu() {
		return dupStu;
	}
	
	public void setDupStu(String dupStu) {
		this.dupStu = dupStu;
	}
	
	public String getRepStu() {
		return repStu;
	}
	
	public void setRepStu(String repStu) {
		this.repStu = repStu;
	}
	
	public Integer getFrequency() {
		return frequency;
	}
	
	public void setFrequency(Integer frequency) {
		this.frequency = frequency;
	}
	
	public TimePeriodUnit getFrequencyUnit() {
		return frequencyUnit;
	}
	
	public void setFrequencyUnit(TimePeriodUnit frequencyUnit) {
		this.frequencyUnit = frequencyUnit;
	}
	
	public Integer getBackupRetention() {
		return backupRetention;
	}
	
	public void setBackupRetention(Integer backupRetention) {
		this.backupRetention = backupRetention;
	}
	
	public TimePeriodUnit getBackupRetentionUnit() {
		return backupRetentionUnit;
	}
	
	public void setBackupRetentionUnit(TimePeriodUnit backupRetentionUnit) {
		this.backupRetentionUnit = backupRetentionUnit;
	}
	
	public Integer getDupRetention() {
		return dupRetention;
	}
	
	public void setDupRetention(Integer dupRetention) {
		this.dupRetention = dupRetention;
	}
	
	public TimePeriodUnit getDupRetentionUnit() {
		return dupRetentionUnit;
	}
	
	public void setDupRetentionUnit(TimePeriodUnit dupRetentionUnit) {
		this.dupRetentionUnit = dupRetentionUnit;
	}
	
	public Integer getRepRetention() {
		return repRetention;
	}
	
	public void setRepRetention(Integer repRetention) {
		this.repRetention = repRetention;
	}
	
	public TimePeriodUnit getRepRetentionUnit() {
		return repRetentionUnit;
	}
	
	public void setRepRetentionUnit(TimePeriodUnit repRetentionUnit) {
		this.repRetentionUnit = repRetentionUnit;
	}

	/**
	 * The accessors spell the prefix as upper-case "BW" while the fields use "bw", so code that
	 * matches accessors to fields by exact name will not find a match.
	 */
	public Integer getBW1Start() {
		return bw1Start;
	}

	public void setBW1Start(Integer bw1Start) {
		this.bw1Start = bw1Start;
	}

	public Integer getBW1Duration() {
		return bw1Duration;
	}

	public void setBW1Duration(Integer bw1Duration) {
		this.bw1Duration = bw1Duration;
	}

	public Integer getBW2Start() {
		return bw2Start;
	}

	public void setBW2Start(Integer bw2Start) {
		this.bw2Start = bw2Start;
	}

	public Integer getBW2Duration() {
		return bw2Duration;
	}

	public void setBW2Duration(Integer bw2Duration) {
		this.bw2Duration = bw2Duration;
	}

	public Integer getBW3Start() {
		return bw3Start;
	}

	public void setBW3Start(Integer bw3Start) {
		this.bw3Start = bw3Start;
	}

	public Integer getBW3Duration() {
		return bw3Duration;
	}

	public void setBW3Duration(Integer bw3Duration) {
		this.bw3Duration = bw3Duration;
	}

	public Integer getBW4Start() {
		return bw4Start;
	}

	public void setBW4Start(Integer bw4Start) {
		this.bw4Start = bw4Start;
	}

	public Integer getBW4Duration() {
		return bw4Duration;
	}

	public void setBW4Duration(Integer bw4Duration) {
		this.bw4Duration = bw4Duration;
	}

	public Integer getBW5Start() {
		return bw5Start;
	}

	public void setBW5Start(Integer bw5Start) {
		this.bw5Start = bw5Start;
	}

	public Integer getBW5Duration() {
		return bw5Duration;
	}

	public void setBW5Duration(Integer bw5Duration) {
		this.bw5Duration = bw5Duration;
	}

	public Integer getBW6Start() {
		return bw6Start;
	}

	public void setBW6Start(Integer bw6Start) {
		this.bw6Start = bw6Start;
	}

	public Integer getBW6Duration() {
		return bw6Duration;
	}

	public void setBW6Duration(Integer bw6Duration) {
		this.bw6Duration = bw6Duration;
	}

	public Integer getBW7Start() {
		return bw7Start;
	}

	public void setBW7Start(Integer bw7Start) {
		this.bw7Start = bw7Start;
	}

	public Integer getBW7Duration() {
		return bw7Duration;
	}

	public void setBW7Duration(Integer bw7Duration) {
		this.bw7Duration = bw7Duration;
	}
}
