/*
 * Declares the accessor contract for a control-file recovery point, so callers can use it without
 * depending on the JPA entity class. Each persisted column has a getter/setter pair, and
 * getNamespace supplies the access-control namespace.
 */
package com.cyvira.recoverypointservice.model;

import com.cyvira.accesscontrolclient.domain.Namespace;

import java.math.BigDecimal;

/**
 * Implemented by DarsOracleControlFileRecoveryPointsExModel, whose generated accessors must match
 * these signatures exactly, including the int types of type, valid and backupMethod.
 */
public interface DarsOracleControlFileRecoveryPointsModel {
		
	/**
	 * Recovery point IDs are strings here, even though the implementing entity's key is
	 * database-generated.
	 */
	public String getRecoveryPointId();
	public void setRecoveryPointId(String recoveryPointId);

	public Long getImageKey();
	public void setImageKey(Long imageKey);

	public String getNbuBackupID();
	public void setNbuBackupID(String nbuBackupID);
	
	public String getNbuClientName();
	public void setNbuClientName(String nbuClientName);

	public String getAssetId();
	public void setAssetId(String assetId);	
	
	public String getName();
	public void setName(String name)    ;

	public String getSchemaJson();
	public void setSchemaJson(String schemaJson);
	
	public int getType();
	public void setType(int type);
	
	public int getValid();
	public void setValid(int valid);
	
	public String getParentDatabaseAssetId();
	public void setParentDatabaseAssetId(String parentDatabaseAssetId)  ;

	public String getBaseSchemaJson();
	public void setBaseSchemaJson(String baseSchemaJson);
	
	public String getSpfileJson();
	public void setSpfileJson(String spfileJson);
	
	public String getRedoLogJson();
	public void setRedoLogJson(String redoLogJson)  ;

	public String getMetadataJson();
	public void setMetadataJson(String metadataJson);
	
	/**
	 * Change numbers use BigDecimal so values beyond the range of long keep their full precision.
	 */
	public BigDecimal getCheckpointChangeNum();
	public void setCheckpointChangeNum(BigDecimal checkpointChangeNum);
	
	public Long getCheckpointChangeTime();
	public void setCheckpointChangeTime(Long checkpointChangeTime);
	
	public BigDecimal getResetlogChangeNum();
	public void setResetlogChangeNum(BigDecimal resetlogChangeNum);
	
	/**
	 * Named resetlogTime, not resetlogChangeTime, to match the entity field; the stored column is
	 * ResetlogChangeTime.
	 */
	public Long getResetlogTime();
	public void setResetlogTime(Long resetlogTime);
	
	public String getArchiveMode();
	public void setArchiveMode(String archiveMode);
	
	public String getRmanBackupName();
	public void setRmanBackupName(String rmanBackupName)   ;
	
	public int getBackupMethod();
	public void setBackupMethod(int backupMethod);
	
	public String getBackupTag();
	public void setBackupTag(String backupTag);
	
	public String getBackupType();
	public void setBackupType(String backupType);
		
	public BigDecimal getScn();
	public void setScn(BigDecimal scn);
	
	public Long getNbuBackupTime();
	public void setNbuBackupTime(Long nbuBackupTime);
	
	public Long getBackupEndTime();
	public void setBackupEndTime(Long backupEndTime);

	public BigDecimal getIncarnation();
	public void setIncarnation(BigDecimal incarnation);

	/**
	 * Not backed by a column; implementations derive it from other fields.
	 */
	public Namespace getNamespace();
}
