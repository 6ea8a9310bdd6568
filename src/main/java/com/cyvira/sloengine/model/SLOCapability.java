/*
 * Persistent row that attaches one capability to an SLO, stored in the Capabilities column as one
 * string: either a bare capability name or "name:value". Both argument constructors check the name
 * against valSet and throw SloInternalServerErrorException if it is not listed. The no-argument
 * constructor and setCapability skip that check, so rows loaded from the database or changed
 * through the setter can hold any string.
 */
package com.cyvira.sloengine.model;

import com.cyvira.sloengine.exception.SloInternalServerErrorException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = SloEngineDbConstants.SLO_CAPABILITY_TABLE, schema = "NBWEBSVC")
public class SLOCapability implements Serializable 
{
    public static final String INSTANTACCESS_VAL 		        = "InstantAccess";
	public static final String DUPLICATION_VAL	 		        = "Duplication";
	public static final String REPLICATION_VAL			        = "Replication";
	public static final String SNAPSHOT_ONLY_VAL 		        = "SnapshotStorageOnly";
	public static final String ACCELERATOR_VAL 			        = "Accelerator";
	public static final String DEDUPLICATION_VAL 		        = "Deduplication";	
	public static final String CLOUD_REPLICATION_VAL 	        = "CloudSnapshotReplication";
	public static final String HIGHEST_FREQUENCY_VAL	        = "HighestFrequency";
    public static final String AT_LEAST_ONE_CALENDAR_VAL        = "HasAtLeastOneCalendarSchedule";
    public static final String LONGEST_RETENTION_VAL            = "LongestRetentionForAllCopies";
	public static final String CLOUD_PROVIDER_VAL 		        = "CloudProvider";
	public static final String STUN_FREE_BACKUP 		        = "StunFreeBackup";
	public static final String REGIONAL_SNAPSHOT		        = "CreateRegionalSnapshot";
	public static final String RESOURCE_GROUP			        = "ResourceGroup";
	public static final String IA_MSSQL 				        = "IA_MSSQL";
	public static final String IA_VMWARE 				        = "IA_VMWARE";
	public static final String BACKUP_ONLY_VAL 			        = "BackupOnly";
	public static final String SNAPSHOT_STORAGE_VAL 	        = "SnapshotStorage";	
    public static final String BACKUP_FROM_SNAPSHOT_VAL         = "BackupFromSnapshot";
	private static final long serialVersionUID 					= 1L;
	/**
	 * Names the two checking constructors accept; contains compares with String.equals, so the
	 * match is exact and case-sensitive.
	 */
	private static List<String> valSet                          = Arrays.asList(INSTANTACCESS_VAL, DUPLICATION_VAL, REPLICATION_VAL, SNAPSHOT_ONLY_VAL, ACCELERATOR_VAL, DEDUPLICATION_VAL, 
			CLOUD_REPLICATION_VAL, HIGHEST_FREQUENCY_VAL, AT_LEAST_ONE_CALENDAR_VAL, LONGEST_RETENTION_VAL, STUN_FREE_BACKUP,CLOUD_PROVIDER_VAL, 
			REGIONAL_SNAPSHOT, RESOURCE_GROUP, BACKUP_ONLY_VAL,SNAPSHOT_STORAGE_VAL,BACKUP_FROM_SNAPSHOT_VAL);

    @Id
    @GeneratedValue(strategy=GenerationType.IDENTITY)
    @Column(name = "CapabilityId")
    private Long capabilityId;
    
    /**
     * Loaded lazily; the SloId column links this row to the SLO it belongs to.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "SloId")
    private SLO slo;
    
    /**
     * Holds either the bare name or "name:value", depending on which constructor built the row.
     */
    @Column(name = "Capabilities")      
    private String capability;
    
    public SLOCapability() {}
    
    /**
     * Stores the name unchanged; "Accelerator" passes, while "accelerator" throws because the list
     * match is case-sensitive.
     */
    public SLOCapability(String capability, SLO slo) throws SloInternalServerErrorException{
    	if(!valSet.contains(capability)){
    		throw new SloInternalServerErrorException("Invalid input value " + capability);
    	}
    	this.capability = capability;
    	this.slo = slo;
    }
    
    /**
     * Only the name is checked, not the value. For example, ("HighestFrequency", "3600") is stored
     * as "HighestFrequency:3600", and a null value becomes "HighestFrequency:null" through string
     * concatenation.
     */
    public SLOCapability(String capability, String value, SLO slo) throws SloInternalServerErrorException {
    	if(!valSet.contains(capability)) {
    		throw new SloInternalServerErrorException("Invalid input value " + capability);
    	}
    	this.capability = capability +":"+value;
    	this.slo = slo;
	}

	public Long getCapabilityId() {
		return capabilityId;
	}

	public void setCapabilityId(Long capabilityId) {
		this.capabilityId = capabilityId;
	}

	public SLO getSlo() {
		return slo;
	}

	public void setSlo(SLO slo) {
		this.slo = slo;
	}

	public String getCapability() {
		return capability;
	}

	/**
	 * Bypasses the valSet check that the constructors apply.
	 */
	public void setCapability(String capability) {
		this.capability = capability;
	}    
}
