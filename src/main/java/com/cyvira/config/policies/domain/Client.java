/*
 * Holds one client entry that Jackson binds to snake_case JSON keys. Each field, getter and setter
 * carries the same @JsonProperty name, so reading and writing use the same key. Keep those three
 * names equal when one changes, or the key would no longer match across field and accessors. Every
 * field is a boxed or reference type, so a key missing from the input leaves the field null rather
 * than zero.
 */
package com.cyvira.config.policies.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Client {

    /**
     * Typed Object, so Jackson accepts any JSON value under this key and stores it as its plain
     * Java form, such as a String, a number, a List or a Map.
     */
    @JsonProperty("cl_unused1")
    private Object clUnused1;
    @JsonProperty("cl_unused2")
    private Integer clUnused2;
    /**
     * Integer rather than int, so an input without this key leaves null instead of 0.
     */
    @JsonProperty("client_info_type")
    private Integer clientInfoType;
    @JsonProperty("disable_meta_indexing")
    private Integer disableMetaIndexing;
    @JsonProperty("ext_info")
    private String extInfo;
    @JsonProperty("hostname")
    private String hostname;
    @JsonProperty("os")
    private String os;
    @JsonProperty("priority")
    private Integer priority;

    @JsonProperty("cl_unused1")
    public Object getClUnused1() {
        return clUnused1;
    }

    /**
     * Takes any object, and Jackson later writes it out by its runtime type, so a Map set here
     * comes out as a JSON object.
     */
    @JsonProperty("cl_unused1")
    public void setClUnused1(Object clUnused1) {
        this.clUnused1 = clUnused1;
    }

    @JsonProperty("cl_unused2")
    public Integer getClUnused2() {
        return clUnused2;
    }

    @JsonProperty("cl_unused2")
    public void setClUnused2(Integer clUnused2) {
        this.clUnused2 = clUnused2;
    }

    @JsonProperty("client_info_type")
    public Integer getClientInfoType() {
        return clientInfoType;
    }

    @JsonProperty("client_info_type")
    public void setClientInfoType(Integer clientInfoType) {
        this.clientInfoType = clientInfoType;
    }

    @JsonProperty("disable_meta_indexing")
    public Integer getDisableMetaIndexing() {
        return disableMetaIndexing;
    }

    @JsonProperty("disable_meta_indexing")
    public void setDisableMetaIndexing(Integer disableMetaIndexing) {
        this.disableMetaIndexing = disableMetaIndexing;
    }

    @JsonProperty("ext_info")
    public String getExtInfo() {
        return extInfo;
    }

    @JsonProperty("ext_info")
    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    @JsonProperty("hostname")
    public String getHostname() {
        return hostname;
    }

    @JsonProperty("hostname")
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    @JsonProperty("os")
    public String getOs() {
        return os;
    }

    @JsonProperty("os")
    public void setOs(String os) {
        this.os = os;
    }

    @JsonProperty("priority")
    public Integer getPriority() {
        return priority;
    }

    @JsonProperty("priority")
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

}
