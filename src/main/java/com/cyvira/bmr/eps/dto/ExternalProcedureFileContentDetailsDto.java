package com.cyvira.bmr.eps.dto;

/**
 * The stored file of an external procedure as the API shows it: its file name.
 */
public class ExternalProcedureFileContentDetailsDto {
    /**
     * Only the name is exposed; the entity's id and content id stay internal.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
