/*
 * JPA entity for one row of AST_Workload_Type in NBWEBSVC, holding a database-generated id, a name
 * and a description. Its equals and hashCode compare all three fields, so two unsaved instances
 * with the same name and description are equal.
 */
package com.cyvira.assetdb.asset.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "AST_Workload_Type", schema = "NBWEBSVC")
public class WorkloadType implements Serializable {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    /** The id. */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "WorkloadId")
    private Integer workloadTypeId;

    @Column(name = "WorkloadName")
    private String workloadName;

    @Column(name = "WorkloadDescription")
    private String workloadDescription;

    public WorkloadType() {
        super();
    }

    public WorkloadType(String workloadType) {
        this.workloadName = workloadType;
    }

    public Integer getWorkloadTypeId() {
        return workloadTypeId;
    }

    /**
     * The int argument is autoboxed into the Integer field, so this setter never stores null.
     */
    public void setWorkloadTypeId(int workloadTypeId) {
        this.workloadTypeId = workloadTypeId;
    }

    public String getWorkloadName() {
        return workloadName;
    }

    public void setWorkloadName(String workloadName) {
        this.workloadName = workloadName;
    }

    public String getWorkloadDescription() {
        return workloadDescription;
    }

    public void setWorkloadDescription(String workloadDescription) {
        this.workloadDescription = workloadDescription;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // The getClass check means a subclass instance is never equal to a plain WorkloadType,
        // even when all fields match.
        if (o == null || getClass() != o.getClass())
            return false;

        WorkloadType that = (WorkloadType) o;

        // Each field is compared null-safely: two nulls match, but a null and a non-null do not.
        if (workloadTypeId != null ? !workloadTypeId.equals(that.workloadTypeId) : that.workloadTypeId != null)
            return false;
        if (workloadName != null ? !workloadName.equals(that.workloadName) : that.workloadName != null)
            return false;
        if (workloadDescription != null ? !workloadDescription.equals(that.workloadDescription)
                : that.workloadDescription != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals with a multiplier of 31, so equal objects hash
        // alike. For example, id 2 with a null name and description gives 2, then 62, then 1922.
        // The hash changes once the database assigns an id.
        int result = workloadTypeId != null ? workloadTypeId.hashCode() : 0;
        result = 31 * result + (workloadName != null ? workloadName.hashCode() : 0);
        result = 31 * result + (workloadDescription != null ? workloadDescription.hashCode() : 0);
        return result;
    }
}
