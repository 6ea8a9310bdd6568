package com.cyvira.telemetry.dto;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.telemetry.util.NBTelemetryUtil;

import java.io.File;
import java.time.Clock;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Context for telemetry session.
 */
public class Context {

	/**
	 * Defaults used by Context(Clock): flush at 1500 records or after 900 seconds.
	 */
	public static final int DEFAULT_FLUSH_COUNT = 1500;
	public static final int DEFAULT_FLUSH_TIME_IN_SECONDS = 15 * 60; // 15 minutes

	private int flushCount;
	private int flushTimeout;
	private Clock clock;
	private Instant flushTime;
	private String guidContext;
	/**
	 * Starts at 1 and is shared by both record-creating methods, so sequences are unique and
	 * increasing within one context.
	 */
	private AtomicLong sequence = new AtomicLong(1);
	private List<Telemetry> telemetryObjectList;

	public Context(int flushTimeout, int flushCount, Clock clock) {
		this.flushCount = flushCount;
		this.flushTimeout = flushTimeout;
		this.clock = clock;

		guidContext = NBTelemetryUtil.getGuidContext();
		initializeContext();
	}

	public Context(Clock clock) {
		this(DEFAULT_FLUSH_TIME_IN_SECONDS, DEFAULT_FLUSH_COUNT, clock);
	}
	/**
	 * Context lifetime is defined as creation clock time + flush time
	 */
	public void initializeContext() {
		assert(clock != null);

		// Deadline is fixed at creation; for example, the default 900 seconds from 10:00:00 gives
		// 10:15:00. Changing flushTimeout later has no effect until this runs again.
		flushTime = clock.instant().plus(flushTimeout, ChronoUnit.SECONDS);
		// Replaces the list, discarding any records not yet written.
		telemetryObjectList = new ArrayList<Telemetry>();
	}

	public int getFlushCount() {
		return flushCount;
	}

	public void setFlushCount(int flushCount) {
		this.flushCount = flushCount;
	}

	public int getFlushTimeout() {
		return flushTimeout;
	}

	public void setFlushTimeout(int flushTimeout) {
		this.flushTimeout = flushTimeout;
	}

	protected Instant getFlushTime() {
		return flushTime;
	}

	public String getGuidContext() {
		return guidContext;
	}

	public void setGuidContext(String guidContext) {
		this.guidContext = guidContext;
	}

	public List<Telemetry> getTelemetryObjectList() {
		return telemetryObjectList;
	}

	public boolean isFlushCountReached() {
		// Records added through getTelemetryJsonObject are not counted here unless a caller adds
		// them.
		return (telemetryObjectList.size() >= flushCount);
	}

	public boolean isFlushTimeReached() {
		// True at the deadline itself as well as after it.
		return !flushTime.isAfter(clock.instant());
	}

	/**
	 * Adds json objects with value and telemetry key name. In addition, add PID
	 * and timestamp for each number.
	 *
	 * @param telemetryKey
	 * @param telemetryValue
	 */
	public void addTelemetryJsonObject(String telemetryKey, Double telemetryValue) {

		Telemetry jsonObj = new Telemetry(telemetryKey, telemetryValue);
		jsonObj.setContextId(guidContext);
		jsonObj.setMetricName(telemetryKey);
		jsonObj.setValue(telemetryValue);
		jsonObj.setTimestamp(clock.instant().getEpochSecond());
		jsonObj.setPid(NBTelemetryUtil.getPid());
		// getAndIncrement keeps numbering atomic, though the list add below is not synchronized.
		jsonObj.setSequence(sequence.getAndIncrement());
		telemetryObjectList.add(jsonObj);
	}

	/**
	 * This method returns a metric  object that will be added to main context by
	 * the caller.
	 * 
	 */
	public Telemetry getTelemetryJsonObject(String telemetryKey, Double telemetryValue) {

		Telemetry jsonObj = new Telemetry(telemetryKey, telemetryValue);
		jsonObj.setContextId(guidContext);
		jsonObj.setMetricName(telemetryKey);
		jsonObj.setValue(telemetryValue);
		jsonObj.setTimestamp(clock.instant().getEpochSecond());
		jsonObj.setPid(NBTelemetryUtil.getPid());
		jsonObj.setSequence(sequence.getAndIncrement());
		return jsonObj;
	}

	/**
	 * Adds Json object to object list
	 * 
	 * @param telemetryJsonObject
	 */
	public void addTelemetryJsonObject(Telemetry telemetryJsonObject) {
		this.telemetryObjectList.add(telemetryJsonObject);
	}

	/**
	 * This method saves all the objects currently in this telemetry context into an
	 * upload cache file.
	 * 
	 * @param fullUploadCacheFileName The full path of the resulting upload cache
	 *                                file to which data will be written
	 * @param fullFileName            The full name and path of the cache file that
	 *                                is getting uploaded
	 */
	public void flushDataToUploadCacheFile(String fullUploadCacheFileName, String fullFileName) {
		try {
			TelemetryUpload telemetryUploadFile = new TelemetryUpload(fullFileName, telemetryObjectList);

			// Use Jackson to convert the above object into JSON format data and save it
			// into an upload cache file.
			ObjectMapper mapper = new ObjectMapper();
			// Overwrites any existing file at this path; failures are logged, not thrown.
			mapper.writeValue(new File(fullUploadCacheFileName), telemetryUploadFile);
		} catch (Exception e) {
			NBTelemetryUtil.logData("JsonProcessingException occured while converting object to json : ", e);
		}
	}

}
