/*
 * Holds the authentication, user and project details of an identity as a plain bean that Jackson
 * reads and writes under the JSON keys named in each field's annotation.
 */
package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

public class V3Identity {

    @JsonProperty("authenticationDetails")
    private AuthenticationDetails authenticationDetails;
    @JsonProperty("userDetails")
    private UserDetails  userDetails;
    @JsonProperty("projectDetails")
    private ProjectDetails projectDetails;

    /**
     * Jackson needs this no-argument constructor to create the object before it fills the fields
     * through the setters.
     */
    public V3Identity(){

    }

    public AuthenticationDetails getAuthenticationDetails(){
        return authenticationDetails;
    }

    @NotNull
    public void setAuthenticationDetails(AuthenticationDetails authenticationDetails){
        this.authenticationDetails = authenticationDetails;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    @NotNull
    public void setUserDetails(UserDetails userDetails) {
        this.userDetails = userDetails;
    }

    public ProjectDetails getProjectDetails() {
        return projectDetails;
    }

    @NotNull
    public void setProjectDetails(ProjectDetails projectDetails) {
        this.projectDetails = projectDetails;
    }
}
