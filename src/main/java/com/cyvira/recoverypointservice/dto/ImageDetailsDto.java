package com.cyvira.recoverypointservice.dto;

/**
 * One row of an image details table: the key, the data (JSON text) and its size.
 */
public class ImageDetailsDto {
    private String key;
    private String data;
    /**
     * Set on its own; nothing here keeps it in step with data.
     */
    private Integer dataSize;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Integer getDataSize() {
        return dataSize;
    }

    public void setDataSize(Integer dataSize) {
        this.dataSize = dataSize;
    }
}
