/*
 * Holds the working values of one parse in progress as a Spring component: plain fields with
 * package-private getters and setters, apart from the public tryTransport pair. Because @Component
 * with no scope annotation gives one shared instance per application context, every class that
 * injects it reads and writes the same fields. Nothing here initializes, resets or validates
 * anything, so every field is null until a caller sets it, including the deque and the three maps,
 * and callers must assign the collections before using them. The class has no locking, so its
 * users decide the order and thread of calls.
 */
package com.cyvira.admin.jobs.trylogparser;

import java.util.Deque;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class TryLogParserState {
    /**
     * The text value is kept as given, and this class never derives it from the other fields.
     */
    private String snapshotOperation;
    private String tryJobPid;
    /**
     * Start and end times are boxed Long values, so null is possible, and unboxing one before it
     * is set throws a NullPointerException.
     */
    private Long tryStartTime;
    private Long tryEndTime;
    private String tryTransport;
    /**
     * Elapsed time is its own field and is not computed from tryStartTime and tryEndTime here, so
     * it changes only when setTryElapsedTime is called.
     */
    private Long tryElapsedTime;
    private String tryMediaServer;
    private String trySourceStorageUnit;
    private String tryDestinationStorageUnit;
    /**
     * Byte, file and rate counts are held as strings, so this class does no numeric parsing or
     * unit conversion, and callers that need arithmetic must parse them.
     */
    private String tryKbytesWritten;
    private String tryFilesWritten;
    private String tryKbytesPerSec;
    private String status;
    private String sourceMediaServer;
    private String destinationMediaServer;
    /**
     * The other times are Long, but the last processed timestamp is kept as a String.
     */
    private String lastProcessedTimestamp;

    /**
     * Each start time below is a single nullable slot, so a later setter call overwrites the
     * earlier value and only one pending value per field is held at a time.
     */
    private Long connectStartTime;

    private Long mountStartTime;
    private Long positionStartTime;
    /**
     * Media ids sit beside the mount, position, erase and label start times but are set
     * independently of them, so nothing here keeps a time and its id in step.
     */
    private String mountMediaId;
    private String positionMediaId;
    private Long writeStartTime;
    private Long readStartTime;
    private Long restoringFromImageStartTime;
    private Long eraseStartTime;
    private String eraseMediaId;
    private Long labelStartTime;
    private String labelMediaId;
    private Long synthWriterStartTime;

    private String tryMediaToEject;
    private String trySessionId;

    /**
     * The deque and the maps are stored by reference: setters keep the caller's object and getters
     * return that same object, so a change made through either is seen by every holder of this
     * component.
     */
    private Deque<ElapsedTimeInfo> operationStack;
    private Map<String, ElapsedTimeInfo> mountMap;
    private Map<String, ElapsedTimeInfo> positionMap;
    private Map<String, ElapsedTimeInfo> synthReaderMap;
    /**
     * A boxed Integer, so it is null until set, and it is not checked against the size or keys of
     * synthReaderMap.
     */
    private Integer synthReaderIndex;

    String getSnapshotOperation() {
    	return snapshotOperation;
    }

    void setSnapshotOperation(String snapshotOperation) {
    	this.snapshotOperation = snapshotOperation;
    }

    String getTryJobPid() {
    	return tryJobPid;
    }

    void setTryJobPid(String tryJobPid) {
    	this.tryJobPid = tryJobPid;
    }

    Long getTryStartTime() {
    	return tryStartTime;
    }

    void setTryStartTime(Long tryStartTime) {
    	this.tryStartTime = tryStartTime;
    }

    Long getTryEndTime() {
    	return tryEndTime;
    }

    void setTryEndTime(Long tryEndTime) {
    	this.tryEndTime = tryEndTime;
    }
    /**
     * This is the only public accessor pair; all the others are package-private and can be reached
     * only from com.cyvira.admin.jobs.trylogparser.
     */
    public String getTryTransport() {
		return tryTransport;
	}

	public void setTryTransport(String tryTransport) {
		this.tryTransport = tryTransport;
	}
    Long getTryElapsedTime() {
    	return tryElapsedTime;
    }

    void setTryElapsedTime(Long tryElapsedTime) {
    	this.tryElapsedTime = tryElapsedTime;
    }

    String getTryMediaServer() {
    	return tryMediaServer;
    }

    void setTryMediaServer(String tryMediaServer) {
    	this.tryMediaServer = tryMediaServer;
    }

    String getTrySourceStorageUnit() {
    	return trySourceStorageUnit;
    }

    void setTrySourceStorageUnit(String trySourceStorageUnit) {
    	this.trySourceStorageUnit = trySourceStorageUnit;
    }

    String getTryDestinationStorageUnit() {
    	return tryDestinationStorageUnit;
    }

    void setTryDestinationStorageUnit(String tryDestinationStorageUnit) {
    	this.tryDestinationStorageUnit = tryDestinationStorageUnit;
    }

    String getTryKbytesWritten() {
    	return tryKbytesWritten;
    }

    void setTryKbytesWritten(String tryKbytesWritten) {
    	this.tryKbytesWritten = tryKbytesWritten;
    }

    String getTryFilesWritten() {
    	return tryFilesWritten;
    }

    void setTryFilesWritten(String tryFilesWritten) {
    	this.tryFilesWritten = tryFilesWritten;
    }

    String getTryKbytesPerSec() {
    	return tryKbytesPerSec;
    }

    void setTryKbytesPerSec(String tryKbytesPerSec) {
    	this.tryKbytesPerSec = tryKbytesPerSec;
    }

    String getStatus() {
    	return status;
    }

    void setStatus(String status) {
    	this.status = status;
    }

    String getSourceMediaServer() {
    	return sourceMediaServer;
    }

    void setSourceMediaServer(String sourceMediaServer) {
    	this.sourceMediaServer = sourceMediaServer;
    }

    String getDestinationMediaServer() {
    	return destinationMediaServer;
    }

    void setDestinationMediaServer(String destinationMediaServer) {
    	this.destinationMediaServer = destinationMediaServer;
    }

    Long getConnectStartTime() {
    	return connectStartTime;
    }

    void setConnectStartTime(Long connectStartTime) {
    	this.connectStartTime = connectStartTime;
    }

    Long getMountStartTime() {
    	return mountStartTime;
    }

    void setMountStartTime(Long mountStartTime) {
    	this.mountStartTime = mountStartTime;
    }

    String getMountMediaId() {
    	return mountMediaId;
    }

    void setMountMediaId(String mountMediaId) {
    	this.mountMediaId = mountMediaId;
    }

    Long getWriteStartTime() {
    	return writeStartTime;
    }

    void setWriteStartTime(Long writeStartTime) {
    	this.writeStartTime = writeStartTime;
    }

    Long getReadStartTime() {
    	return readStartTime;
    }

    void setReadStartTime(Long readStartTime) {
    	this.readStartTime = readStartTime;
    }

    Long getRestoringFromImageStartTime() {
    	return restoringFromImageStartTime;
    }

    void setRestoringFromImageStartTime(Long restoringFromImageStartTime) {
    	this.restoringFromImageStartTime = restoringFromImageStartTime;
    }

    Long getEraseStartTime() {
    	return eraseStartTime;
    }

    void setEraseStartTime(Long eraseStartTime) {
    	this.eraseStartTime = eraseStartTime;
    }

    Long getLabelStartTime() {
    	return labelStartTime;
    }

    void setLabelStartTime(Long labelStartTime) {
    	this.labelStartTime = labelStartTime;
    }

    String getEraseMediaId() {
    	return eraseMediaId;
    }

    void setEraseMediaId(String eraseMediaId) {
    	this.eraseMediaId = eraseMediaId;
    }

    String getLabelMediaId() {
    	return labelMediaId;
    }

    void setLabelMediaId(String labelMediaId) {
    	this.labelMediaId = labelMediaId;
    }

    Long getSynthWriterStartTime() {
    	return synthWriterStartTime;
    }

    void setSynthWriterStartTime(Long synthWriterStartTime) {
    	this.synthWriterStartTime = synthWriterStartTime;
    }

    String getTryMediaToEject() {
    	return tryMediaToEject;
    }

    void setTryMediaToEject(String tryMediaToEject) {
    	this.tryMediaToEject = tryMediaToEject;
    }

    String getTrySessionId() {
    	return trySessionId;
    }

    void setTrySessionId(String trySessionId) {
    	this.trySessionId = trySessionId;
    }

    Deque<ElapsedTimeInfo> getOperationStack() {
    	return operationStack;
    }

    void setOperationStack(Deque<ElapsedTimeInfo> operationStack) {
    	this.operationStack = operationStack;
    }

    Map<String, ElapsedTimeInfo> getMountMap() {
    	return mountMap;
    }

    void setMountMap(Map<String, ElapsedTimeInfo> mountMap) {
    	this.mountMap = mountMap;
    }

    Map<String, ElapsedTimeInfo> getPositionMap() {
    	return positionMap;
    }

    void setPositionMap(Map<String, ElapsedTimeInfo> positionMap) {
    	this.positionMap = positionMap;
    }

    Map<String, ElapsedTimeInfo> getSynthReaderMap() {
    	return synthReaderMap;
    }

    void setSynthReaderMap(Map<String, ElapsedTimeInfo> synthReaderMap) {
    	this.synthReaderMap = synthReaderMap;
    }

    Long getPositionStartTime() {
    	return positionStartTime;
    }

    void setPositionStartTime(Long positionStartTime) {
    	this.positionStartTime = positionStartTime;
    }

    String getPositionMediaId() {
    	return positionMediaId;
    }

    void setPositionMediaId(String positionMediaId) {
    	this.positionMediaId = positionMediaId;
    }

    Integer getSynthReaderIndex() {
    	return synthReaderIndex;
    }

    void setSynthReaderIndex(Integer synthReaderIndex) {
    	this.synthReaderIndex = synthReaderIndex;
    }

    /**
     * Returns whatever String was last stored, with no check on its format.
     */
    String getLastProcessedTimestamp() {
    	return lastProcessedTimestamp;
    }

    void setLastProcessedTimestamp(String lastProcessedTimestamp) {
    	this.lastProcessedTimestamp = lastProcessedTimestamp;
    }
}
