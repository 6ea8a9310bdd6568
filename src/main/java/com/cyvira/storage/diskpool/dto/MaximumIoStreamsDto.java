/*
 * Holds whether I/O streams are limited and the per-volume stream count, and DiskPoolDto reports
 * the count only when the flag is TRUE.
 */
package com.cyvira.storage.diskpool.dto;

import com.cyvira.nbserialize.resource.CyviRaResource;

public class MaximumIoStreamsDto extends CyviRaResource {

	/**
	 * Both values are boxed and may be null, and a null flag makes DiskPoolDto report 0.
	 */
	private Boolean limitIoStreams;
	private Long streamsPerVolume;

	public Boolean getLimitIoStreams() {
		return limitIoStreams;
	}

	public void setLimitIoStreams(Boolean limitIoStreams) {
		this.limitIoStreams = limitIoStreams;
	}

	public Long getStreamsPerVolume() {
		return streamsPerVolume;
	}

	public void setStreamsPerVolume(Long streamsPerVolume) {
		this.streamsPerVolume = streamsPerVolume;
	}
}
