/*
 * Carries one workload's identity, host placement, resiliency-group membership and protection
 * status as a JSON:API resource of type "resiliencyWorkloads", with no logic beyond plain getters
 * and setters. Jackson skips unknown input properties and leaves null fields out of output. The
 * two datacenter fields are JSON:API relationships, while the rest are attributes. Fields marked
 * @EnableNBFilter carry that annotation, and four of them give an explicit column name that
 * differs from the field name.
 */
package com.cyvira.resiliencyservice.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.resiliencyservice.dto.datacenter.DatacenterDetails;

/**
 * Ignoring unknown properties lets input with extra fields still deserialize instead of failing.
 * NON_NULL drops unset reference fields from output.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Type("resiliencyWorkloads")
public class WorkloadsResponseDto extends CyviRaResource{
	@Id
	private String		id;
	
	@EnableNBFilter
	private String 		name;
	
	private String		uuid;
	
	private String		workloadType;

	private String		techId1;

	private String		techId2;

	@EnableNBFilter
	private String	vmServerId;

	private String vmManagerId;

	/**
	 * As a primitive int, state is never null, so NON_NULL never hides it; an unset workload is
	 * emitted with state 0.
	 */
	@EnableNBFilter
	private int			state;

	private String		resiliencyGroupId;

	@EnableNBFilter(column = "rgName")
	private String resiliencyGroupName;

	@Relationship("sourceDatacenterDetails")
	private DatacenterDetails sourceDatacenterDetails;

	@Relationship("targetDatacenterDetails")
	private DatacenterDetails targetDatacenterDetails;

	private String domainId;

	private ProtectionDetails protection;

	/**
	 * The column value "rg.recoveryReadiness" is dotted and differs from the field name; renaming
	 * the field leaves that column string unchanged.
	 */
	@EnableNBFilter(column = "rg.recoveryReadiness")
	private String recoveryReadiness;

	/**
	 * The Boolean wrapper, unlike state, stays null when unset and is then omitted from output
	 * under NON_NULL.
	 */
	@EnableNBFilter
	private Boolean managed;

	/**
	 * The field is meetingLocalRPO but the annotation names the column metLocalRPO, so the two
	 * must be kept in step by hand.
	 */
	@EnableNBFilter(column = "metLocalRPO")
	private Boolean meetingLocalRPO;

	private String providerGeneratedId;
	@EnableNBFilter
	private String protectedBy;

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

	public String getWorkloadType() {
		return workloadType;
	}

	public void setWorkloadType(String workloadType) {
		this.workloadType = workloadType;
	}

	public String getTechId1() {
		return techId1;
	}

	public void setTechId1(String techId1) {
		this.techId1 = techId1;
	}

	public String getTechId2() {
		return techId2;
	}

	public void setTechId2(String techId2) {
		this.techId2 = techId2;
	}

	public String getVmServerId() {
		return vmServerId;
	}

	public void setVmServerId(String vmServerId) {
		this.vmServerId = vmServerId;
	}

	public String getVmManagerId() {
		return vmManagerId;
	}

	public void setVmManagerId(String vmManagerId) {
		this.vmManagerId = vmManagerId;
	}

	public int getState() {
		return state;
	}

	/**
	 * The parameter is named status but it is stored into state.
	 */
	public void setState(int status) {
		this.state = status;
	}

	public String getResiliencyGroupId() {
		return resiliencyGroupId;
	}

	public void setResiliencyGroupId(String resiliencyGroupId) {
		this.resiliencyGroupId = resiliencyGroupId;
	}

	public String getResiliencyGroupName() {
		return resiliencyGroupName;
	}

	public void setResiliencyGroupName(String resiliencyGroupName) {
		this.resiliencyGroupName = resiliencyGroupName;
	}

	public DatacenterDetails getSourceDatacenterDetails() {
		return sourceDatacenterDetails;
	}

	public void setSourceDatacenterDetails(DatacenterDetails sourceDatacenterDetails) {
		this.sourceDatacenterDetails = sourceDatacenterDetails;
	}

	public DatacenterDetails getTargetDatacenterDetails() {
		return targetDatacenterDetails;
	}

	public void setTargetDatacenterDetails(DatacenterDetails targetDatacenterDetails) {
		this.targetDatacenterDetails = targetDatacenterDetails;
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public ProtectionDetails getProtection() {
		return protection;
	}

	public void setProtection(ProtectionDetails protection) {
		this.protection = protection;
	}

	public String getRecoveryReadiness() {
		return recoveryReadiness;
	}

	public void setRecoveryReadiness(String recoveryReadiness) {
		this.recoveryReadiness = recoveryReadiness;
	}

	public Boolean getManaged() {
		return managed;
	}

	public void setManaged(Boolean managed) {
		this.managed = managed;
	}

	public Boolean getMeetingLocalRPO() {
		return meetingLocalRPO;
	}

	public void setMeetingLocalRPO(Boolean meetingLocalRPO) {
		this.meetingLocalRPO = meetingLocalRPO;
	}

	public String getProviderGeneratedId() {
		return providerGeneratedId;
	}

	public void setProviderGeneratedId(String providerGeneratedId) {
		this.providerGeneratedId = providerGeneratedId;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	public String getProtectedBy()
	{
		return protectedBy;
	}
	
	public void setProtectedBy(String protectedBy)
	{
		this.protectedBy=protectedBy;
	}
}
