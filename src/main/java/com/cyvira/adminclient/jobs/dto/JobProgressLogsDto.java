package com.cyvira.adminclient.jobs.dto;

import java.util.List;

/**
 * This class holds a API response has a JobProgressLogsDto. This class holds the list of JobProgressLogsEntryDto and the
 * total count of log entries.
 *
 */
public class JobProgressLogsDto {
	/**
	 * Entries may hold only one page of the log, while totalCount gives the number of log entries
	 * in all.
	 */
	private List<JobProgressLogsEntryDto> entries;
	private long totalCount;

	public void setEntries(final List<JobProgressLogsEntryDto> entries) {
		this.entries = entries;
	}

	public List<JobProgressLogsEntryDto> getEntries() {
		return entries;
	}

	public void setTotalCount(final long totalCount) {
		this.totalCount = totalCount;
	}

	public long getTotalCount() {
		return totalCount;
	}
}
