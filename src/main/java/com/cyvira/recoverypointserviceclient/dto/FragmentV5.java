/*
 * Holds one fragment record as a JSON-mapped bean without the worm fields. Its getExpiration and
 * getSlpTryToKeepDateTime return null for a stored time equal to Constants.NB_INFINITY seconds.
 * The slp time lives in two fields: a seconds count that Jackson ignores, and a Date bound to the
 * JSON name slpTryToKeepDate. Only setSlpTryToKeepDate updates both fields; setting the Date
 * directly or using the constructor leaves the seconds count as it was. All other accessors read
 * or write a single field.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.cyvira.nbenums.domain.enums.DataFormat;
import com.cyvira.nbserialize.resource.NBDateDeserializer;
import com.cyvira.recoverypointserviceclient.util.Constants;

import java.util.Date;

/**
 * This class will hold the details of Fragment
 */

public class FragmentV5 {
    private int blockSize;
    private int checkpoint;
    @JsonDeserialize(using = NBDateDeserializer.class)
    private Date copyDate;
    private int copyNumber;
    private DataFormat dataFormat;
    private int density;
    /**
     * READ_ONLY lets Jackson write this property but skip it in incoming JSON, so only
     * setDestinationLocation fills it.
     */
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    private String destinationLocation;
    private String copyType;
    private int deviceWrittenOn;
    /**
     * Parsed by NBDateDeserializer. JsonInclude with its default ALWAYS keeps the expiration key
     * in output even when the getter yields null, overriding any mapper-wide null exclusion.
     */
    @JsonDeserialize(using = NBDateDeserializer.class)
    @JsonInclude
    private Date expiration;
    private int fragmentFlags;
    private int fileNumber;
    private int firstBlock;
    private int fragmentNumber;
    private String host;
    private String mediaId;
    /**
     * A long, so sizes past Integer.MAX_VALUE are kept intact.
     */
    private long kbytes64;
    private String keyTag;
    private int lastBlock;
    @JsonDeserialize(using = NBDateDeserializer.class)
    private Date mediaDate;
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
    // Seconds value; serialized through slpTryToKeepDateTime instead
    @JsonIgnore
    private long slpTryToKeepDate;

    /**
     * Binds this Date to the JSON name slpTryToKeepDate, so that key is parsed into this field by
     * NBDateDeserializer. JsonInclude keeps the key in output even when getSlpTryToKeepDateTime
     * returns null for a missing or sentinel time.
     */
    @JsonProperty("slpTryToKeepDate")
    @JsonDeserialize(using = NBDateDeserializer.class)
    @JsonInclude
    private Date slpTryToKeepDateTime;

    /**
     * Jackson creates the bean through this before applying setters. All fields start at 0 or
     * null.
     */
    public FragmentV5() {
    }

    /**
     * Sets slpTryToKeepDateTime directly, so slpTryToKeepDate stays 0, and destinationLocation and
     * copyType stay null. Arguments are positional, so same-typed neighbours can be swapped
     * without a compile error.
     */
    public FragmentV5(int blockSize, int checkpoint, Date copyDate, int copyNumber, DataFormat dataFormat, int density, int deviceWrittenOn,
                      Date expiration, int fragmentFlags, int fileNumber, int firstBlock, int fragmentNumber, String host, String mediaId,
                      long kbytes64, String keyTag, int lastBlock, Date mediaDate, String mediaDesc, int mediaSequenceNumber, int mediaSubtype,
                      int mediaType, int multiplex, int offset, int remainder, int resumeNumber, int retentionLevel, String slpTag,
                      Date slpTryToKeepDateTime) {
        this.blockSize = blockSize;
        this.checkpoint = checkpoint;
        this.copyDate = copyDate;
        this.copyNumber = copyNumber;
        this.dataFormat = dataFormat;
        this.density = density;
        this.deviceWrittenOn = deviceWrittenOn;
        this.expiration = expiration;
        this.fragmentFlags = fragmentFlags;
        this.fileNumber = fileNumber;
        this.firstBlock = firstBlock;
        this.fragmentNumber = fragmentNumber;
        this.host = host;
        this.mediaId = mediaId;
        this.kbytes64 = kbytes64;
        this.keyTag = keyTag;
        this.lastBlock = lastBlock;
        this.mediaDate = mediaDate;
        this.mediaDesc = mediaDesc;
        this.mediaSequenceNumber = mediaSequenceNumber;
        this.mediaSubtype = mediaSubtype;
        this.mediaType = mediaType;
        this.multiplex = multiplex;
        this.offset = offset;
        this.remainder = remainder;
        this.resumeNumber = resumeNumber;
        this.retentionLevel = retentionLevel;
        this.slpTag = slpTag;
        this.slpTryToKeepDateTime = slpTryToKeepDateTime;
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

    public Date getCopyDate() {
        return copyDate;
    }

    public void setCopyDate(Date copyDate) {
        this.copyDate = copyDate;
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

    /**
     * Returns null when no expiration is stored, and also when it equals Constants.NB_INFINITY *
     * 1000 milliseconds. That product scales the seconds constant to Date's millisecond time. Any
     * other Date comes back as stored. Since Jackson serializes through the getter, a sentinel
     * expiration is written as null.
     */
    public Date getExpiration() {
        Date returnDate = null;

        // The null test comes first so getTime is never called on a missing Date.
        if ((expiration != null)
                && (expiration.getTime() != Constants.NB_INFINITY * 1000)) {
            returnDate = expiration;
        }
        return returnDate;
    }

    /**
     * Stores the value as given, sentinel included. Filtering happens only on read, so the field
     * can hold a time the getter hides.
     */
    public void setExpiration(Date expiration) {
        this.expiration = expiration;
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

    public Date getMediaDate() {
        return mediaDate;
    }

    public void setMediaDate(Date mediaDate) {
        this.mediaDate = mediaDate;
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

    /**
     * Returns the seconds last passed to setSlpTryToKeepDate, or 0 when only the Date side was
     * ever set.
     */
    public long getSlpTryToKeepDate() {
        return slpTryToKeepDate;
    }

    public void setSlpTryToKeepDate(long slpTryToKeepDate) {
        this.slpTryToKeepDate = slpTryToKeepDate;
        // Converts seconds to milliseconds in long arithmetic. For example, 1,700,000,000 s
        // becomes a Date of 1,700,000,000,000 ms. If the seconds equal Constants.NB_INFINITY, the
        // Date equals the sentinel and getSlpTryToKeepDateTime then returns null.
        this.setSlpTryToKeepDateTime(new Date(this.slpTryToKeepDate * 1000));
    }

    /**
     * Applies the same sentinel filter as getExpiration: a null or NB_INFINITY-second time gives
     * null, and any other Date is returned unchanged.
     */
    public Date getSlpTryToKeepDateTime() {
        Date returnDate = null;

        if ((slpTryToKeepDateTime != null)
                && (slpTryToKeepDateTime.getTime() != Constants.NB_INFINITY * 1000)) {
            returnDate = slpTryToKeepDateTime;
        }

        return returnDate;
    }

    /**
     * Replaces only the Date. slpTryToKeepDate keeps its previous seconds value, so the two can
     * differ after this call.
     */
    public void setSlpTryToKeepDateTime(Date slpTryToKeepDateTime) {
        this.slpTryToKeepDateTime = slpTryToKeepDateTime;
    }
}
