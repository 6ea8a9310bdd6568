/*
 * One file or folder of a mount listing, read from SPWS with unknown fields ignored. The type
 * string tells entries apart, the owner and group IDs are kept as strings, and the numeric values
 * are boxed, so an absent value stays null instead of turning into 0.
 */
package com.cyvira.spws.instantaccess.vmwarefiles.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A file or folder in a mount as SPWS lists it; the times are in seconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpwsMountContentEntry {
    private String name;
    private String type;
    private String userId;
    private String groupId;
    /**
     * Null when the answer has no size, so check for it before doing arithmetic.
     */
    private Long size;
    /**
     * Times are in seconds, so multiply by 1000 before comparing them with
     * System.currentTimeMillis() or building a java.util.Date; for example 60 becomes 60000.
     */
    private Long modifyTime;
    private Long accessTime;
    private Long createTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Long getAccessTime() {
        return accessTime;
    }

    public void setAccessTime(Long accessTime) {
        this.accessTime = accessTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
