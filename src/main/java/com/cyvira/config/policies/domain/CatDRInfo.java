package com.cyvira.config.policies.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Catalog disaster-recovery info of a policy as bpdbm returns it: where the DR file goes, the
 * credentials to reach that path, the mail address to notify and the policies it covers.
 */
public class CatDRInfo {

    /**
     * Each field and getter names its JSON key explicitly, so renaming a Java member keeps the key
     * as bpdbm sends it.
     */
    @JsonProperty("classnames")
    private List<String> classnames;
    @JsonProperty("email")
    private String email;
    /**
     * A wrapper, so an absent key stays null and does not become 0.
     */
    @JsonProperty("flags")
    private Integer flags;
    @JsonProperty("password")
    private String password;
    @JsonProperty("path")
    private String path;
    @JsonProperty("userName")
    private String userName;

    /**
     * There are no setters; Jackson fills the private fields directly through their annotations.
     */
    @JsonProperty("classnames")
    public List<String> getClassnames() {
        return classnames;
    }

    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    @JsonProperty("flags")
    public Integer getFlags() {
        return flags;
    }

    @JsonProperty("password")
    public String getPassword() {
        return password;
    }

    @JsonProperty("path")
    public String getPath() {
        return path;
    }

    @JsonProperty("userName")
    public String getUserName() {
        return userName;
    }
}
