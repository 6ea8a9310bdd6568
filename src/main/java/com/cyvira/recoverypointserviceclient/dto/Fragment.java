/*
 * Holds one fragment record as a mutable bean that Jackson maps to and from JSON. Each property
 * goes through its getter and setter, and every accessor reads or writes exactly one field. Three
 * Date fields are parsed by NBDateDeserializer, and expiration is parsed by
 * NBExpirationDateDeserializer. An instance is built either by the no-arg constructor followed by
 * setters, as Jackson does, or by the positional constructor. No field is validated, derived or
 * kept in step with another.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.cyvira.nbenums.domain.enums.DataFormat;
import com.cyvira.nbserialize.resource.NBDateDeserializer;
import com.cyvira.nbserialize.resource.NBExpirationDateDeserializer;

import java.util.Date;

/**
 * This class will hold the details of Fragment
 */

public class Fragment {
    /**
     * The numeric fields are primitives, so a property missing from incoming JSON leaves them at 0
     * rather than null. A reader cannot tell an absent value from a real zero.
     */
    private int blockSize;
    private int checkpoint;
    /**
     * NBDateDeserializer affects only how copyDate is read from JSON. Writing it out still uses
     * the mapper's own Date settings.
     */
    @JsonDeserialize(using = NBDateDeserializer.class)
    private Date copyDate;
    private int copyNumber;
    private DataFormat dataFormat;
    private int density;
    /**
     * READ_ONLY makes Jackson write this property when serializing but ignore it in incoming JSON.
     * Code must call setDestinationLocation to fill it.
     */
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    private String destinationLocation;
    private String copyType;
    private int deviceWrittenOn;
    /**
     * Expiration has its own deserializer, separate from the one shared by copyDate, mediaDate and
     * wormUnlockTime. A change to date parsing must account for both.
     */
    @JsonDeserialize(using = NBExpirationDateDeserializer.class)
    private Date expiration;
    private int fragmentFlags;
    private int fileNumber;
    private int firstBlock;
    private int fragmentNumber;
    private String host;
    private String mediaId;
    /**
     * Kept as a long, unlike the int counters, so values above Integer.MAX_VALUE survive a round
     * trip.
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
    /**
     * A raw long with no date deserializer, so it is read and written as the JSON number itself.
     */
    private long slpTryToKeepDate;
    private int wormFlags;
    @JsonDeserialize(using = NBDateDeserializer.class)
    private Date wormUnlockTime;

    /**
     * Jackson needs this to create the bean before calling setters. Every field starts at 0 or
     * null.
     */
    public Fragment() {
    }

    /**
     * Takes every field except destinationLocation and copyType, which stay null until their
     * setters run. Arguments are positional, so swapping two adjacent int or String values still
     * compiles and silently misassigns them.
     */
    public Fragment(int blockSize, int checkpoint, Date copyDate, int copyNumber, DataFormat dataFormat, int density, int deviceWrittenOn,
                    Date expiration, int fragmentFlags, int fileNumber, int firstBlock, int fragmentNumber, String host, String mediaId,
                    long kbytes64, String keyTag, int lastBlock, Date mediaDate, String mediaDesc, int mediaSequenceNumber, int mediaSubtype,
                    int mediaType, int multiplex, int offset, int remainder, int resumeNumber, int retentionLevel, String slpTag,
                    long slpTryToKeepDate, int wormFlags, Date wormUnlockTime) {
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
        this.slpTryToKeepDate = slpTryToKeepDate;
        this.wormFlags = wormFlags;
        this.wormUnlockTime = wormUnlockTime;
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

    /**
     * Stores the caller's Date reference, not a copy, so later mutation of that Date changes this
     * fragment too. Every Date setter here behaves the same way.
     */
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

    /**
     * JSON input never fills this field, so it returns only what setDestinationLocation stored, or
     * null.
     */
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
     * Returns the stored Date unchanged, including a null or any far-future value; nothing is
     * filtered here.
     */
    public Date getExpiration() {
        return expiration;
    }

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

    public long getSlpTryToKeepDate() {
        return slpTryToKeepDate;
    }

    /**
     * Stores the number unchanged; nothing in this class converts it to a Date.
     */
    public void setSlpTryToKeepDate(long slpTryToKeepDate) {
        this.slpTryToKeepDate = slpTryToKeepDate;
    }

    public int getWormFlags() {
        return wormFlags;
    }

    public void setWormFlags(int wormFlags) {
        this.wormFlags = wormFlags;
    }

    public Date getWormUnlockTime() {
        return wormUnlockTime;
    }

    public void setWormUnlockTime(Date wormUnlockTime) {
        this.wormUnlockTime = wormUnlockTime;
    }
}
