package com.cyvira.security.kms.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A credential as the credential manager describes it: its id, name and category. Other
 * attributes of the answer are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CredentialInfo {

    /**
     * Any field the answer leaves out stays null. Extra attributes are skipped because of
     * ignoreUnknown.
     */
    private String id;

    private String name;

    /**
     * The category is kept as the raw string from the answer and is not checked against known
     * values.
     */
    private String category;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String toString() {
        return "CredentialInfo [id=" + id + ", name=" + name + ", category=" + category + "]";
    }
}
