package com.cyvira.recoverypointserviceclient.dto;

/**
 * A file of a backed-up MSSQL database: logical name, path and type (data or log).
 */
public class OptionalMssqlSourceFiles {
    /**
     * Plain bean with no constructor or checks, so any field not set stays null. fileType is free
     * text.
     */
    private String fileName;
    private String filePath;
    private String fileType;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
