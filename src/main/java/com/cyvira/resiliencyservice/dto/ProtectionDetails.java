/*
 * Plain holder for protection details: an rpo, a type and a protectedBy value, all strings, with
 * no JSON or validation annotations.
 */
package com.cyvira.resiliencyservice.dto;

public class ProtectionDetails{
    private String rpo;
    private String type;
    private String protectedBy;

    public String getRpo() {
        return rpo;
    }

    public void setRpo(String rpo) {
        this.rpo = rpo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProtectedBy() {
        return protectedBy;
    }

    public void setProtectedBy(String protectedBy) {
        this.protectedBy = protectedBy;
    }
}
