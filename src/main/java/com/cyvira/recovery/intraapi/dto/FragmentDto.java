/*
 * Plain bean describing one stored fragment of a backup image, the element type of ImageDto's
 * fragments list, read and written by Jackson through its getters and setters. The fields are
 * independent: no setter checks a range or ties one field to another, so consistency (for example
 * firstBlock against lastBlock) is left to whoever fills the object.
 */
package com.cyvira.recovery.intraapi.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.nbenums.domain.enums.DataFormat;

public class FragmentDto {

    /**
     * Primitive int fields default to 0, so a property absent from the input JSON reads back as 0
     * and can't be told apart from an explicit 0.
     */
    private int blockSize;
    private int checkpoint;
    private int copyNumber;

    /**
     * Unlike the numeric fields, dataFormat is an object reference and stays null when absent from
     * the input.
     */
    private DataFormat dataFormat;
    private int density;
    /**
     * READ_ONLY means Jackson writes this value when serializing but ignores it in incoming JSON.
     */
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    private String destinationLocation;
    private String copyType;
    private int deviceWrittenOn;

    /**
     * fragmentFlags is a raw int; no bit meanings are defined or checked here.
     */
    private int fragmentFlags;
    private int fileNumber;
    private int firstBlock;
    private int fragmentNumber;
    private String host;

    private String mediaId;

    /**
     * Held as long, unlike the other counters, so values above Integer.MAX_VALUE (2,147,483,647)
     * fit without overflow.
     */
    private long kbytes64;

    /**
     * keyTag and slpTag are free-form strings with no validation, and null is allowed.
     */
    private String keyTag;
    private int lastBlock;
    private String mediaDesc;
    private int mediaSequenceNumber;
    private int mediaSubtype;
    private int mediaType;
    private int multiplex;
    private int offset;
    private int remainder;
    private int resumeNumber;
    private int retentionLevel;
    private String slpTag;

    /**
     * Jackson needs this no-argument constructor to build the bean before applying setters; every
     * field starts at 0 or null.
     */
    public FragmentDto() {
    }

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public int getCheckpoint() {
        return checkpoint;
    }

    public void setCheckpoint(int checkpoint) {
        this.checkpoint = checkpoint;
    }

    public int getCopyNumber() {
        return copyNumber;
    }

    public void setCopyNumber(int copyNumber) {
        this.copyNumber = copyNumber;
    }

    public DataFormat getDataFormat() {
        return dataFormat;
    }

    public void setDataFormat(DataFormat dataFormat) {
        this.dataFormat = dataFormat;
    }

    public int getDensity() {
        return density;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public String getDestinationLocation() {
        return destinationLocation;
    }

    /**
     * Still callable from Java even though JSON input skips this property, so Java code is the
     * only way this value gets set.
     */
    public void setDestinationLocation(String destinationLocation) {
        this.destinationLocation = destinationLocation;
    }

    public String getCopyType() {
        return copyType;
    }

    public void setCopyType(String copyType) {
        this.copyType = copyType;
    }

    public int getDeviceWrittenOn() {
        return deviceWrittenOn;
    }

    public void setDeviceWrittenOn(int deviceWrittenOn) {
        this.deviceWrittenOn = deviceWrittenOn;
    }

    public int getFragmentFlags() {
        return fragmentFlags;
    }

    public void setFragmentFlags(int fragmentFlags) {
        this.fragmentFlags = fragmentFlags;
    }

    public int getFileNumber() {
        return fileNumber;
    }

    public void setFileNumber(int fileNumber) {
        this.fileNumber = fileNumber;
    }

    public int getFirstBlock() {
        return firstBlock;
    }

    public void setFirstBlock(int firstBlock) {
        this.firstBlock = firstBlock;
    }

    public int getFragmentNumber() {
        return fragmentNumber;
    }

    public void setFragmentNumber(int fragmentNumber) {
        this.fragmentNumber = fragmentNumber;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Returns the full 64-bit value; narrowing it to int in a caller would wrap sizes past
     * 2,147,483,647.
     */
    public long getKbytes64() {
        return kbytes64;
    }

    public void setKbytes64(long kbytes64) {
        this.kbytes64 = kbytes64;
    }

    public String getKeyTag() {
        return keyTag;
    }

    public void setKeyTag(String keyTag) {
        this.keyTag = keyTag;
    }

    public int getLastBlock() {
        return lastBlock;
    }

    public void setLastBlock(int lastBlock) {
        this.lastBlock = lastBlock;
    }

    public String getMediaDesc() {
        return mediaDesc;
    }

    public void setMediaDesc(String mediaDesc) {
        this.mediaDesc = mediaDesc;
    }

    public int getMediaSequenceNumber() {
        return mediaSequenceNumber;
    }

    public void setMediaSequenceNumber(int mediaSequenceNumber) {
        this.mediaSequenceNumber = mediaSequenceNumber;
    }

    public int getMediaSubtype() {
        return mediaSubtype;
    }

    public void setMediaSubtype(int mediaSubtype) {
        this.mediaSubtype = mediaSubtype;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getMultiplex() {
        return multiplex;
    }

    public void setMultiplex(int multiplex) {
        this.multiplex = multiplex;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getRemainder() {
        return remainder;
    }

    public void setRemainder(int remainder) {
        this.remainder = remainder;
    }

    public int getResumeNumber() {
        return resumeNumber;
    }

    public void setResumeNumber(int resumeNumber) {
        this.resumeNumber = resumeNumber;
    }

    public int getRetentionLevel() {
        return retentionLevel;
    }

    public void setRetentionLevel(int retentionLevel) {
        this.retentionLevel = retentionLevel;
    }

    public String getSlpTag() {
        return slpTag;
    }

    public void setSlpTag(String slpTag) {
        this.slpTag = slpTag;
    }
}
