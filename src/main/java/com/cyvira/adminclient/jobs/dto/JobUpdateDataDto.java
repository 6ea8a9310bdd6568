package com.cyvira.adminclient.jobs.dto;

import com.cyvira.nbenums.domain.enums.JobState;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The changes a job request makes to a job's progress: state and status, try and tracking
 * markers, times, the asset and client it covers, try-log entries and files.
 */
@Getter
@Setter
@NoArgsConstructor
public class JobUpdateDataDto {
	private JobState state;
	private Integer status;
	/**
	 * The markers are boxed, so each may be null as well as true or false.
	 */
	private Boolean newTry;
	private Boolean endTry;
	private Boolean done;
	private Boolean startTrack;
	private Boolean stopTrack;
	private Date startTime;
	private Date endTime;
	private Date activeTryStartTime;
	private Date lastUpdateTime;
	private List<String> restoreBackupIDs;
	private String assetID;
	private String assetDisplayName;
	private String clientName;
	/**
	 * Structured entries; they become LOG lines only after mapping to TryLogLOGEntry.
	 */
	private List<TryLogLOGEntryDto> tryLogList;
	private List<String> fileList;
}
