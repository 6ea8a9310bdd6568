/*
 * Mutable holder for two machine name strings and a resolved NbuMachineType, with plain getters
 * and setters and no validation.
 */
package com.cyvira.webapp.gateway.model;

/**
 * Domain class holding machine information (machine name and type).
 */
public class EmmMachineEntity {
    private String machinePrimaryName;

    /**
     * Holds the resolved enum constant, not the raw CyviRa type id string.
     */
    private NbuMachineType machineNbuType;

    private String fqMachineName;

    /**
     * Leaves every field null, so they must be filled through the setters.
     */
    public EmmMachineEntity() {}

    /**
     * Stores the three arguments as given, nulls included. A raw type id string must first be
     * resolved, for example with NbuMachineType.getValue, before it fits the type parameter.
     */
    public EmmMachineEntity(final String machinePrimaryName,
                            final NbuMachineType machineNbuType,
                            final String fqMachineName) {
        this.machinePrimaryName = machinePrimaryName;
        this.machineNbuType = machineNbuType;
        this.fqMachineName = fqMachineName;
    }

    public String getMachinePrimaryName() {
        return machinePrimaryName;
    }

    public void setMachinePrimaryName(String machinePrimaryName) {
        this.machinePrimaryName = machinePrimaryName;
    }

    public NbuMachineType getMachineNbuType() {
        return machineNbuType;
    }

    public void setMachineNbuType(NbuMachineType machineNbuType) {
        this.machineNbuType = machineNbuType;
    }

    public String getFqMachineName() {
        return fqMachineName;
    }

    public void setFqMachineName(String fqMachineName) {
        this.fqMachineName = fqMachineName;
    }

}
