/*
 * Holds a subset of a machine record: an integer key, machine name, fqName, an integer type code
 * and a description, with plain getters and setters. The no-argument constructor leaves the ints
 * at 0 and the strings null. The five-argument constructor sets every field.
 */
package com.cyvira.config.servers.dto;

/**
 * NBU Machine Details with only: MachineKey, MachineName, FQName,
 * MachineNbuType and MachineDescription.
 */
public class NbuMachineWithSomeFields {
    private int machineKey;

    private String machineName;

    private String fqName;

    /**
     * Stored as a raw int; this class attaches no meaning to its values.
     */
    private int machineNbuType;

    private String machineDescription;

    public NbuMachineWithSomeFields() {
    }

    public NbuMachineWithSomeFields(
            int machineKey,
            String machineName,
            String fqName,
            int machineNbuType,
            String machineDescription) {
        this.machineKey = machineKey;
        this.machineName = machineName;
        this.fqName = fqName;
        this.machineNbuType = machineNbuType;
        this.machineDescription = machineDescription;
    }

    public int getMachineKey() {
        return this.machineKey;
    }

    public void setMachineKey(int machineKey) {
        this.machineKey = machineKey;
    }

    public String getMachineName() {
        return this.machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    /**
     * The accessors are spelled getFQName and setFQName rather than getFqName, so any name-based
     * binding must use that spelling.
     */
    public String getFQName() {
        return this.fqName;
    }

    public void setFQName(String fQName) {
        this.fqName = fQName;
    }

    public int getMachineNbuType() {
        return this.machineNbuType;
    }

    public void setMachineNbuType(int machineNbuType) {
        this.machineNbuType = machineNbuType;
    }

    public String getMachineDescription() {
        return this.machineDescription;
    }

    public void setMachineDescription(String machineDescription) {
        this.machineDescription = machineDescription;
    }
}
