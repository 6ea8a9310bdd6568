package com.cyvira.admin.jobs.domain;

import com.cyvira.nbenums.domain.enums.JobState;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The progress update of a job request (mapped from JobUpdateDataDto).
 */
@Getter
@Setter
@NoArgsConstructor
public class JobUpdateData {
	private JobState state;
	private Integer status;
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
	private List<TryLogLOGEntry> tryLogList;
	private List<String> fileList;

	/**
	 * @return the date as whole seconds since the epoch, as the job daemon keeps its times
	 */
	public static int convertDateToSeconds(Date date) {
		// Integer division drops the milliseconds: 1,700,000,000,999 ms gives 1,700,000,000 s. The
		// int cast holds only up to 2^31-1 seconds; a null date throws NullPointerException.
		return (int) (date.getTime() / 1000L);
	}
}
