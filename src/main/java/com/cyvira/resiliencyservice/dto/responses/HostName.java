package com.cyvira.resiliencyservice.dto.responses;

/**
 * HostName abstraction of private and public names
 *
 */
public class HostName {
    private String publicName;
    private String privateName;

    /**
     * Getter for publicName
     * @return {@link #publicName}
     */
    public String getPublicName() {
        return publicName;
    }


    /**
     * Getter for privateName
     * @return {@link #privateName}
     */
    public String getPrivateName() {
        return privateName;
    }


    /**
     * Setter for the public name field
     * @param publicName - publicName
     */
    public void setPublicName(String publicName) {
        this.publicName = publicName;
    }


    /**
     * Setter for the private name field
     * @param privateName - privateName
     */
    public void setPrivateName(String privateName) {
        this.privateName = privateName;
    }
}
