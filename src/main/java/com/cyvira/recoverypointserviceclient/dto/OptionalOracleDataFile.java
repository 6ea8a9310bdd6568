/*
 * Mutable holder for one Oracle data file. It is filled either through the no-argument constructor
 * and the setters, or all at once through the three-argument constructor. Nothing is checked, so a
 * number or size never set reads as 0.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A data file of an Oracle tablespace: its path, file number and size.
 */
public class OptionalOracleDataFile {
    private String path;
    private int fileNumber;
    /**
     * Held as a long, so values above the int range fit; the unit is not fixed by this class.
     */
    private long size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getFileNumber() {
        return fileNumber;
    }

    public void setFileNumber(int fileNumber) {
        this.fileNumber = fileNumber;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public OptionalOracleDataFile() {
    }

    public OptionalOracleDataFile(String path, int fileNumber, long size) {
        this.path = path;
        this.fileNumber = fileNumber;
        this.size = size;
    }
}
