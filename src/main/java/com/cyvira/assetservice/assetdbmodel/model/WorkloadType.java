/*
 * JPA entity for the AST_Workload_Type table, holding a database-generated id, a workload name and
 * a description. AssetType refers to it through a required many-to-one link. Equality and hashing
 * cover all three fields, so two unsaved instances with the same name and description are equal.
 */
package com.cyvira.assetservice.assetdbmodel.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Model that represents the AST_Workload_Type catalog table
 * WorkloadType Table stores workload type information
 */
@Entity
@Table(schema = "NBWEBSVC", name = "AST_Workload_Type")
public class WorkloadType implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Unique indentifier for workload type
     */
    @Id
    @SuppressWarnings("squid:S1170")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "WorkloadId")
    private Integer workloadTypeId;

    /**CyviRa workload name. */
    @Column(name = "WorkloadName")
    private String workloadName;
    
    /**Description of the workload type. */
    @Column(name = "WorkloadDescription")
    private String workloadDescription;

    /**
     * Default Constructor
     */
    public WorkloadType () {
        //Used for JPA
    }

    /**
     * Constructor
     * @param workloadType - name of the workload type
     */
    public WorkloadType (String workloadType) {
        // Sets only the name; the id and description stay null until set or generated.
        this.workloadName = workloadType;
    }


    /**
     * Gets the workloadType id.
     * @return workloadType id.
     */
    public Integer getWorkloadTypeId() {
        // Returns the boxed Integer, so the result is null before the row is saved or an id is
        // set.
        return workloadTypeId;
    }

    /**
     * Takes a primitive int, which is boxed on assignment, so the id cannot be reset to null
     * through this setter.
     */
    public void setWorkloadTypeId(int workloadTypeId) {
        this.workloadTypeId = workloadTypeId;
    }

    public String getWorkloadName() {
        return workloadName;
    }

    public void setWorkloadName(String workLoadName) {
        this.workloadName = workLoadName;
    }

    public String getWorkloadDescription() {
        return workloadDescription;
    }

    public void setWorkloadDescription(String workLoadDescription) {
        this.workloadDescription = workLoadDescription;
    }

    /**
     * Compares id, name and description one by one, and treats two nulls as equal for each field.
     * Any mismatch returns false at once.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WorkloadType that = (WorkloadType) o;

        if (workloadTypeId != null ? !workloadTypeId.equals(that.workloadTypeId) : that.workloadTypeId != null) return false;
        if (workloadName != null ? !workloadName.equals(that.workloadName) : that.workloadName != null) return false;
        if (workloadDescription != null ? !workloadDescription.equals(that.workloadDescription) : that.workloadDescription != null) return false;

        return true;
    }

    @Override
    public String toString() {
        return  "WorkloadType{" +
                "workloadTypeId=" + workloadTypeId +
                ", workloadName='" + workloadName + '\'' +
                ", workloadDescription='" + workloadDescription + '\'' +
                '}';
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with the multiplier 31, so a null field adds 0. For
        // example, id 1 with a null name and description gives 1, then 31*1+0 = 31, then 31*31+0 =
        // 961.
        int result = workloadTypeId != null ? workloadTypeId.hashCode() : 0;
        result = 31 * result + (workloadName != null ? workloadName.hashCode() : 0);
        result = 31 * result + (workloadDescription != null ? workloadDescription.hashCode() : 0);
        return result;
    }
}
