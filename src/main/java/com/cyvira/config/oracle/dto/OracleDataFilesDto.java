/*
 * Describes one Oracle data file as a JSON:API resource keyed by its data file number. It holds
 * the file's name, status and size and the names of its database and tablespace. The constructors
 * either fill every field, start from placeholder values, or copy another instance.
 */
package com.cyvira.config.oracle.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Jackson leaves out null fields, skips unknown input properties, and writes the listed properties
 * first in that order. Size is a primitive long, so NON_NULL never drops it.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({ "dataFileName", "size", "status", "databaseName", "tablespaceName" })
@Type("oracleDataFile")
public class OracleDataFilesDto extends CyviRaResource {
    private String dataFileName;
    private String status;
    private long size;
    private String databaseName;
    private String tablespaceName;
    // A primitive int id, so it is never null; -1 is the placeholder set by the default
    // constructor.
    @Id
    private int dataFileNumber;

    // Uses -1 for size and file number and empty strings for the names, so a freshly built object
    // has no null field to omit.
    public OracleDataFilesDto() {
        setDataFileName("");
        setStatus("");
        setSize(-1);
        setDataFileNumber(-1);
        setDatabaseName("");
        setTablespaceName("");
    }

    public OracleDataFilesDto(String dataFileName, String status, long size, int dataFileNumber, String databaseName,
            String tablespaceName) {
        setDataFileName(dataFileName);
        setStatus(status);
        setSize(size);
        setDataFileNumber(dataFileNumber);
        setDatabaseName(databaseName);
        setTablespaceName(tablespaceName);
    }

    // Copies the file name, status, size and number through the source's getters; a null source
    // throws NullPointerException.
    public OracleDataFilesDto(OracleDataFilesDto dataFilesDto) {
        dataFileName = dataFilesDto.getDataFileName();
        status = dataFilesDto.getStatus();
        size = dataFilesDto.getSize();
        dataFileNumber = dataFilesDto.getDataFileNumber();
    }

    public String getDataFileName() {
        return dataFileName;
    }

    public void setDataFileName(String dataFileName) {
        this.dataFileName = dataFileName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getDataFileNumber() {
        return dataFileNumber;
    }

    public void setDataFileNumber(int dataFileNumber) {
        this.dataFileNumber = dataFileNumber;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public String getTablespaceName() {
        return tablespaceName;
    }

    public void setTablespaceName(String tablespaceName) {
        this.tablespaceName = tablespaceName;
    }

}
