package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Catalog disaster-recovery info of a policy: the DR file path, the credentials for it, the mail
 * address to notify and the policies it covers.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CatDRInfoDto {

    @JsonProperty("classnames")
    private List<String> classnames;
    @JsonProperty("email")
    private String email;
    @JsonProperty("flags")
    private Integer flags;
    /**
     * There is no getter, but the annotated field is serialized whenever it is set. NON_NULL drops
     * it only when null.
     */
    @JsonProperty("password")
    private String password;
    @JsonProperty("path")
    private String path;
    @JsonProperty("userName")
    private String userName;

    /**
     * These are setters only, so the fields leave the object solely through Jackson's field
     * serialization.
     */
    public void setClassnames(List<String> classnames) {
        this.classnames = classnames;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFlags(Integer flags) {
        this.flags = flags;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
