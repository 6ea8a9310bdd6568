/*
 * Reports per-file read and write sizes as a list of VmdkFileProgress entries plus a skip-power-on
 * flag, under snake_case JSON keys. The outer object omits null fields, and its toString prints
 * each file through the nested class's toString.
 */
package com.cyvira.spws.instantaccess.mount.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class SpwsSyncVmProgress {
    /**
     * The outer class's NON_NULL annotation does not cover this nested class, and its sizes are
     * primitive longs, so all three sizes are always written, as 0 when missing from the input,
     * and a null fileName is written as null under Jackson's defaults.
     */
    public static class VmdkFileProgress {
        @JsonProperty("curr_read_size")
        long currentReadSize;

        @JsonProperty("curr_write_size")
        long currentWriteSize;

        @JsonProperty("file_name")
        String fileName;

        @JsonProperty("total_size")
        long totalSize;

        public long getCurrentReadSize() {
            return currentReadSize;
        }

        public void setCurrentReadSize(long currentReadSize) {
            this.currentReadSize = currentReadSize;
        }

        public long getCurrentWriteSize() {
            return currentWriteSize;
        }

        public void setCurrentWriteSize(long currentWriteSize) {
            this.currentWriteSize = currentWriteSize;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(long totalSize) {
            this.totalSize = totalSize;
        }

        /**
         * fileName is skipped when null while the sizes always print; a file "a.vmdk" of 100 with
         * 40 written and 50 read gives "VmdkFileProgress [fileName=a.vmdk, totalSize=100,
         * currentWriteSize=40, currentReadSize=50, ]".
         */
        @Override
        public String toString() {
            StringBuilder  builder = new StringBuilder();
            builder.append("VmdkFileProgress [");
            if (fileName != null) {
                builder.append("fileName=").append(fileName).append(", ");
            }
            builder.append("totalSize=").append(totalSize).append(", ");
            builder.append("currentWriteSize=").append(currentWriteSize).append(", ");
            builder.append("currentReadSize=").append(currentReadSize).append(", ");
            builder.append("]");
            return builder.toString();
        }
    };

    @JsonProperty("file_list")
    List<VmdkFileProgress> fileList;

    @JsonProperty("skip_power_on")
    @Value("false")
    Boolean skipPowerOn;

    public List<VmdkFileProgress> getFileList() {
        return fileList;
    }

    public void setFileList(List<VmdkFileProgress> fileList) {
        this.fileList = fileList;
    }

    public Boolean getSkipPowerOn() {
        return skipPowerOn;
    }

    public void setSkipPowerOn(Boolean skipPowerOn) {
        this.skipPowerOn = skipPowerOn;
    }

    @Override
    public String toString() {
        StringBuilder  builder = new StringBuilder();
        builder.append("SpwsSyncVmProgress [");
        if (fileList != null) {
            builder.append("fileList=").append(fileList).append(", ");
        }
        if (skipPowerOn != null) {
            builder.append("skipPowerOn=").append(skipPowerOn).append(", ");
        }
        builder.append("]");
        return builder.toString();
    }
}
