/*
 * JPA entity for the Global_Settings table in the NBWEBSVC schema, with one row per named setting
 * and its data and description held as text.
 */
package com.cyvira.config.iscsisetting.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One named global setting of the web services, its data kept as text (e.g. JSON or a host name).
 */
@Entity
@Table(name = "Global_Settings", schema = "NBWEBSVC")
public class GlobalSettings {

    /**
     * The database assigns this identity key on insert, so a new entity has a null id until it is
     * saved; there is no setter, so callers never choose it.
     */
    @Id
    @Column(name = "Id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "Name")
    private String name;

    /**
     * Kept as free text; this entity neither parses nor checks it, so each reader decides the
     * format.
     */
    @Column(name = "ConfigData")
    private String configData;

    @Column(name = "Description")
    private String description;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConfigData() {
        return configData;
    }

    public void setConfigData(String configData) {
        this.configData = configData;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
