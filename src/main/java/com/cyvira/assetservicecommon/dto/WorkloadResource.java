/*
 * A JSON:API resource of type "workload" whose id always equals the workload name. It exposes a
 * workloadDetails relationship, which the constructor creates with the same id.
 */
package com.cyvira.assetservicecommon.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type(value = "workload", path = "/asset-service/workloads/{id}")
public class WorkloadResource extends CyviRaResource
{
    @Id
    @EnableNBFilter
    private String id;

    @EnableNBFilter
    private String workloadName;

    @Relationship(value = "workloadDetails")
    private WorkloadDetails workloadDetails;

    public WorkloadResource(String workloadName)
    {
        this.workloadName = workloadName;
        this.id = workloadName;

        // Details share the workload's id
        workloadDetails = new WorkloadDetails();
        workloadDetails.setId(workloadName);
    }

    public String getWorkloadName()
    {
        return workloadName;
    }

    public void setWorkloadName(String workloadName)
    {
        this.workloadName = workloadName;
        // The id follows the name so the resource path uses the new name; the existing details
        // object keeps the id it was given.
        this.id = workloadName;
    }

    public WorkloadDetails getWorkloadDetails()
    {
        return workloadDetails;
    }

    /**
     * Replaces the details as given; its id is not aligned with the workload's id here.
     */
    public void setWorkloadDetails(WorkloadDetails workloadDetails)
    {
        this.workloadDetails = workloadDetails;
    }
}
