/*
 * Plain holder that pairs the availabilityGroups and instances relationship resources, with
 * getters and setters only and no validation.
 */
package com.cyvira.assetservice.providers.mssql.dto;

public class RelationshipDto {

    private RelationshipResourceDto availabilityGroups;

    private RelationshipResourceDto instances;

    public RelationshipResourceDto getAvailabilityGroups() {
        return availabilityGroups;
    }

    public void setAvailabilityGroups(RelationshipResourceDto availabilityGroups) {
        this.availabilityGroups = availabilityGroups;
    }

    public RelationshipResourceDto getInstances() {
        return instances;
    }

    public void setInstances(RelationshipResourceDto instances) {
        this.instances = instances;
    }

    @Override
    public String toString() {
        // Builds the text from each RelationshipResourceDto's own toString(), and prints null for
        // an unset field.
        return "RelationshipDto [availabilityGroups=" + availabilityGroups + ", instances=" + instances + "]";
    }
    
}
